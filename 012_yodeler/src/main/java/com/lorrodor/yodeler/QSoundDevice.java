package com.lorrodor.yodeler;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Abstract base class used to represent a SoundPlayback or SoundRecording device.
 */
public abstract class QSoundDevice implements Runnable
{
    static final Logger logger_ = LogManager.getLogger(QSoundDevice.class);

    /** Interval of progress notification. */
    protected static final int NOTIFY_INTERVAL_MS = 50;

    /** Device State. */
    protected QSoundDeviceState deviceState_;

    /** List of all device listeners. */
    private ArrayList<QSoundDeviceListener> listeners_;

    /** Thread executing this device implementation. */
    private Thread thread_;

    /** Sound data. */
    protected QSoundData sound_ = null;

    /** Progress notification thread. */
    private QNotifier notifier_;

    /**
     * Default constructor.
     */
    public QSoundDevice()
    {
        listeners_ = new ArrayList<QSoundDeviceListener>();
        deviceState_ = QSoundDeviceState.STOPPED;
    }

    /**
     * Acquire the current state of the device.
     * 
     * @return Sound device state.
     */
    public QSoundDeviceState getDeviceState()
    {
        return deviceState_;
    }

    /**
     * Add a device listener.
     * 
     * @param listener
     *            Device listener to add.
     */
    public void addDeviceListener(QSoundDeviceListener listener)
    {
        listeners_.add(listener);
    }

    /**
     * Remove a device listener.
     * 
     * @param listener
     *            Device listener to remove.
     */
    public void removeDeviceListener(QSoundDeviceListener listener)
    {
        listeners_.remove(listener);
    }

