package com.lorrodor.yodeler;

import java.util.EventListener;

/**
 * This interface defines a listener this provides notification on the status of a QSoundDevice 
 */
public interface QSoundDeviceListener extends EventListener
{
    /**
     * Event for state changes on the sound device
     * 
     * @param event
     */
    public void soundDeviceEvent(QSoundDeviceEvent event);
    
    /**
     * Event for progress of the sound device
     * 
     * @param source
     */
    public void soundDeviceProgress(QSoundDevice source);
    
    /**
     * Event for an error that occurred with the sound device
     * 
     * @param source
     * @param error
     */
    public void soundDeviceError(QSoundDevice source, Exception error);
}
