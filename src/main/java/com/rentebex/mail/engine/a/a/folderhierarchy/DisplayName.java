/*
 * Wraps the text of a DisplayName element as a string value in the folder hierarchy namespace.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class DisplayName extends StringElement implements FolderHierarchyNamespace {

   public DisplayName(String value) {
      super(value);
   }

   public static DisplayName parse(Element element) {
      // An element with no children yields an empty name instead of null; otherwise the first
      // child is taken as the text and cast to String.
      return new DisplayName(element.getChildCount() > 0?(String)element.getChild(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "DisplayName";
   }
}
