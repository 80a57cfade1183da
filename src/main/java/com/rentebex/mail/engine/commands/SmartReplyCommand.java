/*
 * Assembles a SmartReply request from a Source for the message being replied to, the optional
 * flags and the reply's MIME text. Each option lands in a public final field and is handed to
 * addChild in the private constructor's order. The public constructor is the only one callers
 * reach, and it passes status as null. Nothing is written unless the protocol is 14.0 or later.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.rights.TemplateId;

/**
 * Sends a reply message to the e-mail message that is the specified source for
 * it.
 * 
 */
public final class SmartReplyCommand extends ContainerElement implements ComposeMailConstants
{
  public final ClientIdOption clientId;
  /**
   * Points at the original message; SourceCommand offers folder plus item ID, long ID alone, or
   * folder, item and instance ID.
   */
  public final SourceCommand source;
  public final AccountIdOption accountId;
  public final SaveInSentItemsOption saveInSentItems;
  /**
   * This is non-null only when the caller built the flag through ReplaceMimeOption.create(true),
   * since that class's constructor is private.
   */
  public final ReplaceMimeOption replaceMime;
  public final MimeOption mime;
  public final TemplateId sentSettings;
  public final StatusOption status;

  private SmartReplyCommand(
      ClientIdOption clientId,
      SourceCommand source,
      AccountIdOption accountId,
      SaveInSentItemsOption saveInSentItems,
      ReplaceMimeOption replaceMime,
      MimeOption mime,
      TemplateId sentSettings,
      StatusOption status)
  {
    this.clientId = clientId; addChild(this.clientId);
    this.source = source; addChild(this.source);
    this.accountId = accountId; addChild(this.accountId);
    this.saveInSentItems = saveInSentItems; addChild(this.saveInSentItems);
    this.replaceMime = replaceMime; addChild(this.replaceMime);
    this.mime = mime; addChild(this.mime);
    this.sentSettings = sentSettings; addChild(this.sentSettings);
    this.status = status; addChild(this.status);
  }

  public SmartReplyCommand(
      ClientIdOption clientId,
      SourceCommand source,
      SaveInSentItemsOption saveInSentItems,
      ReplaceMimeOption replaceMime,
      MimeOption mime,
      AccountIdOption accountId,
      TemplateId sentSettings)
  {
    // The argument order differs from the public signature because accountId moves from sixth to
    // third. The children are therefore added as clientId, source, accountId, saveInSentItems,
    // replaceMime, mime, sentSettings, status.
    this(clientId, source, accountId,
        saveInSentItems, replaceMime,
        mime,
        sentSettings,
        null);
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
  public Namespace[] getNamespaces()
  {
    return null;
  }

  @Override
  public String getTagName()
  {
    return "SmartReply";
  }
}
