/*
 * Turns the provisioning element that enables or disables device password access into a boolean
 * property named DevicePasswordEnabled in the provision namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * FLAG: Enables or disables password access to the mobile device
 */
public final class DevicePasswordEnabled extends BooleanProperty
   implements PolicySetting
{
   private DevicePasswordEnabled(boolean value)
   {
      super(value);
   }

   static DevicePasswordEnabled fromString(String data_)
   {
      DevicePasswordEnabled result = null;

      if (data_ != null) {
         try {
            // Integer.parseInt accepts a leading sign, so "+1" parses and gives true. Surrounding
            // whitespace or an empty string does not parse, and the caller receives null.
            result = new DevicePasswordEnabled(Integer.parseInt(data_) != 0);
         } catch (NumberFormatException e) {
            System.err.println("Invalid DevicePasswordEnabled: " + data_);
         }
      }

      return result;
   }

   public static DevicePasswordEnabled fromNode(Element element_)
   {
      // Callers must handle a null result, which comes back for a childless element because its
      // empty string fails to parse.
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
      return "DevicePasswordEnabled";
   }
}
