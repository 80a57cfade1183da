/*
 * Parses a list of unapproved ROM applications into a complex element holding one ApplicationName
 * child, which is also exposed as a public field.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * List of applications stored in ROM that are not approved to run on the
 * mobile device.
 */
public final class UnapprovedInRomApplicationList extends ComplexElement
   implements PolicySetting
{
   public final ApplicationName applicationName;

   private UnapprovedInRomApplicationList(ApplicationName applicationName_)
   {
      applicationName = applicationName_;

      addChild(applicationName_);
   }

   public static UnapprovedInRomApplicationList fromNode(Element element_)
   {
      ApplicationName applicationName_ = null;

      int contents_ = element_.getChildCount();
      // Each child is cast to Element and checked by name. When several ApplicationName children
      // appear, the last one wins and the earlier ones are dropped.
      for (int i = 0; i < contents_; ++i) {
         Element subElement_ = (Element)element_.getChild(i);
         String subName_ = subElement_.getName();

         applicationName_ = (subName_.equals("ApplicationName")) ? 
            ApplicationName.parse(subElement_) : applicationName_;
      }

      // If no ApplicationName child exists, the field is null and null is passed to addChild.
      return new UnapprovedInRomApplicationList(applicationName_);
   }

   @Override
   public Namespace getType()
   {
      return provisionType;
   }

   @Override
   public String getName()
   {
      return "UnapprovedInROMApplicationList";
   }
}
