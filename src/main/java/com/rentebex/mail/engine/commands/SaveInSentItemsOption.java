package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Flag element asking that a sent message be saved in the Sent Items folder
 * on the server.
 * 
 */
public final class SaveInSentItemsOption extends EmptyElement implements ComposeMailConstants
{
  private SaveInSentItemsOption() {}

  /**
   * False gives null, because the flag means something only when the empty tag is present.
   */
  public static SaveInSentItemsOption create(boolean value)
  {
    return (value ? new SaveInSentItemsOption() : null);
  }

  /** The requests write the flag only when this text is "true". */
  @Override
  public String getText()
  {
    return "true";
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
    // Below 14.0 the tag is not written even when the flag was set.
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
    return "SaveInSentItems";
  }
}
