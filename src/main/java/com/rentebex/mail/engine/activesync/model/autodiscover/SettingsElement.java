package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.b.b.b;

import java.util.Vector;

/**
 * List of servers from an autodiscover Action, in document order.
 */
public final class SettingsElement 
	extends ComplexElement
	implements AutodiscoverMarker
{
	private SettingsElement(ServerElement[] s) {
		this.servers = s;
		this.addChild(s);
	}
	
	/**
	 * Only "Server" children are kept. With none, servers is an empty array, so findServer can
	 * iterate it without a null check.
	 */
	public static SettingsElement parse(b setEl) {
		Vector vsv = new Vector();
		for(int i=0, len=setEl.e(); i < len; i++) {
			// only element children are examined
			if (setEl.g(i) != 2)
				continue;
			b elem = (b)setEl.f(i);
			if (elem.c().equals("Server")) {
				ServerElement servel = ServerElement.parse(elem);
				vsv.add(servel);
			}
		}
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
