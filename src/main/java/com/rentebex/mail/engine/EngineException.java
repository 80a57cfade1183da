/*
 * Checked exception type with an optional message.
 */
package com.rentebex.mail.engine;

public class EngineException extends Exception
{
    public EngineException()
    {
    }

    public EngineException(String s)
    {
        super(s);
    }
}
