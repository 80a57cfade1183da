/*
 * Holds a long identifier string, written as LongId for protocol 14.0 or later; the
 * single-argument constructor of SourceCommand uses it alone, leaving the folder, item and
 * instance slots null.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The value uniquely identifies a folder or e-mail in the store that the client
 * accesses.
 * 
 */
public final class LongIdOption extends StringElement implements ComposeMailConstants
{
  private LongIdOption(String value)
  {
    super(value);
  }

  public static LongIdOption create(String value)
  {
    // A null value gives a null element, so no LongId is built at all.
    return (value != null ? new LongIdOption(value) : null);
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
    // Below 14.0 the buffer is passed back untouched and nothing is appended.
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
    return "LongId";
  }
}
