/*
 * Represents the Properties element of a search result, parsed in one of three shapes chosen by
 * the static kind: contact entries, mailbox items or document library files. The constructor keeps
 * the parsed source objects in public fields but adds their individual properties as children, so
 * the tree holds the leaf elements rather than the wrappers. Because kind is static and shared,
 * every parse uses whatever kind Store.create stored most recently.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.body.AttachmentsElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.mail.engine.contact.SearchableItem;
import com.rentebex.mail.engine.a.a.property2.FileProperties;
import com.rentebex.mail.engine.activesync.rights.RightsManagementLicense;
import com.rentebex.mail.engine.a.a.sync.EmailProperties;

public final class Properties2
      extends ComplexElement implements SearchExpression {

   public final SearchableItem contact;
   public final EmailProperties emailProperties;
   public final FileProperties libraryInfo;
   public final AttachmentsElement attachments;
   public final BodyElement body;
   public final NativeBodyType nativeBodyType;
   public final RightsManagementLicense rightsManagement;

   // Kind of store set by Store.create; selects how parse reads the properties
   static SearchName kind = null;

   /**
    * Each non-null source object is flattened: its listed members are added one by one in a fixed
    * order, and a null item, email or fp adds none of its members. The attachments, body, native
    * body type and rights license are added directly as single children.
    */
   private Properties2(SearchableItem item,
                      EmailProperties email,
                      AttachmentsElement fetchId,
                      BodyElement body,
                      NativeBodyType nbt,
                      RightsManagementLicense rm,
                      FileProperties fp) {

      super();

      this.contact = item;
      if (item != null) {
         addChild(item.displayName);
         addChild(item.phone);
         addChild(item.office);
         addChild(item.title);
         addChild(item.company);
         addChild(item.alias);
         addChild(item.firstName);
         addChild(item.lastName);
         addChild(item.homePhone);
         addChild(item.mobilePhone);
         addChild(item.emailAddress);
         addChild(item.picture);
      }

      this.emailProperties = email;
      if (email != null) {
         addChild(email.to);
         addChild(email.cc);
         addChild(email.from);
         addChild(email.subject);
         addChild(email.replyTo);
         addChild(email.dateReceived);
         addChild(email.displayTo);
         addChild(email.threadTopic);
         addChild(email.importanceLevel);
         addChild(email.read);
         addChild(email.messageClass);
         addChild(email.meetingRequest);
         addChild(email.internetCpid);
         addChild(email.flag);
         addChild(email.contentClass);
         addChild(email.categories);
         addChild(email.umCallerId);
         addChild(email.umUserNotes);
         addChild(email.conversationId);
         addChild(email.conversationIndex);
         addChild(email.lastVerb);
         addChild(email.lastVerbExecutionTime);
         addChild(email.receivedAsBcc);
         addChild(email.sender);
      }

      this.libraryInfo = fp;
      if (fp != null) {
         addChild(fp.linkId);
         addChild(fp.displayName);
         addChild(fp.isFolder);
         addChild(fp.creationDate);
         addChild(fp.lastModifiedDate);
         addChild(fp.isHidden);
         addChild(fp.contentLength);
         addChild(fp.contentType);
      }

      this.attachments = fetchId;
      addChild(fetchId);
      this.body = body;
      addChild(body);
      this.nativeBodyType = nbt;
      addChild(nbt);
      this.rightsManagement = rm;
      addChild(rm);
   }

   /**
    * Returns null when kind is none of the three constants, for example before any Store.create
    * has run, since kind starts as null and the comparisons are by reference.
    */
   static public Properties2 parse(org.kxml2.kdom.Element from) {

      Properties2 result;

      // Branch on type of search
      if (kind == SearchName.GAL) {

         // GAL results fill only the contact argument; all others are null.
         SearchableItem item = SearchableItem.fromNode(from);

         result = new Properties2(
               item,
               null,
               null,
               null,
               null,
               null,
               null);

      } else if (kind == SearchName.MAILBOX) {

         // Try to pick up a rightsManagementLicense
         RightsManagementLicense rightsManagement = null;
         // Scans the direct children for the first element named RightsManagementLicense; later
         // ones are ignored because the loop breaks. Each child is cast to Element, so only
         // element children are expected here.
         int nkids = from.getChildCount();
         for (int i = 0; i < nkids; i++){
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)from.getChild(i);
            if (child.getName().equals("RightsManagementLicense")){
               rightsManagement = RightsManagementLicense.fromProperty(child);
               break;
            }
         }

         // The parsed email properties also supply the attachments, body and native body type,
         // which are passed as separate arguments so that they become children of their own.
         EmailProperties mailbox = EmailProperties.parse(from);

         result = new Properties2(
               null,
               mailbox,
               mailbox.attachments,
               mailbox.bodyElement,
               mailbox.nativeBodyType,
               rightsManagement,
               null);

      } else if (kind == SearchName.DOCUMENT_LIBRARY) {

         // Document library results fill only libraryInfo; the other six arguments are null.
         FileProperties fp = FileProperties.parse(from);

         result = new Properties2(null, null, null, null, null,
               null, fp);

      } else {

         result = null;
      }

      return result;
   }

   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Properties";
   }
}
