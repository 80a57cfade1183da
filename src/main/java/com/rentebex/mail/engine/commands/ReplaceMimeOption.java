/*
 * Represents a ReplaceMime flag with no content, whose presence alone carries the meaning:
 * create(true) builds one and create(false) returns null. SmartReply and SmartForward hold it, and
 * write emits it only for protocol 14.0 or later.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Flag element marking that the supplied MIME content replaces the original
 * message content.
 * 
 */
public final class ReplaceMimeOption extends EmptyElement implements ComposeMailConstants
{
  /**
   * No value is stored; the element's type and presence are the flag itself.
   */
  private ReplaceMimeOption() {}

  public static ReplaceMimeOption create(boolean value)
  {
    return (value ? new ReplaceMimeOption() : null);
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
    return "ReplaceMime";
  }
}
