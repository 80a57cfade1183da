/*
 * Root Search element, used in both directions: a request wraps a Store through the public
 * constructor, while parse builds a response holding a Status and a Response. Fields a direction
 * does not use stay null. getTypes lists eight namespaces and returns a new array on each call.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Root node
 */
public final class Search
      extends ContainerElement implements SearchExpression {

   public final Store store;
   public final Status status;
   public final Response response;

   /**
    * Children are added store, status, response, so a request holds only the store and a parsed
    * response only the other two.
    */
   private Search(Store store, Status status, Response response) {

      super();
      this.store = store;
      addChild(store);
      this.status = status;
      addChild(status);
      this.response = response;
      addChild(response);
   }

   public Search(Store store) {

      this(store, null, null);
   }

   private Search(Status status, Response response) {

      this(null, status, response);
   }

   /**
    * Looks only at Status and Response tags, keeping the last of each if repeated, and ignores
    * other tags. Every child is cast to Element, so non-element children are not expected.
    */
   static public Search parse(org.kxml2.kdom.Element from) {

      // Get kids
      int children = from.getChildCount();

      Response response = null;
      Status status = null;

      // Examine all of them
      for (int c = 0; c < children; c++) {

         // Next one at a time
         org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)from.getChild(c);
         String name = child.getName();

         // Pick up Status
         if (name.equals("Status")) {
            status = Status.parse(child);
         } else if(name.equals("Response")) {
            response = Response.parse(child);
         }
      }

      // Compose
      return new Search(status, response);
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public Namespace[] getTypes() {

      return new Namespace[] {
            Namespace.AIR_SYNC,
            Namespace.AIR_SYNC_BASE,
            Namespace.CONTACTS,
            Namespace.CONTACTS2,
            Namespace.CAL,
            Namespace.DOCUMENT_LIBRARY,
            Namespace.EMAIL,
            Namespace.TASKS
      };
   }

   @Override
   public String getName() {

      return "Search";
   }
}
