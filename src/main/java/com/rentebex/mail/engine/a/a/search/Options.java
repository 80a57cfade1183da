/*
 * Holds the option elements of a search request as public fields and adds each one as a child. The
 * three public constructors fill two different subsets: one takes body preferences, range, deep
 * traversal and the rebuild flag, the other two take range, user name, password expression and, in
 * one case, picture options. Every argument they do not take is passed as null to the private
 * constructor, which records the fields and adds the children.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.body.BodyPartPreference;
import com.rentebex.mail.engine.a.a.body.BodyPreference;
import com.rentebex.mail.engine.activesync.rights.RightsManagementSupport;
import com.rentebex.mail.engine.a.a.sync.MimeSupport;

/**
 The search Options element is a container used for specifying details of a search request.

 Search uses various elements nested under the Options element to specify parameters such as
 range and user name.
 */
public final class Options extends ComplexElement implements SearchExpression {

   public final DeepTraversalExpression paging;
   public final RebuildResults rebuildResults;
   public final Range range;
   public final BodyPreference[] attachments;
   public final MimeSupport filter;
   public final Schema schema;
   public final BodyPartPreference contentType;
   public final RightsManagementSupport tasks;
   public final PictureOptions picture;
   public final UserName userName;
   public final PasswordExpression attachmentOptions;

   /**
    * Children are added in the order paging, rebuildResults, range, attachments, filter, schema,
    * partition, tasks, picture, userName, attachmentOptions, independent of the parameter order.
    * The partition argument is stored in contentType and rr in rebuildResults.
    */
   private Options(BodyPreference[] attachments,
                   MimeSupport filter,
                   Schema schema,
                   Range range,
                   DeepTraversalExpression paging,
                   RebuildResults rr,
                   BodyPartPreference partition,
                   RightsManagementSupport tasks,
                   UserName userName,
                   PasswordExpression attachmentOptions,
                   PictureOptions picture) {

      super();
      
      this.paging = paging;
      addChild(paging);
      this.rebuildResults = rr;
      addChild(rr);
      this.range = range;
      addChild(range);
      this.attachments = attachments;
      addChild(attachments);
      this.filter = filter;
      addChild(filter);
      this.schema = schema;
      addChild(schema);
      this.contentType = partition;
      addChild(partition);
      this.tasks = tasks;
      addChild(tasks);
      this.picture = picture;
      addChild(picture);
      this.userName = userName;
      addChild(userName);
      this.attachmentOptions = attachmentOptions;
      addChild(attachmentOptions);
   }

   /**
    * Fills attachments, range, paging and rebuildResults; every other field is null.
    */
   public Options(BodyPreference[] attachments,
                   Range range,
                   DeepTraversalExpression paging,
                   RebuildResults rr) {

      this(attachments, null, null, range, paging, rr, null, null, null, null, null);
   }
   
   /**
    * Fills range, userName, attachmentOptions and picture; every other field is null.
    */
   public Options(Range range,
                   UserName userName,
                   PasswordExpression attachmentOptions,
                   PictureOptions picture ) {

      this(null, null, null, range, null, null, null, null, userName, attachmentOptions, picture);
   }

   /**
    * Same as the overload above but without picture options, so picture stays null.
    */
   public Options(Range range,
                   UserName userName,
                   PasswordExpression attachmentOptions) {

      this(null, null, null, range, null, null, null, null, userName, attachmentOptions, null);
   }
   
   @Override
   public Namespace getType() {

      return SEARCH_TYPE;
   }

   @Override
   public String getName() {

      return "Options";
   }
}
