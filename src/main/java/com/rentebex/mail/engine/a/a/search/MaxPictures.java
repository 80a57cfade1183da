package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 <p>MaxPictures</p>
 <p>The MaxPictures element is a child element of the Picture element. It is only written
 for protocol versions that support pictures.</p>*/
public final class MaxPictures
      extends IntegerProperty implements SearchExpression{

   public MaxPictures(int value) {

      super(value);
   }

   @Override
   public StringBuffer appendTo(
         StringBuffer buffer,
         Namespace base,
         Namespace[] defaults,
         ProtocolVersion version,
         ElementContext context) {

      // Below PICTURE_VERSION nothing is appended, even if the parent Picture element is written.
      return (version.compareTo(ProtocolVersion.PICTURE_VERSION) >= 0) ?
            super.appendTo(buffer, base, defaults, version, context) : buffer;
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "MaxPictures";
   }
}
