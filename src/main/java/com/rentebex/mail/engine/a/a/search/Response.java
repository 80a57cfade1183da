package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 <p>The Response element of a search response, holding the searched store.</p>
 */
public final class Response
      extends ComplexElement implements SearchExpression {

   public final Store store;

   private Response(Store store) {

      super();
      this.store = store;
      addChild(store);
   }

   /**
    * Only Store children are read. If several appear the last one is kept; if none, the store is
    * null.
    */
   static public Response parse(org.kxml2.kdom.Element from) {

      // Get kids
      int children = from.getChildCount();

      // Selected fields
      Store store = null;

      // Examine all of them
      for (int c = 0; c < children; c++) {

         // Next one at a time
         org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)from.getChild(c);

         // Look for fields
         store = child.getName().equals("Store") ? Store.parse(child) : store;
      }

      return new Response(store);
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Response";
   }
}
