/*
 * Assembles a SmartForward request from a Source naming the original message, the optional flags
 * and the new MIME text, each kept in a public final field and passed to addChild. Callers use the
 * public constructor, which fixes status at null and reorders its arguments into the private
 * constructor's child order. write emits the block only for protocol 14.0 or newer.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.rights.TemplateId;

/**
 * Forwards the e-mail message that is the specified source for it.
 * 
 */
public final class SmartForwardCommand extends ContainerElement implements ComposeMailConstants
{
  public final ClientIdOption clientId;
  /**
   * Identifies the message being forwarded; it is built from a folder and item ID, from a long ID
   * alone, or from a folder, item and instance ID.
   */
  public final SourceCommand source;
  public final AccountIdOption accountId;
  public final SaveInSentItemsOption saveInSentItems;
  public final ReplaceMimeOption replaceMime;
  public final MimeOption mime;
  public final TemplateId sentSettings;
  public final StatusOption status;

  private SmartForwardCommand(
      ClientIdOption clientId,
      SourceCommand source,
      AccountIdOption accountId,
      SaveInSentItemsOption saveInSentItems,
      ReplaceMimeOption replaceMime,
      MimeOption mime,
      TemplateId sentSettings,
      StatusOption status)
  {
    // addChild runs in field order, so the children follow this sequence rather than the parameter
    // order of the public constructor.
    this.clientId = clientId; addChild(this.clientId);
    this.source = source; addChild(this.source);
    this.accountId = accountId; addChild(this.accountId);
    this.saveInSentItems = saveInSentItems; addChild(this.saveInSentItems);
    this.replaceMime = replaceMime; addChild(this.replaceMime);
    this.mime = mime; addChild(this.mime);
    this.sentSettings = sentSettings; addChild(this.sentSettings);
    this.status = status; addChild(this.status);
  }

  public SmartForwardCommand(
      ClientIdOption clientId,
      SourceCommand source,
      SaveInSentItemsOption saveInSentItems,
      ReplaceMimeOption replaceMime,
      MimeOption mime,
      AccountIdOption accountId,
      TemplateId sentSettings)
  {
    // accountId, sixth in the public signature, moves to third here, and status is passed as null.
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
    return "SmartForward";
  }
}
