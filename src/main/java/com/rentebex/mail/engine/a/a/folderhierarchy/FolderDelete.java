/*
 * Models the entry that parse builds from an element's ServerId, ParentId, DisplayName and Type
 * children, reporting its element name as Update; FolderChanges uses it for Update children.
 * Unlike FolderAdd, a missing DisplayName is left null, so any of the four parts may be null.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class FolderDelete extends ComplexElement implements FolderHierarchyNamespace {

   public final ServerId serverId;
   public final ParentId parentId;
   public final DisplayName displayName;
   public final FolderType folderType;


   /**
    * Private, so instances come only from parse; each part is stored and added as a child in the
    * fixed order ServerId, ParentId, DisplayName, Type.
    */
   private FolderDelete(ServerId serverId, ParentId parentId, DisplayName displayName, FolderType folderType) {
      this.serverId = serverId;
      addChild(serverId);
      this.parentId = parentId;
      addChild(parentId);
      this.displayName = displayName;
      addChild(displayName);
      this.folderType = folderType;
      addChild(folderType);
   }

   public static FolderDelete parse(Element element) {
      int childCount = element.getChildCount();
      FolderType folderType = null;
      DisplayName displayName = null;
      ParentId parentId = null;
      ServerId serverId = null;

      // Unrecognised children are skipped and a repeated name keeps its last value.
      for(int i = 0; i < childCount; ++i) {
         Element msg = (Element)element.getChild(i);
         String name = msg.getName();
         if(name.equals("ServerId")) {
            serverId = ServerId.parse(msg);
         } else if(name.equals("ParentId")) {
            parentId = ParentId.parse(msg);
         } else if(name.equals("DisplayName")) {
            displayName = DisplayName.parse(msg);
         } else if(name.equals("Type")) {
            folderType = FolderType.parse(msg);
         }
      }

      return new FolderDelete(serverId, parentId, displayName, folderType);
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "Update";
   }
}
