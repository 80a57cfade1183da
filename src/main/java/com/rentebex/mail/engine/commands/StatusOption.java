/*
 * Carries an integer status code as a Status element. Unlike the other options here it has a
 * public constructor and no null-returning factory, since an int cannot be null. Like the rest,
 * write appends it only for protocol 14.0 or later.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * The status code of a compose mail operation.
 * 
 */
public final class StatusOption extends IntegerProperty implements ComposeMailConstants
{
  public StatusOption(int value)
  {
    super(value);
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
    // Below 14.0 the buffer is returned as is, with no Status tag.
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
  public String getTagName() {
    return "Status";
  }
}
