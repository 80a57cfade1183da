package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * ELEMENT: A LIST or String element that contains the entire EASProvisionDoc
 * or an equivalent WAP provisioning XML document
 */
public class PolicyData extends ComplexElement implements PolicySetting
{
   public final String rawXml;
   public final ProvisionDoc settings;

   /**
    * Exactly one of rawXml and settings is non-null; only the document form has a child element.
    */
   private PolicyData(ProvisionDoc document_)
   {
      this.rawXml = null;
      this.settings = document_;
      addChild(document_);
   }

   private PolicyData(String text_)
   {
      this.rawXml = text_;
      this.settings = null;
   }

   public static PolicyData fromNode(Element element_)
   {
      PolicyData result;

      // An empty element, or a child element other than EASProvisionDoc, becomes empty text, so
      // this method never returns null.
      if (element_.getChildCount() > 0)
      {
         // node type 2 is a child element; anything else is taken as text
         if (element_.getType(0) != Node.ELEMENT)
         {
            String value_ = (String)element_.getChild(0);
            result = new PolicyData(value_);
         }
         else
         {
            Element subElement_ = (Element)element_.getChild(0);
            String subName_ = subElement_.getName();

            if (subName_.equals("EASProvisionDoc"))
               result = new PolicyData(ProvisionDoc.parse(subElement_));
            else
               result = new PolicyData("");
         }
      }
      else
         result = new PolicyData("");

      return result;
   }

   @Override
   protected String getValue()
   {
      // Text mode returns the raw string, because no child element exists to render.
      return (settings != null) ? super.getValue() : rawXml;
   }

   @Override
   public String toString()
   {
      String result;
      if (settings != null)
         result = super.toString();
      else
      {
         StringBuffer buffer_ = new StringBuffer();
         // Indentation is three spaces per depth level, so at depth 2 the line starts with six
         // spaces.
         for (int i = 0; i < depth; ++i)
            buffer_.append("   ");
         result = buffer_.append(getName() + ": " + rawXml).toString();
      }
      return result;
   }

   @Override
   public Namespace getType()
   {
      return provisionType;
   }

   @Override
   public String getName()
   {
      return "Data";
   }
}
