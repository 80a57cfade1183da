/*
 * Holds a folder server ID string and writes it as a FolderId child of Source; output happens only
 * for protocol 14.0 or newer, and earlier versions leave the buffer as it was.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The server ID for the folder.
 * 
 */
public final class FolderIdOption extends StringElement implements ComposeMailConstants
{
  private FolderIdOption(String value)
  {
    super(value);
  }

  public static FolderIdOption create(String value)
  {
    // A null value gives a null element instead of a FolderId with no text.
    return (value != null ? new FolderIdOption(value) : null);
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
    // Versions below 14.0 skip writing entirely.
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
    return "FolderId";
  }

}
