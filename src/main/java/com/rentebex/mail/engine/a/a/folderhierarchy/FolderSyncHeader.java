/*
 * Maps the numeric Status of a folder sync response to shared constants, each pairing a code with
 * a description. Parsing runs parse, then fromString, then fromCode: the element's first text
 * child is read as an integer, codes 1 to 11 return the matching constant, and any other integer
 * produces a new instance with a generic description. Text that is not an integer yields null
 * instead.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class FolderSyncHeader extends EnumProperty implements FolderHierarchyNamespace {

   /**
    * fromCode hands back these exact instances for codes 1 to 11, so a parsed known status is one
    * of these shared objects.
    */
   public static final FolderSyncHeader SUCCESS = new FolderSyncHeader(1, "Success.");
   public static final FolderSyncHeader FOLDER_EXISTS = new FolderSyncHeader(2, "A folder with that name already exists.");
   public static final FolderSyncHeader SPECIAL_FOLDER = new FolderSyncHeader(3, "The specified folder is the Inbox, Outbox, Contacts, or Drafts folder.");
   public static final FolderSyncHeader FOLDER_NOT_FOUND = new FolderSyncHeader(4, "The specified folder does not exist.");
   public static final FolderSyncHeader PARENT_NOT_FOUND = new FolderSyncHeader(5, "The specified parent folder was not found.");
   public static final FolderSyncHeader SERVER_ERROR = new FolderSyncHeader(6, "An error on the computer that is running Exchange Server occurred.");
   public static final FolderSyncHeader ACCESS_DENIED = new FolderSyncHeader(7, "Access denied.");
   public static final FolderSyncHeader TIMED_OUT = new FolderSyncHeader(8, "The request timed out.");
   public static final FolderSyncHeader KEY_MISMATCH = new FolderSyncHeader(9, "Synchronization key mismatch or invalid synchronization key.");
   public static final FolderSyncHeader BAD_REQUEST = new FolderSyncHeader(10, "Incorrectly formatted request.");
   public static final FolderSyncHeader UNKNOWN_ERROR = new FolderSyncHeader(11, "An unknown error occurred.");


   /**
    * Private, so new instances arise only from the constants and from the default branch of
    * fromCode.
    */
   private FolderSyncHeader(int status, String description) {
      super(status, description);
   }


   private static FolderSyncHeader fromCode(int code) {
      FolderSyncHeader status = null;
      switch(code) {
      case 1:
         status = SUCCESS;
         break;
      case 2:
         status = FOLDER_EXISTS;
         break;
      case 3:
         status = SPECIAL_FOLDER;
         break;
      case 4:
         status = FOLDER_NOT_FOUND;
         break;
      case 5:
         status = PARENT_NOT_FOUND;
         break;
      case 6:
         status = SERVER_ERROR;
         break;
      case 7:
         status = ACCESS_DENIED;
         break;
      case 8:
         status = TIMED_OUT;
         break;
      case 9:
         status = KEY_MISMATCH;
         break;
      case 10:
         status = BAD_REQUEST;
         break;
      case 11:
         status = UNKNOWN_ERROR;
         break;
      default:
         // codes without a constant still yield a status object
         System.err.println("Unknown Status: " + code);
         // For example code 0 or 12 prints a warning and returns a new instance with that code and
         // the generic description; each call builds a fresh object, so two such results are
         // distinct instances.
         status = new FolderSyncHeader(code, "Global error status.");
      }

      return status;
   }


   /**
    * Integer.parseInt rejects null, empty text, surrounding spaces and values beyond the int
    * range, so each of those prints a warning and returns null; "3" yields SPECIAL_FOLDER.
    */
   public static FolderSyncHeader fromString(String value) {
      FolderSyncHeader status = null;

      try {
         status = fromCode(Integer.parseInt(value));
      } catch (NumberFormatException e) {
         System.err.println("Unknown Status: " + value);
         status = null;
      }

      return status;
   }

   public static FolderSyncHeader parse(Element element) {
      // An element without children is read as empty text, which fromString turns into null.
      return fromString(element.getChildCount() > 0?(String)element.getChild(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "Status";
   }
}
