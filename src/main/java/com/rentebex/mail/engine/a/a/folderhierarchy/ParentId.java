package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.b.b.b;

public final class ParentId extends StringElement implements FolderHierarchyNamespace {

   /**
    * Shared instance with value "0", which in the ActiveSync folder hierarchy marks a top-level
    * folder.
    */
   public static final ParentId ROOT = new ParentId("0");


   public ParentId(String value) {
      super(value);
   }


   /**
    * Never returns null. Gives an empty value when e() is 0 or less.
    */
   public static ParentId parse(b element) {
      return new ParentId(element.e() > 0?(String)element.f(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "ParentId";
   }
}
