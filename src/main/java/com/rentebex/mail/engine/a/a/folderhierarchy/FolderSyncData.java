/*
 * Represents the top-level FolderSync message. parse reads its Status, SyncKey and Changes
 * children into a FolderSyncHeader, a FolderSyncStatus and a FolderChanges, and the main
 * constructor stores them and adds them as children in that order. The single-argument constructor
 * builds a message carrying only the sync key, with status and changes null. getChildren returns
 * null.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class FolderSyncData extends ContainerElement implements FolderHierarchyNamespace {

   public final FolderSyncHeader status;
   public final FolderSyncStatus syncKey;
   public final FolderChanges changes;


   public FolderSyncData(FolderSyncHeader status, FolderSyncStatus syncKey, FolderChanges changes) {

      this.status = status;
      addChild(status);
      this.syncKey = syncKey;
      addChild(syncKey);
      this.changes = changes;
      addChild(changes);
   }

   public FolderSyncData(FolderSyncStatus syncKey) {

      // Delegates to the three-argument constructor so fields and children are set in one place,
      // leaving status and changes null.
      this((FolderSyncHeader)null, syncKey, (FolderChanges)null);
   }

   public static FolderSyncData parse(Element element) {
      int childCount = element.getChildCount();
      FolderChanges changes = null;
      FolderSyncStatus syncKey = null;
      FolderSyncHeader status = null;
      // Children are matched by name; others are ignored and a repeated name keeps its last value,
      // so any of the three parts can end up null.
      for(int i = 0; i < childCount; ++i) {
         Element currentElem = (Element)element.getChild(i);
         String name = currentElem.getName();
         if(name.equals("Status")) {
            status = FolderSyncHeader.parse(currentElem);
         } else if(name.equals("SyncKey")) {
            syncKey = FolderSyncStatus.parse(currentElem);
         } else if(name.equals("Changes")) {
            changes = FolderChanges.parse(currentElem);
         }
      }

      return new FolderSyncData(status, syncKey, changes);
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public Namespace[] getChildren() {
      return null;
   }

   @Override
   public String getElementName() {
      return "FolderSync";
   }
}
