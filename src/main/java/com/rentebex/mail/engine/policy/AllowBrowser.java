/*
 * Holds the device browser flag as a boolean property in the provision namespace. fromNode takes
 * the element's first child text and passes it to fromString for parsing.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * FLAG: Specifies whether the mobile device can use a browser
 */
public final class AllowBrowser extends BooleanProperty
   implements PolicySetting
{
   private AllowBrowser(boolean value)
   {
      super(value);
   }

   static AllowBrowser fromString(String data_)
   {
      AllowBrowser result = null;

      if (data_ != null) {
         try {
            // Any nonzero integer means true, so "1" or "2" give true and "0" gives false. Text
            // that is not an integer is logged and leaves the result null.
            result = new AllowBrowser(Integer.parseInt(data_) != 0);
         } catch (NumberFormatException e) {
            System.err.println("Invalid AllowBrowser: " + data_);
         }
      }

      return result;
   }

   public static AllowBrowser fromNode(Element element_)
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
      return "AllowBrowser";
   }
}
