/*
 * Holds the total number of results reported in a search response, parsed from the element's text.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 <p>TOTAL</p>
 */
public final class TotalCount
      extends IntegerProperty implements SearchExpression{

   public TotalCount(int value) {

      super(value);
   }

   /**
    * Returns null instead of throwing when the text is not an integer, for example "" from an
    * empty element or "12a"; the bad value is printed to standard error.
    */
   static private TotalCount parseTotal(String value) {

      if (value != null) {
         try {
            return new TotalCount(Integer.parseInt(value));
         } catch (NumberFormatException ex) {
            System.err.println("Invalid Total: " + value);
         }
      }

      return null;
   }

   static public TotalCount parse(org.kxml2.kdom.Element from) {

      return parseTotal(
            from.getChildCount() > 0 ? (String)from.getChild(0) : "");
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Total";
   }
}
