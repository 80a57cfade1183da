/*
 * Empty class whose only member is a package-private no-argument constructor.
 */
package com.rentebex.mail.ui.mail;

class Placeholder
{
    Placeholder()
    {
    }
}
