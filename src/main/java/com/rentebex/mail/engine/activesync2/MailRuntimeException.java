/*
 * Unchecked exception carrying a message, a cause or both; callers need not declare it in throws
 * clauses.
 */
package com.rentebex.mail.engine.activesync2;

public class MailRuntimeException extends RuntimeException {
    public MailRuntimeException(String message) {
        super(message);
    }
    public MailRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
    public MailRuntimeException(Throwable cause) {
        super(cause);
    }
}
