/*
 * Contract for being told when a request starts and finishes.
 */
package com.rentebex.mail.engine.command;

public interface RequestListener {
    void onStart();
    void onFinish();
}
