/*
 * Models an And search condition as an element tree: each constructor argument is kept in a public
 * final field and also added as a child, so the condition carries whatever nested conditions were
 * given. The public constructor always passes a null conversation id; only the private one accepts
 * one. getType and getName supply the search namespace and the tag name.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;

/**
 <p>The And element is a search condition combining the conditions nested in it.</p>
 */
public final class And
      extends ComplexElement implements SearchExpression {

      public final And left;        
      public final Or or;
      public final CollectionId[] collectionIds;
      public final ClassType[] classes;
      public final FreeTextExpression ordering;
      public final EqualTo equalTo;
      public final GreaterThanExpression limit;
      public final LessThan lessThan;   
      public final ConversationId conversationId;    

      /**
       * Children are added in a fixed order (left, or, collectionIds, classes, limit, lessThan,
       * equalTo, ordering, cid) that differs from both the parameter order and the field order, so
       * reordering these calls changes the order of children.
       */
      private And(And left, Or or, ClassType[] classes,
                  CollectionId[] collectionIds, FreeTextExpression ordering,
                  EqualTo equalTo, GreaterThanExpression limit, LessThan lessThan,
                  ConversationId cid)   {

         super();

         this.left = left;
         addChild(left);
         this.or = or;
         addChild(or);
         this.collectionIds = collectionIds;
         addChild(collectionIds);
         this.classes = classes;
         addChild(classes);
         this.limit = limit;
         addChild(limit);
         this.lessThan = lessThan;
         addChild(lessThan);
         this.equalTo = equalTo;
         addChild(equalTo);
         this.ordering = ordering;
         addChild(ordering);
         this.conversationId = cid;
         addChild(cid);
      }

   /**
    * Delegates with a null conversation id, so an And built outside this class never holds a
    * ConversationId child.
    */
   public And(And left, Or or, ClassType[] classes,
              CollectionId[] collectionIds, FreeTextExpression ordering,
              EqualTo equalTo, GreaterThanExpression limit, LessThan lessThan) {

      this(left, or, classes, collectionIds, ordering, equalTo, limit, lessThan, null);
   }
   
   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "And";
   }
}
