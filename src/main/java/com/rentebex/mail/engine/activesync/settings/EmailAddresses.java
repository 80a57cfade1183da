/*
 * Groups the email addresses of an account or user. parse sorts the children into a list of
 * SmtpAddress values and a single PrimarySmtpAddress. The private constructor adds all SmtpAddress
 * children first and the primary one last, regardless of input order.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

import java.util.Vector;

public final class EmailAddresses extends ComplexElement implements SettingsNode
{
    public final SmtpAddress[] addresses;
	public final PrimarySmtpAddress primaryAddress;

	// Constructor.
    private EmailAddresses(SmtpAddress addresses[], PrimarySmtpAddress primaryAddress) {
    	this.addresses = addresses;
    	addChildren(addresses);
    	this.primaryAddress = primaryAddress;
    	addChild(primaryAddress);
    }
    
    // Static factory methods.
    //
    public static EmailAddresses parse(Element tree)
    {
    	Vector addresses = new Vector();
    	PrimarySmtpAddress primaryAddress = null;

    	int count = tree.getChildCount();
    	for (int i = 0; i < count; ++i) {
    		Element node = (Element) tree.getChild(i);
    		String name = node.getName();

            // SmtpAddress entries keep their input order and duplicates, while a repeated
            // PrimarySmtpAddress keeps only the last. Every child is cast to Element without a
            // type check, so all must be elements.
            if (name.equals("SmtpAddress")) {
            	addresses.add(SmtpAddress.parse(node));
            } else if (name.equals("PrimarySmtpAddress")) {
            	primaryAddress = PrimarySmtpAddress.parse(node);
            }
    	}

    	// With no SmtpAddress children the array is empty, and a missing primary leaves
    	// primaryAddress null.
    	return new EmailAddresses((SmtpAddress[]) addresses.toArray(new SmtpAddress[0]), primaryAddress);
    }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "EmailAddresses"; }
}
