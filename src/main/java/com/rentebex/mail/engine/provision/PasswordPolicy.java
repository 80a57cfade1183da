package com.rentebex.mail.engine.provision;

/**
 * Plain holder loaded both for the provisioned policy and for the user's own settings.
 */
public class PasswordPolicy {
    public boolean active = false;
    public int complexType = 0; // 1 - letter, 2 - number
    public int failAttemptLimit = 10;
    public int complexCharCount = 0; // limit to count of letter/number
    public int minLength = 4; // limit by password.length
    /**
     * Seconds.
     */
    public int lockTimeout = 5 * 60; // default 5min = 300s
    public int historyCount = 0; // history length

    // user password transient properties
    public int maxFailed = 0; // current

    public boolean recoveryEnabled = true;
    public boolean policyEnforced = false; // encrypted mode
    public boolean wipeEnabled = false;
    public boolean lockEnabled = false;
}
