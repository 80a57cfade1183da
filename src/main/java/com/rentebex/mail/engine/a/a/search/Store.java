/*
 * Serves as the Store element in both directions: create builds a request from a store name, query
 * and options, while parse reads the status, results, total and range of a response. create also
 * writes the name into the static Properties2.kind, which later Result parses read, so the
 * request's Store must be created before its response is parsed. Every field is also added as a
 * child.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;

/**
 <p>The Store element names the store, query and options of a search request; in a search
 response it carries the status, results, total and range.</p>
 */
public final class Store
      extends ComplexElement implements SearchExpression {

   public final SearchName searchKind;
   public final QueryExpression filterValue;
   public final Options searchOptions;
   public final Status status;
   public final Result[] results;
   public final TotalCount total;
   public final Range range;

   /**
    * Children are added name, query, options, status, results, total, range; request instances
    * leave the last four null, response instances the first three.
    */
   private Store(
         SearchName name,
         QueryExpression filterValue,
         Options options,
         Status status,
         Result[] results,
         TotalCount total,
         Range range) {

      super();

      this.searchKind = name;
      addChild(name);
      this.filterValue = filterValue;
      addChild(filterValue);
      this.searchOptions = options;
      addChild(options);
      this.status = status;
      addChild(status);
      this.results = results;
      addChild(results);
      this.total = total;
      addChild(total);
      this.range = range;
      addChild(range);
   }

   private Store(SearchName name, QueryExpression filterValue, Options options) {

      this(name, filterValue, options, null, null, null, null);
   }

   public Store(Status status, Result[] results, TotalCount total, Range range) {

      this(null, null, null, status, results, total, range);
   }

   /**
    * Overwrites the shared kind on each call, so results are parsed according to the kind of the
    * latest create.
    */
   static public Store create(SearchName name, QueryExpression filterValue, Options options) {

      // Save the search kind
      Properties2.kind = name;

      return new Store(name, filterValue, options);
   }

   /**
    * Results keep document order and accumulate, while a repeated Status, Total or Range keeps the
    * last one. With no Result children the array is empty, not null. Every child is cast to
    * Element.
    */
   static public Store parse(org.kxml2.kdom.Element from) {

      // Get kids
      int children = from.getChildCount();

      // Selected fields
      Status status = null;
      TotalCount total = null;
      Range range = null;

      // Collect results
      Vector v = new Vector();

      // Examine all of them
      for (int c = 0; c < children; c++) {

         // Next one at a time
         org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)from.getChild(c);
         String name = child.getName();

         // Look for fields
         if (name.equals("Status")) {
            status = Status.parse(child);
         } else if (name.equals("Result")) {
            v.add(Result.parse(child));
         } else if (name.equals("Total")) {
            total = TotalCount.parse(child);
         } else if (name.equals("Range")) {
            range = Range.parse(child);
         }
      }

      // Results are stored in a vector
      Result[] results = (Result[])v.toArray(new Result[0]);

      // Compose
      return new Store(status, results, total, range);
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Store";
   }
}
