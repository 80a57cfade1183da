/*
 * Settings node holding the server entries of an Action. parse keeps every direct Server child, in
 * document order, as a ServerElement and wraps them in an array. The private constructor stores
 * that array and passes it to addChild.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.Vector;

public final class SettingsElement 
	extends ComplexElement
	implements AutodiscoverMarker
{
	private SettingsElement(ServerElement[] s) {
		this.servers = s;
		this.addChild(s);
	}
	
	public static SettingsElement parse(Element setEl) {
		Vector vsv = new Vector();
		for(int i=0, len=setEl.getChildCount(); i < len; i++) {
			// only element children are examined
			if (setEl.getType(i) != Node.ELEMENT)
				continue;
			Element elem = (Element)setEl.getChild(i);
			if (elem.getName().equals("Server")) {
				ServerElement servel = ServerElement.parse(elem);
				vsv.add(servel);
			}
		}
		// With no Server children the array is empty rather than null, so
		// ResponseElement.findServer can loop over it directly.
		return new SettingsElement((ServerElement[])vsv.toArray(new ServerElement[0]));
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Settings";
	}
	
	
	public final ServerElement[] servers;
}
