/*
 * Root Autodiscover node, either parsed from a server reply or built around outgoing requests.
 * parse collects every direct Response child, in document order, into a ResponseElement array,
 * while the public constructor takes RequestElement objects instead. Both routes end in one
 * private constructor that passes null for the other kind, so a parsed node always has null
 * requests and a built one always has null responses.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.Vector;

public final class AutodiscoverResponse
	extends ContainerElement
	implements AutodiscoverMarker
{
	private AutodiscoverResponse(ResponseElement[] respEls) {
		this(respEls, null);
	}
	
	public AutodiscoverResponse(RequestElement[] reqEls) {
		this(null, reqEls);
	}
	
	private AutodiscoverResponse(ResponseElement[] respEl, RequestElement[] reqEls) {
		this.responses = respEl;
		this.addChild(respEl);
		this.requests = reqEls;
		this.addChild(reqEls);
	}
	
	public static AutodiscoverResponse parse(Element rspAtDsc) {
		Vector rspLst = new Vector();
		for(int i=0, len=rspAtDsc.getChildCount(); i < len; i++) {
			// only element children are examined
			if (rspAtDsc.getType(i) != Node.ELEMENT)
				continue;
			Element elem = (Element)rspAtDsc.getChild(i);
			if (elem.getName().equals("Response")) {
				ResponseElement respel = ResponseElement.parse(elem);
				rspLst.add(respel);
			}
		}
		// An Autodiscover element with no Response children yields an empty array rather than
		// null, so callers can iterate responses without a null check.
		return new AutodiscoverResponse((ResponseElement[])rspLst.toArray(new ResponseElement[0]));
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Autodiscover";
	}
	@Override
	public final Namespace[] getExtraNamespaces() {
		return null;
	}
	
	
	public final ResponseElement[] responses;
	public final RequestElement[] requests;
}
