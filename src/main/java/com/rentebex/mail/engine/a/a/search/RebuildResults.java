package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 <p>Empty RebuildResults element of the search options.</p>
 <p>It is only written for protocol versions that support it.</p>
 */
public final class RebuildResults
      extends EmptyElement implements SearchExpression {

   /**
    * The element has no content, so writing it or leaving it out is the only choice.
    */
   @Override
   public StringBuffer appendTo(
         StringBuffer buffer,
         Namespace base,
         Namespace[] defaults,
         ProtocolVersion version,
         ElementContext context) {

      // Make sure the server can handle it
      return (version.compareTo(ProtocolVersion.REBUILD_VERSION) >= 0 )  ?
            super.appendTo(buffer, base, defaults, version, context) : buffer;
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "RebuildResults";
   }
}