    /**
     * Fire an event relating to state change in this device on the swing thread.
     * 
     * @param event
     *            Sound device event.
     */
    public void notifyDeviceEvent(QSoundDeviceEvent event)
    {
        // Listeners are only ever called on the event dispatch thread. Calls from any other thread
        // are re-posted there and return at once.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new QNofifyDeviceEvent(event));
            return;
        }
        // Dispatch to all listeners.
        for (QSoundDeviceListener l : listeners_)
        {
            l.soundDeviceEvent(event);
        }
    }

    /**
     * Fire an event relating to an error in this device on the swing thread.
     * 
     * @param error
     *            Error that occurred in this device.
     */
    public void notifyErrorEvent(Exception error)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new QNotifyErrorEvent(error));
            return;
        }
        // Dispatch to all listeners.
        for (QSoundDeviceListener l : listeners_)
        {
            l.soundDeviceError(this, error);
        }
    }

    /**
     * Fire an event relating to progress in this device on the swing thread.
     */
    public void notifyProgressEvent()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new QNotifyProgressEvent());
            return;
        }
        // Dispatch to all listeners.
        for (QSoundDeviceListener l : listeners_)
        {
            l.soundDeviceProgress(this);
        }
    }

    /**
     * Start this device on a new thread.
     */
    public void startDevice()
    {
        // startDevice does not set the state itself. The subclass's run() is expected to move it
        // to STARTED.
        thread_ = new Thread(this);
        thread_.start();
    }

    /**
     * Temporarily suspend this device. Call unpauseDevice() to unsuspend.
     */
    public void pauseDevice()
    {
        // Pausing is only allowed from STARTED, and unpausing only from PAUSED. Any other call is
        // logged and ignored.
        if (deviceState_ != QSoundDeviceState.STARTED)
        {
            logger_.error("pauseDevice - invalid state: " + deviceState_);
            return;
        }
        // Stop the progress update thread.
        stopNotifier();
        deviceState_ = QSoundDeviceState.PAUSED;
        notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));
    }

    /**
     * Resume this device.
     */
    public void unpauseDevice()
    {
        if (deviceState_ != QSoundDeviceState.PAUSED)
        {
            logger_.error("unpauseDevice - invalid state: " + deviceState_);
            return;
        }
        deviceState_ = QSoundDeviceState.STARTED;
        notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));
        startNotifier();
    }

    /**
     * Stop this device.
     */
    public void stopDevice()
    {
        boolean waitForTermination = false;
        // The join happens only when the device was running, so a second stopDevice call does not
        // block. It still fires a STOPPED event, though.
        if (deviceState_ != QSoundDeviceState.STOPPED)
        {
            waitForTermination = true;
            deviceState_ = QSoundDeviceState.STOPPED;
        }
        if (waitForTermination)
        {
            try
            {
                // If this is called on the device thread itself, it joins its own thread and never
                // returns.
                thread_.join();
            }
            catch (InterruptedException e)
            {
                logger_.debug("Unable to join device", e);
            }
        }
        notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));
    }

    /**
     * Close this device.
     */
    public void closeDevice()
    {
    }

    /**
     * @return Sound data.
     */
    public QSoundData getSound()
    {
        return sound_;
    }

    /**
     * Start the notifier thread.
     */
    protected void startNotifier()
    {
        // Any earlier notifier is stopped first, so at most one progress thread runs at a time.
        stopNotifier();
        notifier_ = new QNotifier(NOTIFY_INTERVAL_MS);
        notifier_.start();
    }

    /**
     * Stop the notifier thread.
     */
    protected void stopNotifier()
    {
        if (notifier_ != null)
        {
            notifier_.abort();
            try
            {
                // join waits for the notifier's current sleep to finish, which is up to
                // NOTIFY_INTERVAL_MS.
                notifier_.join();
            }
            catch (Exception e)
            {
                logger_.error("Error Stopping Notifier", e);
            }
        }
        notifier_ = null;
    }

    /**
     * Progress notification thread.
     */
    private class QNotifier extends Thread
    {
        /** Interval in milliseconds between progress notifications. */
        private int interval_;

        /** Has the thread been aborted? */
        private boolean aborted_;

        /**
         * @param interval
         *            Interval in milliseconds between progress notifications.
         */
        public QNotifier(int interval)
        {
            interval_ = interval;
            aborted_ = false;
        }

        /**
         * Flag this thread as aborted.
         */
        public void abort()
        {
            aborted_ = true;
        }

        /**
         * Notifier loop, an endless loop unless the thread has been aborted.
         */
        @Override
        public void run()
        {
            // aborted_ is not volatile, so the loop may not see abort() promptly.
            while (!aborted_)
            {
                notifyProgressEvent();
                // wait for "interval" milliseconds
                try
                {
                    sleep(interval_);
                }
                catch (Exception ignore)
                {
                }
            }
        }
    }

    /**
     * Internal class used to notify listeners of a device change.
     */
    private class QNofifyDeviceEvent implements Runnable
    {
        /** Device event to notify. */
        private QSoundDeviceEvent event_;

        /**
         * Default constructor.
         * 
         * @param event
         *            Device event.
         */
        public QNofifyDeviceEvent(QSoundDeviceEvent event)
        {
            event_ = event;
        }

        /**
         * Notify listeners of an event on the swing thread.
         */
        public void run()
        {
            notifyDeviceEvent(event_);
        }
    }

    /**
     * <P>
     * Internal class used to notify listeners of an error.
     */
    private class QNotifyErrorEvent implements Runnable
    {
        /** Error to notify. */
        private Exception error_;

        /**
         * Default constructor.
         * 
         * @param error
         *            Error to notify.
         */
        public QNotifyErrorEvent(Exception error)
        {
            error_ = error;
        }

        /**
         * Notify listeners of an error on the swing thread.
         */
        public void run()
        {
            notifyErrorEvent(error_);
        }
    }

    /**
     * <P>
     * Internal class used to notify listeners of progress.
     */
    private class QNotifyProgressEvent implements Runnable
    {
        /**
         * Default constructor.
         */
        public QNotifyProgressEvent()
        {
        }

        /**
         * Notify listeners of progress on the swing thread.
         */
        public void run()
        {
            notifyProgressEvent();
        }
    }
}
