/*
 * Groups the identifiers that name the message a SmartReply or SmartForward works on. Three public
 * constructors cover the allowed combinations: folder and item ID, long ID alone, or folder, item
 * and instance ID. Each funnels into the private constructor with nulls in the unused slots, and
 * write emits Source only for protocol 14.0 or newer.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Defines the source folder and message for
 * {@link SmartReplyCommand} and {@link SmartForwardCommand} commands.
 * 
 */
public final class SourceCommand extends ComplexElement implements ComposeMailConstants
{
  public final FolderIdOption folderId;
  public final ItemIdOption itemId;
  public final LongIdOption longId;
  public final InstanceIdOption instanceId;

  private SourceCommand(
      FolderIdOption folderId,
      ItemIdOption itemId,
      LongIdOption longId,
      InstanceIdOption instanceId)
  {
    // Children are registered as folder, item, long ID, then instance, whichever public
    // constructor was used.
    this.folderId = folderId; addChild(folderId);
    this.itemId = itemId; addChild(this.itemId);
    this.longId = longId; addChild(this.longId);
    this.instanceId = instanceId; addChild(this.instanceId);
  }

  public SourceCommand(FolderIdOption folderId, ItemIdOption itemId)
  {
    this(folderId, itemId, null, null);
  }

  /**
   * With a long ID, the folder, item and instance slots are all left null.
   */
  public SourceCommand(LongIdOption longId)
  {
    this(null, null, longId, null);
  }

  public SourceCommand(FolderIdOption folderId, ItemIdOption itemId, InstanceIdOption instanceId)
  {
    this(folderId, itemId, null, instanceId);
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
    return "Source";
  }
}
