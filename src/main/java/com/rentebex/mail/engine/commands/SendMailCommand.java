/*
 * Assembles a SendMail request from its option elements, each kept in a public final field and
 * also registered with addChild on the container. Callers reach only the public constructor, which
 * fixes status at null. write produces the SendMail block only for protocol 14.0 or later; for
 * older versions nothing is appended.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.rights.TemplateId;

/**
 * Sends an e-mail message to one or more recipients.
 * 
 */
public final class SendMailCommand extends ContainerElement implements ComposeMailConstants
{
  public final ClientIdOption clientId;
  public final AccountIdOption accountId;
  public final SaveInSentItemsOption saveInSentItems;
  public final MimeOption mime;
  public final TemplateId sentSettings;
  /**
   * The public constructor always leaves this null; only the private constructor can set it.
   */
  public final StatusOption status;

  private SendMailCommand(
      ClientIdOption clientId,
      AccountIdOption accountId,
      SaveInSentItemsOption saveInSentItems,
      MimeOption mime,
      TemplateId sentSettings,
      StatusOption status)
  {
    // Children are added in this fixed order: clientId, accountId, saveInSentItems, mime,
    // sentSettings, status. The public constructor's parameter order does not change it.
    this.clientId = clientId; addChild(this.clientId);
    this.accountId = accountId; addChild(this.accountId);
    this.saveInSentItems = saveInSentItems; addChild(this.saveInSentItems);
    this.mime = mime; addChild(this.mime);
    this.sentSettings = sentSettings; addChild(this.sentSettings);
    this.status = status; addChild(this.status);
  }

  public SendMailCommand(
          ClientIdOption clientId,
          SaveInSentItemsOption saveInSentItems,
          MimeOption mime,
          AccountIdOption accountId,
          TemplateId sentSettings)
  {
    // Reorders the arguments: accountId, taken fourth from callers, goes second into the private
    // constructor, and status is fixed at null.
    this(clientId, accountId,
        saveInSentItems,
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
    return "SendMail";
  }
}
