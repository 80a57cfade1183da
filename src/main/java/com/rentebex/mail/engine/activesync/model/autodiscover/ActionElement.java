/*
 * Builds an immutable Action node from a kXML DOM element. parse walks the element's direct
 * children and hands each Settings, Redirect or Error child to that type's own parse. It then
 * passes the three results to the private constructor, which stores each in a public final field
 * and also passes it to addChild. A part whose tag is absent stays null.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public final class ActionElement
	extends ComplexElement
	implements AutodiscoverMarker
{
	private ActionElement(SettingsElement settings, RedirectType redirect, ErrorElement error) {
		this.settings = settings;
		this.addChild(this.settings);
		this.redirect = redirect;
		this.addChild(redirect);
		this.error = error;
		this.addChild(error);
	}
	
	/**
	 * Tag names are compared exactly and case-sensitively. Unknown tags are ignored, and a
	 * repeated tag overwrites the earlier result, so the last one wins.
	 */
	public static ActionElement parse(Element actEl) {
		SettingsElement settings = null;
		RedirectType redirect = null;
		ErrorElement error = null;
		for(int i = 0, len = actEl.getChildCount(); i < len; i++) {
			// only element children are examined
			if (actEl.getType(i) != Node.ELEMENT)
				continue;
			Element elem = (Element)actEl.getChild(i);
			String tag = elem.getName();
			if (tag.equals("Settings")) {
				settings = SettingsElement.parse(elem);
			}
			else if (tag.equals("Redirect")) {
				redirect = RedirectType.parse(elem);
			}
			else if (tag.equals("Error")) {
				error = ErrorElement.parse(elem);
			}
		}
		return new ActionElement(settings, redirect, error);
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Action";
	}
	
	
	public final SettingsElement settings;
	public final RedirectType redirect;
	public final ErrorElement error;
}
