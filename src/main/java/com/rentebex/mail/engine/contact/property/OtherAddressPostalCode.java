/*
 * Contact text property named OtherAddressPostalCode in the contact category's default namespace,
 * created only through of or parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class OtherAddressPostalCode extends StringElement
implements ContactCategory
{
	private OtherAddressPostalCode(final String value)
	{
		super(value);
	}

	/**
	 * A null value gives null; parse always passes a string, so a childless element becomes an
	 * instance with empty text.
	 */
	public static OtherAddressPostalCode of(final String value)
	{
		return (value != null)?
			new OtherAddressPostalCode(value): null;
	}

	public static OtherAddressPostalCode parse(final Element node)
	{
		return OtherAddressPostalCode.of(
			(node.getChildCount() > 0)?
				(String)node.getChild(0): "");
	}

	@Override
	public final Namespace getNamespace()
	{
		return defaultCategory;
	}

	@Override
	public final String getName()
	{
		return "OtherAddressPostalCode";
	}
}
