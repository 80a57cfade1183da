/*
 * Unchecked exception with a fixed message; methods that throw it need not declare it.
 */
package com.rentebex.mail.engine;

/**
 * Mailbox 未准备好
 */
public class MailboxNotReadyException extends RuntimeException {

    public MailboxNotReadyException() {
        super("The mailbox is not ready");
    }

}
