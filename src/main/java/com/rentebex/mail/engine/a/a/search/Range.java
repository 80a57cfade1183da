package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 <p>Specifies a range of items to return in a query result, in the format
 start-end.</p>

 <p>When the bounds cannot be parsed, both are set to -1.</p>
 */
public final class Range
      extends StringElement implements SearchExpression {

   private int start;
   private int end;

   /**
    * Splits on the first dash only, so "0-9" gives start 0 and end 9. Text that fails to parse as
    * a number, such as the empty string, sets both bounds to -1.
    */
   Range(String value) {

      super(value);

      // Split into start and end
      String[] values = value.split("-", 2);

      try {
         start = Integer.parseInt(values[0]);
         end = Integer.parseInt(values[1]);
      } catch (NumberFormatException ex) {
         start = -1;
         end = -1;
      }
   }

   static public Range of(int start, int end) {

      // Bounds are not checked, so start greater than end is kept as given.
      return new Range(start + "-" + end);
   }

   static public Range parse(org.kxml2.kdom.Element from) {

      // An element with no children parses "" and so gets bounds of -1.
      return new Range(from.getChildCount() > 0 ? (String) from.getChild(0) : "");
   }
   
   public int getStart() {
      
      return start;
   }
   
   public int getEnd() {
      
      return end;
   }
   
   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Range";
   }
}
