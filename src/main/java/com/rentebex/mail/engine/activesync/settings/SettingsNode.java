/*
 * Shares the settings namespace constant that the implementing elements return from getNamespace.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface SettingsNode
{
	static final Namespace settingsNamespace = Namespace.SETTINGS;
}
