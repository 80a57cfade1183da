/*
 * Builds an EqualTo search condition from a property and a value, keeping each in a public field
 * and adding both as children, property first.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.property2.LinkIdProperty;

/**
 <p>The EqualTo element is a search condition comparing a property with a value.</p>
 */
public final class EqualTo
      extends ComplexElement implements SearchExpression {

   public final LinkIdProperty value;
   public final Value operand;

   /**
    * The field argument is stored in the member named value, and the value argument in operand.
    */
   public EqualTo(LinkIdProperty field,
                  Value value) {

      super();

      this.value = field;
      addChild(field);
      this.operand = value;
      addChild(value);
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "EqualTo";
   }
}
