/*
 * Recognises the service names MobileSync and CertEnroll in a Type element of the autodiscover
 * namespace. parse reads the first text child, and fromString returns the matching shared
 * constant, or prints a warning and returns null for any other text.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class ServiceType extends StringElement implements AutodiscoverMarker {

   public static final ServiceType MOBILE_SYNC = new ServiceType("MobileSync");
   public static final ServiceType CERT_ENROLL = new ServiceType("CertEnroll");

   /**
    * Private, so the two constants are the only instances.
    */
   private ServiceType(String value) {
      super(value);
   }

   static ServiceType fromString(String value) {
      ServiceType serviceType = null;
      // Matching is exact and case sensitive, so "mobilesync" returns null, and an element with no
      // children arrives as empty text and also returns null; a null value would throw
      // NullPointerException from equals.
      if(value.equals("MobileSync")) {
         serviceType = MOBILE_SYNC;
      } else if(value.equals("CertEnroll")) {
         serviceType = CERT_ENROLL;
      } else {
         System.err.println("Unknown Type: " + value);
      }

      return serviceType;
   }

   public static ServiceType parse(Element element) {
      return fromString(element.getChildCount() > 0?(String)element.getChild(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return autodiscoverType;
   }

   @Override
   public String getElementName() {
      return "Type";
   }
}
