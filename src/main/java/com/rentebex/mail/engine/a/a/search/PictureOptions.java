/*
 * Groups MaxSize and MaxPictures under a Picture element of the search options, built from two
 * ints by of. Writing is gated on the protocol version: below PICTURE_VERSION nothing is written,
 * neither this element nor its children.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class PictureOptions
      extends ComplexElement implements SearchExpression {

   public final MaxSize maxSize;
   public final MaxPictures maxPictures;

   public PictureOptions(MaxSize maxSize, MaxPictures maxPictures) {

      super();

      this.maxSize = maxSize;
      addChild(maxSize);
      this.maxPictures = maxPictures;
      addChild(maxPictures);
   }

   /**
    * Wraps each int in its own element, for example of(100, 5) gives a Picture holding MaxSize 100
    * and MaxPictures 5.
    */
   static public PictureOptions of(int maxSize, int maxPictures) {

      // Kids
      MaxSize ms = new MaxSize(maxSize);
      MaxPictures mp = new MaxPictures(maxPictures);

      return new PictureOptions(ms, mp);
   }

   @Override
   public StringBuffer appendTo(
         StringBuffer buffer,
         Namespace base,
         Namespace[] defaults,
         ProtocolVersion version,
         ElementContext context) {

      // Older versions get the buffer back unchanged, so the children's own version checks are
      // never reached for them.
      return (version.compareTo(ProtocolVersion.PICTURE_VERSION) >= 0) ?
            super.appendTo(buffer, base, defaults, version, context) : buffer;
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Picture";
   }
}
