package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundDeviceState;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Base class of the sound players and the recorder: the device state, its listeners,
 * the thread running the device and the thread polling its progress.
 */
public abstract class SourceEvent implements Player, Runnable {

	private static final Logger logger = LogManager.getLogger(SourceEvent.class);

	/** Interval of progress notification. */
	protected static final int NOTIFY_INTERVAL = 50;

	/** Device state. */
	protected QSoundDeviceState state;

	/** Sound data played or recorded. */
	protected SoundClip source;

	private ArrayList<PlayerListener> listeners;

	private Thread thread;

	private PollingThread poller;

	public SourceEvent() {
		listeners = new ArrayList<PlayerListener>();
		state = QSoundDeviceState.STOPPED;
	}

	public QSoundDeviceState getState() {
		return state;
	}

	@Override
	public void addListener(PlayerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PlayerListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners of a state change, on the event dispatch thread. */
	public void notifyLoaded(ConversionEvent event) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ReadyNotifier(this, event));
			return;
		}
		for (PlayerListener l : listeners) {
			l.onLoaded(event);
		}
	}

	/** Tells the listeners of an error of this device, on the event dispatch thread. */
	public void notifyError(Exception error) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ErrorNotifier(this, error));
			return;
		}
		for (PlayerListener l : listeners) {
			l.onError(this, error);
		}
	}

	/** Tells the listeners of the progress of this device, on the event dispatch thread. */
	public void notifyClosed() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ClosingRunner(this));
			return;
		}
		for (PlayerListener l : listeners) {
			l.onFinished(this);
		}
	}

	/** Runs this device on a new thread; run() moves the state to STARTED. */
	@Override
	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void pause() {
		if (state != QSoundDeviceState.STARTED) {
			logger.error(state);
			return;
		}
		finish();
		state = QSoundDeviceState.PAUSED;
		notifyLoaded(new ConversionEvent(this, state));
	}

	@Override
	public void stop() {
		boolean waitForTermination = false;
		if (state != QSoundDeviceState.STOPPED) {
			waitForTermination = true;
			state = QSoundDeviceState.STOPPED;
		}
		if (waitForTermination && thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				logger.debug(e);
			}
		}
		notifyLoaded(new ConversionEvent(this, state));
	}

	@Override
	public void close() {
		stop();
		finish();
	}

	public SoundClip toSoundClip() {
		return source;
	}

	/** Starts the progress polling thread. */
	protected void prepare() {
		finish();
		poller = new PollingThread(this, NOTIFY_INTERVAL);
		poller.start();
	}

	/** Stops the progress polling thread. */
	protected void finish() {
		if (poller != null) {
			poller.stopPolling();
			try {
				poller.join();
			} catch (Exception e) {
				logger.error(e);
			}
		}
		poller = null;
	}
}
