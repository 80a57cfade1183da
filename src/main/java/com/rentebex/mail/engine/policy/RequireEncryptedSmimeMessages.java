/*
 * Stores whether encrypted S/MIME messages are required as a boolean property. Its element name
 * uses the uppercase SMIME spelling, though the class name does not.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * FLAG: Specifies whether message encryption is required
 */
public final class RequireEncryptedSmimeMessages extends BooleanProperty
   implements PolicySetting
{
   private RequireEncryptedSmimeMessages(boolean value)
   {
      super(value);
   }

   static RequireEncryptedSmimeMessages fromString(String data_)
   {
      RequireEncryptedSmimeMessages result = null;

      if (data_ != null) {
         try {
            // A nonzero value such as "1" means required and "0" means not required. A parse
            // failure is logged under the element name and returns null.
            result = new RequireEncryptedSmimeMessages(Integer.parseInt(data_) != 0);
         } catch (NumberFormatException e) {
            System.err.println("Invalid RequireEncryptedSMIMEMessages: " + data_);
         }
      }

      return result;
   }

   public static RequireEncryptedSmimeMessages fromNode(Element element_)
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
      return "RequireEncryptedSMIMEMessages";
   }
}
