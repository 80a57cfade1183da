/*
 * Holds an item server ID string, written as ItemId inside Source for protocol 14.0 or newer; for
 * older versions write returns the buffer unchanged.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The server ID for the item.
 * 
 */
public final class ItemIdOption extends StringElement implements ComposeMailConstants
{
  private ItemIdOption(String value)
  {
    super(value);
  }

  public static ItemIdOption create(String value)
  {
    // The factory is the only entry point because the constructor is private; a null value yields
    // null.
    return (value != null ? new ItemIdOption(value) : null);
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
    // Uses the same 14.0 gate as the enclosing Source element.
    if (v.compareTo(ProtocolVersion.V14_0) >= 0) {
      return super.write(buf, defaultNs, namespaces, v, ctx);
    }
    else {
      return buf;
    }
  }

  @Override
  public Namespace getNamespace()
  {
    return composeMailType;
  }

  @Override
  public String getTagName()
  {
    return "ItemId";
  }

}
