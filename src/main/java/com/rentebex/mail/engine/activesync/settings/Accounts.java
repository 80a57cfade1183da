/*
 * Holds the list of Account entries. parse collects every Account child element into an array, and
 * create enforces the size limit. The private constructor exposes the array and adds each entry as
 * a child in input order. Like its entries, it renders nothing below ACCOUNTS_MINIMUM.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.Vector;

public final class Accounts extends ComplexElement implements SettingsNode
{
	// Properties.
	//
	public final Account2[] accounts;

	// Constructor.
	private Accounts(Account2 accounts[]) {
		this.accounts = accounts;
		addChildren(accounts);
	}

    // Static factory methods.
    //
	private static final int MAX_ACCOUNTS = 300;
    /**
     * Returns null for a null array or one longer than MAX_ACCOUNTS, so 300 entries are accepted
     * and 301 give null. An empty array is accepted.
     */
    public static Accounts create(Account2 accounts[]) {
    	return (accounts != null && accounts.length <= MAX_ACCOUNTS) ? new Accounts(accounts) : null;
    }
    public static Accounts parse(Element tree)
    {
		Vector v = new Vector();
    	int count = tree.getChildCount();
    	for (int i = 0; i < count; ++i) {
    		// Child elements only.
    		if (tree.getType(i) == Node.ELEMENT) {
    			Element node = (Element) tree.getChild(i);
    			String name = node.getName();
    			if (name.equals("Account")) {
    				Account2 account = Account2.parse(node);
    				v.add(account);
    			}
    		}
    	}
    	
    	// With no Account children this returns an Accounts holding an empty array, not null. More
    	// than 300 entries make parse itself return null through create.
    	return create((Account2[]) v.toArray(new Account2[0]));
    }

    /*
     * Accounts node only rendered for protocol versions >= ACCOUNTS_MINIMUM
     */
    @Override
    public StringBuffer render(StringBuffer output, Namespace activeNamespace,
            Namespace availableNamespaces[], ProtocolVersion version, ElementContext context) {
    	if (version.compareTo(ProtocolVersion.ACCOUNTS_MINIMUM) >= 0) {
        	return super.render(output, activeNamespace, availableNamespaces, version, context);
    	} else {
    		return output;
    	}
    }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "Accounts"; }
}
