/*
 * Holds the integer carried by a Count element in the folder hierarchy namespace, read from the
 * element's first text child; missing or unparsable text gives null rather than an exception.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class Count extends IntegerProperty implements FolderHierarchyNamespace {

   public Count(int value) {
      super(value);
   }

   /**
    * Returns null for null input, and also for text that Integer.parseInt rejects after printing a
    * warning; for example "12" gives a Count of 12, while "" and "1x" give null.
    */
   private static Count fromString(String value) {
      try {
         if(value != null) {
            return new Count(Integer.parseInt(value));
         }
      } catch (NumberFormatException e) {
         System.err.println("Invalid Count: " + value);
      }

      return null;
   }

   public static Count parse(Element element) {
      return fromString(element.getChildCount() > 0?(String)element.getChild(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "Count";
   }
}
