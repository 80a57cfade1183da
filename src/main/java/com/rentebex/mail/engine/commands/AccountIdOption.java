/*
 * Wraps the account identifier string as a compose-mail element; the private constructor forces
 * callers through create, which maps a null value to a null element.
 */
package com.rentebex.mail.engine.commands;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * A value identifying the account configured on the mobile device that
 * is requesting the operation.
 * 
 */
public final class AccountIdOption extends StringElement implements ComposeMailConstants
{
  private AccountIdOption(String value)
  {
    super(value);
  }

  public static AccountIdOption create(String value)
  {
    return (value != null ? new AccountIdOption(value) : null);
  }

  @Override
  public StringBuffer write(final StringBuffer buf, final Namespace defaultNs,
      final Namespace[] namespaces, final ProtocolVersion v, final ElementContext ctx)
  {
    // The threshold here is 14.1, unlike the 14.0 threshold of the other compose-mail elements:
    // for 14.0 or any older version the buffer is returned unchanged, so no AccountId tag appears.
    if (v.compareTo(ProtocolVersion.V14_1) >= 0) {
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
    return "AccountId";
  }
}
