package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * The Server Element is used by the Settings Element.
 */
public final class ServerElement
	extends ComplexElement
	implements AutodiscoverMarker
{
	/**
	 * All four parts are optional and may be null. Children are registered as type, url, name,
	 * server data.
	 */
	private ServerElement(ServiceType type_, UrlElement url_, NameElement name_, ServerDataElement data) {
		this.type = type_;
		this.addChild(type_);
		this.url = url_;
		this.addChild(url_);
		this.name = name_;
		this.addChild(name_);
		this.serverData = data;
		this.addChild(data);
	}
	
	/**
	 * Tags are matched by exact case-sensitive name, and the last occurrence of each one wins.
	 * Type is parsed by ServiceType.parse, and findServer later compares the result by reference.
	 */
	public static ServerElement parse(Element servEl) {
		ServiceType typeel = null;
		UrlElement urlel = null;
		NameElement nameel = null;
		ServerDataElement datael = null;
		for(int i = 0, len = servEl.getChildCount(); i < len; i++) {
			// only element children are examined
			if (servEl.getType(i) != Node.ELEMENT)
				continue;
			Element elem = (Element)servEl.getChild(i);
			String tag = elem.getName();
			if (tag.equals("Type")) {
				typeel = ServiceType.parse(elem);
			}
			else if (tag.equals("Url")) {
				urlel = UrlElement.parse(elem);
			}
			else if (tag.equals("Name")) {
				nameel = NameElement.parse(elem);
			}
			else if (tag.equals("ServerData")) {
				datael = ServerDataElement.parse(elem);
			}
		}
		return new ServerElement(typeel, urlel, nameel, datael);
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Server";
	}
	
	
	public final ServiceType type;
	public final UrlElement url;
	public final NameElement name;
	public final ServerDataElement serverData;
}
