/*
 * Callback that is told whether a countdown timer finished or was canceled.
 */
package com.lorrodor.yodeler;

public interface QSoundCountdownTimerCallback 
{
    public void countdownTimerCompleted();
    public void countdownTimerCanceled();
}
