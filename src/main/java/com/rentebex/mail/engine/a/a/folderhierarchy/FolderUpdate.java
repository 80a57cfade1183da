package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.b.b.b;

public final class FolderUpdate extends ComplexElement implements FolderHierarchyNamespace {

   public final ServerId serverId;


   private FolderUpdate(ServerId serverId) {
      this.serverId = serverId;
      addChild(serverId);
   }


   /**
    * Only ServerId children are read. With several, the last one wins; with none, serverId is
    * null.
    */
   public static FolderUpdate parse(b message) {
      int childCount = message.e();
      ServerId srid = null;

      for(int i = 0; i < childCount; ++i) {
    	  b msg = (b)message.f(i);
         srid = msg.c().equals("ServerId")?ServerId.parse(msg):srid;
      }

      return new FolderUpdate(srid);
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "Delete";
   }
}
