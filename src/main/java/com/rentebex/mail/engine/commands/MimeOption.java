/*
 * Wraps the full MIME message text as a MIME element in the compose-mail namespace; it is a child
 * of SendMail, SmartReply and SmartForward and is written only when the protocol is 14.0 or newer.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * A MIME-formatted e-mail message to send to the recipient of an e-mail
 * message.
 * 
 */
public final class MimeOption extends StringElement implements ComposeMailConstants
{
  private MimeOption(String value)
  {
    super(value);
  }

  public static MimeOption create(String value)
  {
    // Null text yields a null element instead of an empty MIME tag.
    return (value != null ? new MimeOption(value) : null);
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
    // Older versions get nothing appended.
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
    return "MIME";
  }
}
