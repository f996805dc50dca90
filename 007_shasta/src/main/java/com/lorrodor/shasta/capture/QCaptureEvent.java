package com.lorrodor.shasta.capture;

import java.util.EventObject;

/**
 * Capture event.
 */
public final class QCaptureEvent extends EventObject
{
	private static final long serialVersionUID = 8103004188174532305L;

	private QCaptureState state;
	private int screenCount;
	private int captureTime;
	private int elapsedTime;

	public QCaptureEvent(Object source, QCaptureState state)
	{
		super(source);
		this.state = state;
	}

    /**
     * Returns the capture state.
     *
     * @return Capture state
     */
    public QCaptureState getState()
    {
        return state;
    }

    /**
     * Specifies the capture state.
     *
     * @param state Capture state
     */
    public void setState(QCaptureState state)
    {
        this.state = state;
    }

	/**
	 * Returns the number of captured screens.
	 * @return Screen count
	 */
	public int getScreenCount()
	{
		return this.screenCount;
	}

	/**
	 * Specifies the number of captured screens.
	 * @param screenCount Screen count
	 */
	public void setScreenCount(int screenCount)
	{
		this.screenCount = screenCount;
	}

    /**
     * Returns the capture duration.
     *
     * @return Duration
     */
    public int getCaptureTime()
    {
        return this.captureTime;
    }

    /**
     * Specifies the capture duration.
     *
     * @param captureTime Capture duration
     */
    public void setCaptureTime(int captureTime)
    {
        this.captureTime = captureTime;
    }

    /**
     * Returns the elapsed time.
     *
     * @return Elapsed time
     */
    public int getElapsedTime()
    {
        return this.elapsedTime;
    }

    /**
     * Specifies the elapsed time.
     *
     * @param elapsedTime Elapsed time
     */
    public void setElapsedTime(int elapsedTime)
    {
        this.elapsedTime = elapsedTime;
    }
}
