/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.rentebex.mail.mdm.settingskey;

class SettingsPlaceholder {
}
