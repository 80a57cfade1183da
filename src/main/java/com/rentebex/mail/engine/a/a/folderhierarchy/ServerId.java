/*
 * Wraps the ServerId string carried by the folder Add, Update and Delete entries, read from an
 * element's first text child.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class ServerId extends StringElement implements FolderHierarchyNamespace {

   public ServerId(String value) {
      super(value);
   }

   public static ServerId parse(Element element) {
      // An element without children gives an empty id, not null.
      return new ServerId(element.getChildCount() > 0?(String)element.getChild(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "ServerId";
   }
}
