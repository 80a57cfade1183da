/*
 * Reads one Result element of a search response into its class, long id, collection id and
 * properties, each stored in a field and added as a child. Parsing the properties relies on
 * Properties2.kind, so the request's Store must have been created before the response is parsed.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import org.kxml2.kdom.Node;

/**
 <p>The Result element is a child element of the Store element.</p>
 */
public final class Result
      extends ComplexElement implements SearchExpression {

   public final ClassType item;
   public final LongIdExpression longId;
   public final CollectionId collectionId;
   public final Properties2 properties;

   /**
    * Children are added class, long id, collection id, properties, which is not the parameter
    * order.
    */
   private Result(Properties2 properties, ClassType cls, LongIdExpression longId, CollectionId id) {

      super();

      this.item = cls;
      addChild(cls);
      this.longId = longId;
      addChild(longId);
      this.collectionId = id;
      addChild(id);
      this.properties = properties;
      addChild(properties);
   }

   /**
    * Non-element children are skipped and unknown tag names are ignored; a repeated tag keeps the
    * last one read, and a tag that never appears leaves its field null.
    */
   static public Result parse(org.kxml2.kdom.Element from) {

      // Get kids
      int nkids = from.getChildCount();

      // Selected fields
      CollectionId collectionId = null;
      LongIdExpression longId = null;
      ClassType c = null;
      Properties2 properties = null;

      // Examine all of them
      for (int i = 0; i < nkids; i++) {

         // Some children are not tagged; only element children (type 2) are read
         if (from.getType(i) == Node.ELEMENT) {

            // Next one at a time
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)from.getChild(i);
            String name = child.getName();

            if (name.equals("Properties")) {
               properties = Properties2.parse(child);
            } else if (name.equals("Class")) {
               c = ClassType.fromXml(child);
            } else if (name.equals("LongId")) {
               longId = LongIdExpression.parse(child);
            } else if (name.equals("CollectionId")) {
               collectionId = CollectionId.parse(child);
            }
         }
      }

      // Compose
      return new Result(properties, c, longId, collectionId);
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Result";
   }
}
