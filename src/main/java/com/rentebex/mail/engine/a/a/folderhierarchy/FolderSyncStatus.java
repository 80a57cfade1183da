/*
 * Wraps the SyncKey string of a folder sync message, with a shared constant holding the key "0".
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class FolderSyncStatus extends StringElement implements FolderHierarchyNamespace {

   /**
    * Shared instance with value "0"; for example new FolderSyncData(FolderSyncStatus.INITIAL_KEY)
    * builds a message carrying only this key.
    */
   public static final FolderSyncStatus INITIAL_KEY = new FolderSyncStatus("0");


   public FolderSyncStatus(String value) {
      super(value);
   }

   public static FolderSyncStatus parse(Element element) {
      // Missing text becomes an empty key rather than null.
      return new FolderSyncStatus(element.getChildCount() > 0?(String)element.getChild(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "SyncKey";
   }
}
