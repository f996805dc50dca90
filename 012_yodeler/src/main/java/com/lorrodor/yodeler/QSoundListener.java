/*
 * Callback contract for receiving QSoundEvent notifications.
 */
package com.lorrodor.yodeler;

import java.util.EventListener;

public interface QSoundListener extends EventListener
{
    /**
     * Sole abstract method, so implementations can be written as lambdas.
     */
    public void soundEvent(QSoundEvent soundEvent);
}
