/*
 * Wraps an event instance identifier as an InstanceId element; unlike the string options here it
 * builds on DateProperty and hands the raw string to that base class. It is written only for
 * protocol 14.0 or later, and it reaches Source through that class's three-argument constructor.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * A unique identifier for an event within the scope of a particular recurrence
 * series on the server.
 * 
 */
public final class InstanceIdOption extends DateProperty implements ComposeMailConstants
{
  private InstanceIdOption(String value)
  {
    super(value);
  }

  public static InstanceIdOption create(String value)
  {
    // Null input produces a null element, matching the other factories.
    return value != null ? new InstanceIdOption(value) : null;
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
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
    return "InstanceId";
  }
}
