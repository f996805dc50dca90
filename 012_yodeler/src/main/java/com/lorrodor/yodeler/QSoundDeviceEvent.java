package com.lorrodor.yodeler;

import java.util.EventObject;

/**
 * Event representing a change in state of a sound device (play or record).
 */
public final class QSoundDeviceEvent extends EventObject
{
    private static final long serialVersionUID = -8228526979674167903L;

    /** State of this event. */
    private QSoundDeviceState state_;

    /**
     * Default constructor.
     * 
     * @param device
     *            Sound device that caused the state change.
     * @param state
     *            State change.
     */
    public QSoundDeviceEvent(QSoundDevice device, QSoundDeviceState state)
    {
        // The device becomes the event source, which is why getSoundDevice can cast getSource back
        // to QSoundDevice.
        super(device);
        state_ = state;
    }

    /**
     * @return Device that caused this state change.
     */
    public QSoundDevice getSoundDevice()
    {
        return (QSoundDevice) getSource();
    }

    /**
     * @return Return the state of this event.
     */
    public QSoundDeviceState getState()
    {
        return state_;
    }
}
