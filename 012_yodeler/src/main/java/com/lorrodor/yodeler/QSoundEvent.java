package com.lorrodor.yodeler;

import java.util.EventObject;

/**
 * Event used to provide state mapping between current UI state and the recorded sound on
 * the hardware.
 */
public final class QSoundEvent extends EventObject
{
    private static final long serialVersionUID = -5248939703116148700L;

    /** State of this event. */
    private QSoundState state_;

    /**
     * Default constructor.
     * 
     * @param source
     *            Object that caused the state change.
     * @param state
     *            State change.
     */
    public QSoundEvent(Object source, QSoundState state)
    {
        super(source);
        state_ = state;
    }

    /**
     * @return Return the state of this event.
     */
    public QSoundState getState()
    {
        return state_;
    }
}
