/*
 * Represents one OofMessage block of out-of-office settings. parse scans child elements by name
 * into six optional parts. The public constructor, also usable for building requests, stores each
 * part in a field and adds it as a child in a fixed order: the three audience markers, Enabled,
 * ReplyMessage, BodyType. Rendering therefore follows that order regardless of input order.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class OofMessage extends ComplexElement implements SettingsNode
{
	// Properties.
	//
	public final AppliesToInternal appliesToInternal;
	public final AppliesToExternalKnown appliesToExternalKnown;
	public final AppliesToExternalUnknown appliesToExternalUnknown;
	public final OofEnabled enabled;
	public final ReplyMessage replyMessage;
	public final BodyType bodyType;

	// Constructor.
	public OofMessage(AppliesToInternal appliesToInternal,
			AppliesToExternalKnown appliesToExternalKnown,
			AppliesToExternalUnknown appliesToExternalUnknown,
			OofEnabled enabled,
			ReplyMessage replyMessage,
			BodyType bodyType)
	{
		this.appliesToInternal = appliesToInternal;
		addChild(appliesToInternal);
		this.appliesToExternalKnown = appliesToExternalKnown;
		addChild(appliesToExternalKnown);
		this.appliesToExternalUnknown = appliesToExternalUnknown;
		addChild(appliesToExternalUnknown);
		this.enabled = enabled;
		addChild(enabled);
		this.replyMessage = replyMessage;
		addChild(replyMessage);
		this.bodyType = bodyType;
		addChild(bodyType);
	}

	// Static factory methods.
	//
	public static OofMessage parse(Element tree)
	{
		AppliesToInternal appliesToInternal = null;
		AppliesToExternalKnown appliesToExternalKnown = null;
		AppliesToExternalUnknown appliesToExternalUnknown = null;
		OofEnabled enabled = null;
		ReplyMessage replyMessage = null;
		BodyType bodyType = null;

		int count = tree.getChildCount();
		// Each child must be an element, since it is cast without a type check. Unknown tags are
		// skipped, and a repeated tag keeps only the last value.
		for ( int i=0; i<count; ++i ) {
			Element node = (Element) tree.getChild(i);
			String name = node.getName();

			// The three audience tags act as flags: their presence creates an empty marker, and
			// any content inside them is ignored.
			if (name.equals("AppliesToInternal")) {
				appliesToInternal = new AppliesToInternal(); 
			} else if (name.equals("AppliesToExternalKnown")) {
				appliesToExternalKnown = new AppliesToExternalKnown();
			} else if (name.equals("AppliesToExternalUnknown")) {
				appliesToExternalUnknown = new AppliesToExternalUnknown();
			} else if (name.equals("Enabled")) {
				enabled = OofEnabled.parse(node);
			} else if (name.equals("ReplyMessage")) {
				replyMessage = ReplyMessage.parse(node);
			} else if (name.equals("BodyType")) {
				bodyType = BodyType.parse(node);
			}
		}

		// Parts that were not present stay null, so a block holding only Enabled yields five null
		// fields.
		return new OofMessage(appliesToInternal,
				appliesToExternalKnown,
				appliesToExternalUnknown,
				enabled,
				replyMessage,
				bodyType);
	}

	@Override public Namespace getNamespace() { return settingsNamespace; }
	@Override public String getName() { return "OofMessage"; }
}
