package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.b.b.b;

public final class Count extends IntegerProperty implements FolderHierarchyNamespace {

   public Count(int value) {
      super(value);
   }

   /**
    * A null value returns null without logging. Text that Integer.parseInt rejects, like "" or
    * "2147483648", is logged to stderr and also returns null.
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

   /**
    * The result may be null, so FolderChanges.count can be null even when a Count child is
    * present.
    */
   public static Count parse(b element) {
      return fromString(element.e() > 0?(String)element.f(0):"");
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
