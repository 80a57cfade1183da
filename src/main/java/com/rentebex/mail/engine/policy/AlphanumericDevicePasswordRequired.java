/*
 * Carries the flag saying whether the device password must be alphanumeric, as a boolean property
 * in the provision namespace. fromNode feeds the first child's text to fromString, which yields an
 * instance or null.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * FLAG: Indicates whether the user must specify an alphanumeric
 * password.
 */
public final class AlphanumericDevicePasswordRequired extends BooleanProperty
   implements PolicySetting
{
   private AlphanumericDevicePasswordRequired(boolean value)
   {
      super(value);
   }

   static AlphanumericDevicePasswordRequired fromString(String data_)
   {
      AlphanumericDevicePasswordRequired result = null;

      if (data_ != null) {
         try {
            // The flag is true for any nonzero integer, for example "1", and false for "0". Text
            // such as "yes" throws inside parseInt and is logged, leaving null.
            result = new AlphanumericDevicePasswordRequired(Integer.parseInt(data_) != 0);
         } catch (NumberFormatException e) {
            System.err.println("Invalid AlphanumericDevicePasswordRequired: " + data_);
         }
      }

      return result;
   }

   public static AlphanumericDevicePasswordRequired fromNode(Element element_)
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
      return "AlphanumericDevicePasswordRequired";
   }
}
