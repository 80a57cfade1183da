/*
 * Supplies the one namespace that every element class here returns from getNamespace.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface ComposeMailConstants
{
  public final static Namespace composeMailType = Namespace.COMPOSE_MAIL;
}
