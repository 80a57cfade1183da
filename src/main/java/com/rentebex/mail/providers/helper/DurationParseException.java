package com.rentebex.mail.providers.helper;

/**
 * Thrown when a duration, date or date list of a recurrence cannot be parsed.
 */
public class DurationParseException extends Exception
{
    /**
     * This is a checked exception, so every caller of Duration.parse must catch or declare it.
     */
    public DurationParseException(String message)
    {
        super(message);
    }
}
