/*
 * Wraps the ParentId string of a folder entry, with a shared ROOT constant whose value is "0".
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class ParentId extends StringElement implements FolderHierarchyNamespace {

   public static final ParentId ROOT = new ParentId("0");


   public ParentId(String value) {
      super(value);
   }


   public static ParentId parse(Element element) {
      // An element with no text yields an empty id, which is a different value from ROOT's "0".
      return new ParentId(element.getChildCount() > 0?(String)element.getChild(0):"");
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
