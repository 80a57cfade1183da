/*
 * Builds a LessThan search condition that always compares the received-date property with a given
 * date; the private constructor means instances come only from the of factory.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.property.DateReceivedProperty;

import java.util.Date;

/**
 <p>The LessThan element is a search condition that compares a date property with a
 date value.</p>
 */
public final class LessThan
      extends ComplexElement implements SearchExpression {

   public final DateReceivedProperty field;
   public final Value value;

   private LessThan(DateReceivedProperty field, Value value) {

      super();

      this.field = field;
      addChild(field);
      this.value = value;
      addChild(value);
   }

   /**
    * A null date yields null rather than an element, so callers must handle a missing condition;
    * otherwise the date is wrapped in a Value.
    */
   static public LessThan of(Date value) {

      return (value != null) ?
            new LessThan(new DateReceivedProperty(), new Value(value)) : null;
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "LessThan";
   }
}
