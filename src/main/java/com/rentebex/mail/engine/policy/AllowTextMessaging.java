/*
 * Represents whether text messaging is allowed as a boolean property named AllowTextMessaging in
 * the provision namespace. The constructor is private, so instances are built only through
 * fromNode or fromString.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * FLAG: Specifies whether text messaging by the mobile device is permitted
 */
public final class AllowTextMessaging extends BooleanProperty
   implements PolicySetting
{
   private AllowTextMessaging(boolean value)
   {
      super(value);
   }

   static AllowTextMessaging fromString(String data_)
   {
      AllowTextMessaging result = null;

      if (data_ != null) {
         try {
            // Zero maps to false and every other integer to true, so "-1" also gives true. A
            // NumberFormatException is caught here and the method returns null.
            result = new AllowTextMessaging(Integer.parseInt(data_) != 0);
         } catch (NumberFormatException e) {
            System.err.println("Invalid AllowTextMessaging: " + data_);
         }
      }

      return result;
   }

   public static AllowTextMessaging fromNode(Element element_)
   {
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
      return "AllowTextMessaging";
   }
}
