package com.lorrodor.shasta.capture;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.ScreenSizes;

/**
 * The capture target is a frame that is not decorated with anything.
 * It contains the screen shot to capture within it. It is sized to the
 * current screen.
 */
public class CaptureTarget extends JFrame {

	private static final Logger LOG = DebugLog.getLogger(decode(prepare("")));




	private static final String errorMessage;

	static {
		errorMessage = decode(prepare(""));
	}


	protected Dimension screenSize;

	/* Listener notified of capture target events */
	protected SettingsSection listener;


	/* Panel holding the captured screen */
	protected ListOwner panel;



	/**
	 * Manage the capture target
	 */
	public CaptureTarget() {
		super();
		setUndecorated(true);
		screenSize = ScreenSizes.getScreenSize();

		/* Capture the Screen */
		BufferedImage capture = null;
		try {
			Robot robot = new Robot();
			capture = robot.createScreenCapture(
			    new Rectangle(0, 0, screenSize.width, screenSize.height));
		}
		catch (AWTException awte) {
			LOG.error(errorMessage);
		}

		// assemble the panel with the captured screenshot.
		panel = createPanel();
		if (capture != null) {
			panel.setImage(capture);
		}

		//  hook up listener for the escape key
		getContentPane().add(panel);
		((JPanel)getContentPane()).registerKeyboardAction(
				new ReportPanel(this),
		  KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		  JComponent.WHEN_IN_FOCUSED_WINDOW);

		// initial location
		setLocation(0, 0);
		setSize(screenSize);
	}



	/**
	 * Create the panel that will hold the captured screen. Subclasses may
	 * override this to add their own listeners to the panel.
	 * @return The panel with the capture screen.
	 */
	protected ListOwner createPanel() {
		return new ListOwner();
	}

	/**
	 * Get a registered listener for notification on capture actions.
	 * @return The previously registered listener, can be null
	 */
	public SettingsSection getListener() {
		return listener;
	}

	/**
	 * Sets the listener for notification on capture actions. Only one
	 * listener is kept.
	 * @param hook The listening object
	 */
	public void setListener(final SettingsSection hook) {
		this.listener = hook;
	}

	/**
	 * Run the event by the listening object (if it exists)
	 */
	public void notifyListener(CaptureTargetEvent event) {
		if (listener != null) {
			listener.handleTargetEvent(event);
		}
	}

	/**
	 * Cancel the capture process. Remove the target capture, but let the
	 * listener know this is caused by a cancellation.
	 */
	public void cancelCapture() {
		setVisible(false);
		notifyListener(new CaptureTargetEvent(this, CaptureTargetStatus.CANCELED));
	}


	// the string constants are stored masked; these two restore them
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x69;
		}
		return chars;
	}


	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 26;
					break;
				default:
					mask = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
