package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * The Response Element is used by the AutodiscoverResponse.
 */
public final class ResponseElement
	extends ComplexElement
	implements AutodiscoverMarker
{
	private ResponseElement(CultureElement cult_, UserElement user_, ActionElement act_, ErrorElement err_) {
		this.culture = cult_;
		this.addChild(cult_);
		this.user = user_;
		this.addChild(user_);
		this.action = act_;
		this.addChild(act_);
		this.error = err_;
		this.addChild(err_);
	}
	
	/**
	 * Unknown tags are skipped. For Culture, User, Action and Error, a later occurrence replaces
	 * an earlier one, and absent ones stay null.
	 */
	public static ResponseElement parse(Element respRlEl) {
		CultureElement culture = null;
		UserElement user = null;
		ActionElement act = null;
		ErrorElement err = null;
		for(int i = 0, len = respRlEl.getChildCount(); i < len; i++) {
			// only element children are examined
			if (respRlEl.getType(i) != Node.ELEMENT)
				continue;
			Element elem = (Element)respRlEl.getChild(i);
			String tag = elem.getName();
			if (tag.equals("Culture")) {
				culture = CultureElement.parse(elem);
			}
			else if (tag.equals("User")) {
				user = UserElement.parse(elem);
			}
			else if (tag.equals("Action")) {
				act = ActionElement.parse(elem);
			}
			else if (tag.equals("Error")) {
				err = ErrorElement.parse(elem);
			}
		}
		return new ResponseElement(culture, user, act, err);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Response";
	}
	
	/**
	 * Matches by reference (==), not by value, so only a ServiceType instance identical to the
	 * parsed one will match. Returns the first match in document order, or null when there is no
	 * Action, no Settings, or no match.
	 */
	public ServerElement findServer(ServiceType type_) {
		if (this.action != null && this.action.settings != null) {
			for (ServerElement serv : this.action.settings.servers) {
				if (serv.type == type_) {
					return serv;
				}
			}
		}
		return null;
	}
	
	
	public final CultureElement culture;
	public final UserElement user;
	public final ActionElement action;
	public final ErrorElement error;
}
