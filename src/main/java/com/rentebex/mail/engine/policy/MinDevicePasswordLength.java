/*
 * Holds the minimum device password length as an integer property in the provision namespace,
 * parsed from an element's first child text.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * MIN: Specifies the minimum number of characters that can be used for the
 * device password.
 */
public final class MinDevicePasswordLength extends IntegerProperty
   implements PolicySetting
{
   /**
    * Package-visible, so code in this package can build a value without parsing.
    */
   MinDevicePasswordLength(int value)
   {
      super(value);
   }

   private static MinDevicePasswordLength fromString(String data_)
   {
      MinDevicePasswordLength result = null;

      if (data_ != null) {
         try {
            // The integer is kept as given with no range check, so "0" or "-3" is stored as is.
            // Non-integer text is logged and gives null.
            result =  new MinDevicePasswordLength(Integer.parseInt(data_));
         } catch (NumberFormatException e) {
            System.err.println("Invalid MinDevicePasswordLength: " + data_);
         }
      }

      return result;
   }

   public static MinDevicePasswordLength fromNode(Element element_)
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
      return "MinDevicePasswordLength";
   }
}
