package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.b.b.b;

/**
 * The Url Element is used by the Server Element.
 */
public final class UrlElement
	extends StringElement
	implements AutodiscoverMarker
{
	public UrlElement(String url) {
		super(url);
	}
	
	/**
	 * Missing content gives an empty URL rather than null, so callers must check for emptiness,
	 * not null.
	 */
	public static UrlElement parse(b urlEl) {
		String url = "";
		if (urlEl.e() > 0) {
			url = (String)urlEl.f(0);
		}
		return new UrlElement(url);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Url";
	}
}
