/*
 * Parses the unsigned-package installation flag from a provisioning element into a boolean
 * property that getName and getType identify as AllowUnsignedInstallationPackages in the provision
 * namespace. Parsing goes from fromNode to fromString and then to the private constructor.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * FLAG: Specifies whether the device can install unsigned applications.
 */
public final class AllowUnsignedInstallationPackages extends BooleanProperty
   implements PolicySetting
{
   private AllowUnsignedInstallationPackages(boolean value)
   {
      super(value);
   }

   static AllowUnsignedInstallationPackages fromString(String data_)
   {
      AllowUnsignedInstallationPackages result = null;

      // A null argument skips parsing entirely and returns null without logging. Only non-integer
      // text reaches the error message, while "0" gives false and "1" gives true.
      if (data_ != null) {
         try {
            result = new AllowUnsignedInstallationPackages(Integer.parseInt(data_) != 0);
         } catch (NumberFormatException e) {
            System.err.println("Invalid AllowUnsignedInstallationPackages: " + data_);
         }
      }

      return result;
   }

   public static AllowUnsignedInstallationPackages fromNode(Element element_)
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
      return "AllowUnsignedInstallationPackages";
   }
}
