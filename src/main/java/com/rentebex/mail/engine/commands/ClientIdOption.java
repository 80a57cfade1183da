/*
 * Carries the client identifier string as a ClientId element in the compose-mail namespace; it
 * reaches the output only when the protocol version is 14.0 or later.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * A string value that tracks status and state information for a client
 * application.
 * 
 */
public final class ClientIdOption extends StringElement implements ComposeMailConstants
{
  private ClientIdOption(String value)
  {
    super(value);
  }

  public static ClientIdOption create(String value)
  {
    // Null in, null out, so callers can pass an optional value straight through and get no element
    // for it.
    return value != null ? new ClientIdOption(value) : null;
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
    // A compareTo result at or above zero means v is 14.0 or newer; otherwise the buffer comes
    // back exactly as given.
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
    return "ClientId";
  }
}
