/*
 * Maps the S/MIME encryption algorithm code from a provisioning element onto one of five shared
 * instances, so equal codes always yield the same object. fromNode passes the first child's text
 * to fromString, which parses it to an int and lets fromInt pick the constant.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * MIN: Specifies the minimum algorithm for S/MIME encryption.
 */
public final class RequireEncryptionSmimeAlgorithm extends EnumProperty
   implements PolicySetting
{
   /**
    * Codes 0 to 4 are the only values fromInt accepts, and each must match a case label there.
    */
   public static final RequireEncryptionSmimeAlgorithm TRIPLE_DES   = new RequireEncryptionSmimeAlgorithm(0, "3DES algorithm");
   public static final RequireEncryptionSmimeAlgorithm DES          = new RequireEncryptionSmimeAlgorithm(1, "DES algorithm");
   public static final RequireEncryptionSmimeAlgorithm RC2_128_BIT  = new RequireEncryptionSmimeAlgorithm(2, "RC2128bit");
   public static final RequireEncryptionSmimeAlgorithm RC2_64_BIT   = new RequireEncryptionSmimeAlgorithm(3, "RC264bit");
   public static final RequireEncryptionSmimeAlgorithm RC2_40_BIT   = new RequireEncryptionSmimeAlgorithm(4, "RC240bit");

   private RequireEncryptionSmimeAlgorithm(int code_, String name_)
   {
      super(code_, name_);
   }

   private static RequireEncryptionSmimeAlgorithm fromInt(int data_)
   {
      RequireEncryptionSmimeAlgorithm result = null;

      switch (data_) {
      case 0: result = TRIPLE_DES; break;
      case 1: result = DES; break;
      case 2: result = RC2_128_BIT; break;
      case 3: result = RC2_64_BIT; break;
      case 4: result = RC2_40_BIT; break;
      // An integer outside 0 to 4, such as 5, is logged and yields null.
      default:
         System.err.println("Unknown RequireEncryptionSMIMEAlgorithm: " + data_);
      }

      return result;
   }

   static RequireEncryptionSmimeAlgorithm fromString(String data_)
   {
      // Unlike the boolean settings, there is no null check or catch here. A NumberFormatException
      // from parseInt reaches the caller, including for the empty string a childless element
      // produces.
      return fromInt(Integer.parseInt(data_));
   }

   public static RequireEncryptionSmimeAlgorithm fromNode(Element element_)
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
      return "RequireEncryptionSMIMEAlgorithm";
   }
}
