package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.b.b.b;

/**
 * Unlike ServiceType, any string is accepted and wrapped without checking.
 */
public final class RedirectType extends StringElement implements AutodiscoverMarker {

   public RedirectType(String value) {
      super(value);
   }

   /**
    * Never returns null. Gives an empty value when e() is 0 or less.
    */
   public static RedirectType parse(b element) {
      return new RedirectType(element.e() > 0?(String)element.f(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return autodiscoverType;
   }

   @Override
   public String getElementName() {
      return "Redirect";
   }
}
