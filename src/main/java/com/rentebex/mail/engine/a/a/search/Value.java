package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 <p>The Value element holds what a search condition compares with: a date, written in UTC, or a
 text such as a document library link.</p>
 */
public final class Value
      extends StringElement implements SearchExpression {

   public Value(String value) {

      super(value);
   }

   public Value(Date value) {

      this(format(value));
   }

   private static String format(Date value) {

      // A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US keeps
      // the digits ASCII. The epoch gives "1970-01-01T00:00:00.000Z".
      SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      return f.format(value);
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Value";
   }
}
