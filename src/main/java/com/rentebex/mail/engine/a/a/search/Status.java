/*
 * Maps the numeric status code of a search response to shared constants with descriptions. parse
 * reads the element's text, fromString turns it into an int and fromCode picks the matching
 * constant, so a known code always yields the same instance.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 <p>Status</p>
 <p>Status of a search or of a searched store. Unknown codes yield a new status
 with a generic description.</p>
 */
public final class Status
      extends EnumProperty implements SearchExpression {

   static public final Status SUCCESS = new Status(
         1,
         "Success.");

   static public final Status PROTOCOL_VIOLATION = new Status(
         2,
         "Protocol violation/XML validation error.");

   static public final Status SERVER_ERROR = new Status(
         3,
         "Server error.");

   static public final Status TOO_COMPLEX = new Status(
         8,
         "The search query is too complex.");

   static public final Status NO_INDEXING = new Status(
         9,
         "Unable to execute this query because Content Indexing is not loaded.");

   static public final Status TIMED_OUT = new Status(
         10,
         "Search timed out.");

   static public final Status BAD_COLLECTION_ID = new Status(
         11,
         "Bad CollectionId (must do a FolderSync Command).");

   static public final Status END_OF_RANGE = new Status(
         12,
         "Server reached the end of the range that is retrievable by synchronization.");

   private Status(int code, String description) {

      super(code, description);
   }

   /**
    * Only codes 1, 2, 3 and 8 to 12 have constants; any other, such as 7, is printed to standard
    * error and yields a new Status with code 7 and the generic description, which is not the same
    * reference as any constant.
    */
   static private Status fromCode(int code) {

      Status status;

      switch (code) {

         case 1:
            status = SUCCESS;
            break;

         case 2:
            status = PROTOCOL_VIOLATION;
            break;

         case 3:
            status = SERVER_ERROR;
            break;

         case 8:
            status = TOO_COMPLEX;
            break;

         case 9:
            status = NO_INDEXING;
            break;

         case 10:
            status = TIMED_OUT;
            break;

         case 11:
            status = BAD_COLLECTION_ID;
            break;

         case 12:
            status = END_OF_RANGE;
            break;

         default:
            System.err.println("Unknown Status: " + code);
            status = new Status(code, "Global error status.");
            break;
      }

      return status;
   }

   /**
    * Integer.parseInt throws NumberFormatException on text that is not an integer, and nothing
    * here catches it.
    */
   static Status fromString(String from) {

      return fromCode(Integer.parseInt(from));
   }

   static public Status parse(org.kxml2.kdom.Element from) {

      // An element with no children passes the empty string, which parseInt rejects with
      // NumberFormatException.
      return fromString(
            from.getChildCount() > 0 ? (String)from.getChild(0) : "");
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Status";
   }
}
