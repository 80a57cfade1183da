/*
 * Represents the policy type string sent in provisioning requests, with two shared instances
 * holding the WAP and EAS type names. When written, appendOpen ignores the element's own value and
 * emits whichever of the two names fits the protocol version. A parsed instance and a constant
 * therefore produce the same output for a given version.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

/**
 * Name of policy type.  Valid values are WAP provisioning XML and
 * Exchange ActiveSync (EAS) provisioning WBXML.
 */
public final class PolicyTypeSetting extends StringElement implements PolicySetting
{
   public static final PolicyTypeSetting wapProvisioning = new PolicyTypeSetting("MS-WAP-Provisioning-XML");
   public static final PolicyTypeSetting easProvisioning = new PolicyTypeSetting("MS-EAS-Provisioning-WBXML");

   PolicyTypeSetting(String name_)
   {
      super(name_);
   }

   public static PolicyTypeSetting fromNode(Element element_)
   {
      String value_ = (element_.getChildCount() > 0) ? (String)element_.getChild(0) : "";
      // Keeps any text, including the empty string for a childless element, and makes no check
      // against the two known names.
      return new PolicyTypeSetting(value_);
   }

   @Override
   public StringBuffer appendOpen(StringBuffer buffer_,
                                  Namespace parentSpace_,
                                  Namespace[] namespaces_,
                                  ProtocolVersion version_,
                                  ElementContext context_)
   {
      super.appendOpen(buffer_, parentSpace_, namespaces_);
      // earlier protocol versions use WAP provisioning
      if (version_.compareTo(ProtocolVersion.EAS_PROVISIONING) < 0)
         buffer_.append(wapProvisioning.getValue());
      else
         buffer_.append(easProvisioning.getValue());
      // The close tag is written here, so this method outputs the whole element rather than only
      // its opening tag.
      super.appendClose(buffer_, parentSpace_);

      return buffer_;
   }

   @Override
   public Namespace getType() { return provisionType; }

   @Override
   public String getName()
   {
      return "PolicyType";
   }
}
