/*
 * Carries the user name option of a search, created through of and written only for protocol
 * versions at or above ID_VERSION.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 The UserName element is a child element of the Options element.
 */
public final class UserName extends StringElement implements SearchExpression {

   private UserName(String value) {

      super(value);
   }

   /**
    * A null name gives null rather than an element, so callers such as the Options constructors
    * receive null for a missing name.
    */
   static public UserName of(String name) {

      return (name != null) ? new UserName(name) : null;
   }

   @Override
   public StringBuffer appendTo(
         StringBuffer buffer,
         Namespace base,
         Namespace[] defaults,
         ProtocolVersion version,
         ElementContext context) {

      // Older versions get the buffer back unchanged, so the element is left out without any
      // notice.
      return (version.compareTo(ProtocolVersion.ID_VERSION) >= 0) ?
            super.appendTo(buffer, base, defaults, version, context) : buffer;
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "UserName";
   }
}
