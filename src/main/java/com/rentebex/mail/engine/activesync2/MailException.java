/*
 * Unchecked exception carrying a message, a cause or both, so callers need not declare or catch
 * it.
 */
package com.rentebex.mail.engine.activesync2;

public class MailException extends RuntimeException {
    public MailException(String message) {
        super(message);
    }
    public MailException(String message, Throwable cause) {
        super(message, cause);
    }
    public MailException(Throwable cause) {
        super(cause);
    }
}
