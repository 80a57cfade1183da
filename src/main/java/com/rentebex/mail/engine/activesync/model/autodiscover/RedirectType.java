/*
 * Wraps the text of a Redirect element, reporting the shared autodiscoverType value as its
 * namespace.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class RedirectType extends StringElement implements AutodiscoverMarker {

   public RedirectType(String value) {
      super(value);
   }

   public static RedirectType parse(Element element) {
      // Missing text becomes an empty string rather than null.
      return new RedirectType(element.getChildCount() > 0?(String)element.getChild(0):"");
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
