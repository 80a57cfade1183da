/*
 * Names the store to search. The private constructor makes the three constants the only instances,
 * which lets Properties2 compare its kind by reference.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Name of the store to search.
 */
public final class SearchName
      extends StringElement implements SearchExpression {

   static public final SearchName GAL = new SearchName("GAL");
   static public final SearchName MAILBOX = new SearchName("Mailbox");
   static public final SearchName DOCUMENT_LIBRARY = new SearchName("DocumentLibrary");

   private SearchName(String kind) {

      super(kind);
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Name";
   }
}
