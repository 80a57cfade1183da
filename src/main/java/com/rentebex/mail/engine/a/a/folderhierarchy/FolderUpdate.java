/*
 * Models an entry that holds only a server id, built by parse and reporting its element name as
 * Delete; FolderChanges uses it for Delete children.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class FolderUpdate extends ComplexElement implements FolderHierarchyNamespace {

   public final ServerId serverId;


   private FolderUpdate(ServerId serverId) {
      this.serverId = serverId;
      addChild(serverId);
   }


   public static FolderUpdate parse(Element message) {
      int childCount = message.getChildCount();
      ServerId srid = null;

      for(int i = 0; i < childCount; ++i) {
    	  Element msg = (Element)message.getChild(i);
         // Each child is checked by name and only a ServerId replaces the current value, so the
         // last ServerId wins and an entry without one keeps null.
         srid = msg.getName().equals("ServerId")?ServerId.parse(msg):srid;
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
