/*
 * Holds the roaming manual-sync requirement as a boolean property in the provision namespace,
 * parsed through fromNode and fromString.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Enforces manual synchronization of email, calendar and contact items when roaming
 */
public final class RequireManualSyncWhenRoaming extends BooleanProperty
   implements PolicySetting
{
   private RequireManualSyncWhenRoaming(boolean value)
   {
      super(value);
   }

   static RequireManualSyncWhenRoaming fromString(String data_)
   {
      RequireManualSyncWhenRoaming result = null;

      if (data_ != null) {
         try {
            // Any nonzero integer gives true, so "1" enforces manual sync and "0" does not.
            // Invalid text is printed to standard error and leaves the result null.
            result = new RequireManualSyncWhenRoaming(Integer.parseInt(data_) != 0);
         } catch (NumberFormatException e) {
            System.err.println("Invalid RequireManualSyncWhenRoaming: " + data_);
         }
      }

      return result;
   }

   public static RequireManualSyncWhenRoaming fromNode(Element element_)
   {
      // A childless element yields null because the empty string fails to parse.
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
      return "RequireManualSyncWhenRoaming";
   }
}
