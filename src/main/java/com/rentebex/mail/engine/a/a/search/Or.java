/*
 * A search condition container named Or in the search namespace; it declares no fields and only
 * supplies its namespace and tag name.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 The search Or element, a search condition container.
 */
public final class Or extends ComplexElement implements SearchExpression {

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Or";
   }
}
