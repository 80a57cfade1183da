/*
 * Models an Add entry of a folder change list. parse walks the element's children, picks out
 * ServerId, ParentId, DisplayName and Type by name, and builds an immutable record whose four
 * parts are also registered as children of the composite element in that fixed order. A missing
 * display name is replaced with a default, while any other missing part stays null.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class FolderAdd extends ComplexElement implements FolderHierarchyNamespace {

   public final ServerId serverId;
   public final ParentId parentId;
   public final DisplayName displayName;
   public final FolderType folderType;


   /**
    * Private, so instances come only from parse; each field is stored and then passed to addChild,
    * giving the composite the child order ServerId, ParentId, DisplayName, Type whatever order the
    * source element used.
    */
   private FolderAdd(ServerId serverId, ParentId parentId, DisplayName displayName, FolderType folderType) {
      this.serverId = serverId;
      addChild(serverId);
      this.parentId = parentId;
      addChild(parentId);
      this.displayName = displayName;
      addChild(displayName);
      this.folderType = folderType;
      addChild(folderType);
   }

   public static FolderAdd parse(Element element) {
      int childCount = element.getChildCount();
      FolderType folderType = null;
      DisplayName displayName = null;
      ParentId parentId = null;
      ServerId serverId = null;
      // Children with other names are ignored, and if a name appears twice the later occurrence
      // overwrites the earlier one.
      for(int i = 0; i < childCount; ++i) {
    	  Element currentElem = (Element)element.getChild(i);
         String name = currentElem.getName();
         if(name.equals("ServerId")) {
            serverId = ServerId.parse(currentElem);
         } else if(name.equals("ParentId")) {
            parentId = ParentId.parse(currentElem);
         } else if(name.equals("DisplayName")) {
            displayName = DisplayName.parse(currentElem);
         } else if(name.equals("Type")) {
            folderType = FolderType.parse(currentElem);
         }
      }

      // added folders always carry a display name
      if(displayName == null) {
         // Only a missing DisplayName element triggers this; a DisplayName element with no text
         // still yields an empty name from DisplayName.parse, not "Untitled".
         displayName = new DisplayName("Untitled");
      }

      return new FolderAdd(serverId, parentId, displayName, folderType);
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "Add";
   }
}
