/*
 * Models the remote desktop permission as a boolean provisioning property. The first child text of
 * a parsed element flows through fromString, which returns null instead of throwing when the text
 * is missing or not an integer.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * FLAG: Specifies whether remote desktop is allowed from the mobile device.
 */
public final class AllowRemoteDesktop extends BooleanProperty
   implements PolicySetting
{
   private AllowRemoteDesktop(boolean value)
   {
      super(value);
   }

   static AllowRemoteDesktop fromString(String data_)
   {
      AllowRemoteDesktop result = null;

      if (data_ != null) {
         try {
            result = new AllowRemoteDesktop(Integer.parseInt(data_) != 0);
         } catch (NumberFormatException e) {
            System.err.println("Invalid AllowRemoteDesktop: " + data_);
         }
      }

      return result;
   }

   public static AllowRemoteDesktop fromNode(Element element_)
   {
      // With no children the empty string is passed on, which Integer.parseInt rejects, so the
      // result is null after a logged message.
      return fromString((element_.getChildCount() > 0) ? (String)element_.getChild(0) : "");
   }

   @Override
   public Namespace getType()
   {
      return provisionType;
   }

   @Override
   public String getName()
   {
      return "AllowRemoteDesktop";
   }
}
