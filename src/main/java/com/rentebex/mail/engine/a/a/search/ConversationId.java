package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IdElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Child element of the search And element. This element is an identifier of a conversation.
 * It is only written for protocol versions that support it.
 */
public final class ConversationId
      extends IdElement implements SearchExpression {

   /**
    * Carries a null id, so only the element name and the version check matter.
    */
   protected ConversationId() {

      super(null);
   }

   @Override
   public StringBuffer appendTo(
         StringBuffer buffer,
         Namespace base,
         Namespace[] defaults,
         ProtocolVersion version,
         ElementContext context) {

      // Below ID_VERSION the element is dropped, so an And built with it degrades to its other
      // conditions.
      return (version.compareTo(ProtocolVersion.ID_VERSION) >= 0) ?
            super.appendTo(buffer, base, defaults, version, context) : buffer;
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "ConversationId";
   }
}
