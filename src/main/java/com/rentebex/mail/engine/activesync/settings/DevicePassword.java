/*
 * Wraps the DevicePassword node in two forms. The public constructor builds the request form,
 * which carries only a Set2, and parse builds the response form, which carries only a
 * PasswordRecoveryStatus. Both pass through the private two-argument constructor, which adds the
 * information child ahead of the password child.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class DevicePassword extends ComplexElement implements SettingsNode
{
    // Properties.
    //
	public final Set2 information;
	public final PasswordRecoveryStatus password;

    // Constructor.
    private DevicePassword(Set2 information, PasswordRecoveryStatus password) {
    	this.information = information;
    	addChild(information);
    	this.password = password;
    	addChild(password);
    }

    // Constructor.
    public DevicePassword(Set2 information) { this(information, null); }
    // Constructor.
    private DevicePassword(PasswordRecoveryStatus password) { this(null, password); }

    // Static factory methods.
    //
    public static DevicePassword parse(Element tree)
    {
    	// Only child 0 is inspected. Any name other than Status makes parse return null, and
    	// further children are not looked at.
    	Element devicePasswordNode = (Element) tree.getChild(0);
    	return devicePasswordNode.getName().equals("Status") ?
    			new DevicePassword(PasswordRecoveryStatus.parse(devicePasswordNode)) :
    			null;
    }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "DevicePassword"; }
}
