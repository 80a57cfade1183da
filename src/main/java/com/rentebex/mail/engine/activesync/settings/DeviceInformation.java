/*
 * Wraps the DeviceInformation node in two forms. The public constructor builds the request form,
 * which carries only a Set2, and parse builds the response form, which carries only a
 * DeviceInformationStatus. Both go through the private two-argument constructor, which adds the
 * information child before the status child.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class DeviceInformation extends ComplexElement implements SettingsNode
{
    // Properties.
    //
	public final Set2 information;
	public final DeviceInformationStatus status;
	
    // Constructor.
    private DeviceInformation(Set2 information, DeviceInformationStatus status) {
    	this.information = information;
    	addChild(information);
    	this.status = status;
    	addChild(status);
    }

    // Constructor.
    public DeviceInformation(Set2 information) { this(information, null); }
    // Constructor.
    private DeviceInformation(DeviceInformationStatus status) { this(null, status); }

    // Static factory methods.
    //
    public static DeviceInformation parse(Element tree)
    {
    	// Only the first child is examined. If it is not named Status the result is null, and any
    	// later children are ignored.
    	Element deviceInformationNode = (Element) tree.getChild(0);
    	return deviceInformationNode.getName().equals("Status") ?
    			new DeviceInformation(DeviceInformationStatus.parse(deviceInformationNode)) :
    			null;
    }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "DeviceInformation"; }
}
