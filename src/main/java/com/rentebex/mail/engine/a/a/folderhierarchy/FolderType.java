/*
 * Turns the numeric Type of a folder into one of nineteen shared constants, each pairing a code
 * with a description. parse reads the element's first text child, fromString converts it to an
 * integer, and fromCode maps codes 1 through 19 to their constants. Unlike FolderSyncHeader, an
 * unmapped code yields null, as does text that is not an integer. FolderAdd and FolderDelete store
 * whatever parse returns, so their folderType can be null.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class FolderType extends EnumProperty implements FolderHierarchyNamespace {

   /**
    * Codes run consecutively from 1 to 19, and fromCode returns these same instances, so every
    * non-null parsed type is one of these objects.
    */
   public static final FolderType USER_GENERIC_FOLDER = new FolderType(1, "User-created folder (generic)");
   public static final FolderType DEFAULT_INBOX = new FolderType(2, "Default Inbox folder");
   public static final FolderType DEFAULT_DRAFTS = new FolderType(3, "Default Drafts folder");
   public static final FolderType DEFAULT_DELETED = new FolderType(4, "Default Deleted folder");
   public static final FolderType DEFAULT_SENT_ITEMS = new FolderType(5, "Default Sent Items folder");
   public static final FolderType DEFAULT_OUTBOX = new FolderType(6, "Default Outbox folder");
   public static final FolderType DEFAULT_TASKS = new FolderType(7, "Default Tasks folder");
   public static final FolderType DEFAULT_CALENDAR = new FolderType(8, "Default Calendar folder");
   public static final FolderType DEFAULT_CONTACTS = new FolderType(9, "Default Contacts folder");
   public static final FolderType DEFAULT_NOTES = new FolderType(10, "Default Notes folder");
   public static final FolderType DEFAULT_JOURNAL = new FolderType(11, "Default Journal folder");
   public static final FolderType USER_MAIL_FOLDER = new FolderType(12, "User-created Mail folder");
   public static final FolderType USER_CALENDAR_FOLDER = new FolderType(13, "User-created Calendar folder");
   public static final FolderType USER_CONTACTS_FOLDER = new FolderType(14, "User-created Contacts folder");
   public static final FolderType USER_TASKS_FOLDER = new FolderType(15, "User-created Tasks folder");
   public static final FolderType USER_JOURNAL_FOLDER = new FolderType(16, "User-created Journal folder");
   public static final FolderType USER_NOTES_FOLDER = new FolderType(17, "User-created Notes folder");
   public static final FolderType UNKNOWN_FOLDER = new FolderType(18, "Unknown folder type");
   public static final FolderType RECIPIENT_CACHE = new FolderType(19, "Recipient information cache");


   /**
    * Private, and fromCode never calls it, so the nineteen constants are the only instances.
    */
   private FolderType(int code, String description) {
      super(code, description);
   }

   /**
    * Public lookup from a numeric code; for example 12 returns USER_MAIL_FOLDER, while 0, 20 or a
    * negative code prints a warning and returns null.
    */
   public static FolderType fromCode(int code) {
      FolderType folderType = null;
      switch(code) {
      case 1:
         folderType = USER_GENERIC_FOLDER;
         break;
      case 2:
         folderType = DEFAULT_INBOX;
         break;
      case 3:
         folderType = DEFAULT_DRAFTS;
         break;
      case 4:
         folderType = DEFAULT_DELETED;
         break;
      case 5:
         folderType = DEFAULT_SENT_ITEMS;
         break;
      case 6:
         folderType = DEFAULT_OUTBOX;
         break;
      case 7:
         folderType = DEFAULT_TASKS;
         break;
      case 8:
         folderType = DEFAULT_CALENDAR;
         break;
      case 9:
         folderType = DEFAULT_CONTACTS;
         break;
      case 10:
         folderType = DEFAULT_NOTES;
         break;
      case 11:
         folderType = DEFAULT_JOURNAL;
         break;
      case 12:
         folderType = USER_MAIL_FOLDER;
         break;
      case 13:
         folderType = USER_CALENDAR_FOLDER;
         break;
      case 14:
         folderType = USER_CONTACTS_FOLDER;
         break;
      case 15:
         folderType = USER_TASKS_FOLDER;
         break;
      case 16:
         folderType = USER_JOURNAL_FOLDER;
         break;
      case 17:
         folderType = USER_NOTES_FOLDER;
         break;
      case 18:
         folderType = UNKNOWN_FOLDER;
         break;
      case 19:
         folderType = RECIPIENT_CACHE;
         break;
      default:
         System.err.println("Unknown Type: " + code);
      }

      return folderType;
   }

   /**
    * Package-private; "2" yields DEFAULT_INBOX, while null, empty or non-numeric text prints a
    * warning here and returns null. Numeric but unmapped text such as "25" gets its warning from
    * fromCode and also returns null.
    */
   static FolderType fromString(String value) {
      FolderType folderType = null;

      try {
         folderType = fromCode(Integer.parseInt(value));
      } catch (NumberFormatException e) {
         System.err.println("Unknown Type: " + value);
         folderType = null;
      }

      return folderType;
   }

   public static FolderType parse(Element element) {
      // An element with no children is read as empty text and so yields null.
      return fromString(element.getChildCount() > 0?(String)element.getChild(0):"");
   }

   @Override
   public Namespace getNamespace() {
      return namespace;
   }

   @Override
   public String getElementName() {
      return "Type";
   }
}
