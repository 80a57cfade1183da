/*
 * Single-method callback that receives an integer progress value named percent.
 */
package com.rentebex.mail.engine;

public interface ProgressListener
{
    public void onProgress(int percent);
}
