/*
 * Provides an undecorated base frame that covers the whole screen and shows a still screenshot
 * taken with java.awt.Robot during construction. Subclasses draw their selection tools over that
 * frozen image on the canvas panel. Results go to a single CaptureListener through dispatchResult,
 * which does nothing when no listener is set. cancel hides the frame and then sends a CANCELED
 * event. While the window is focused, Escape triggers a DelegatingAction bound to this frame.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.ScreenUtils;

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

/**
 * A base class for screen tool frames.
 * 
 */
public class ScreenCaptureFrame extends JFrame {

	/**
	 * Generated serial version.
	 */
	private static final long serialVersionUID = 8701675920158800453L;
	private static final Logger log;

	protected ImagePanel canvas;
	protected CaptureListener listener;
	/**
	 * Measured once in the constructor; subclasses use it to place the overlay and centre their
	 * boxes.
	 */
	protected Dimension screenSize;

	/**
	 * Scramble strings.
	 */
	private static final String errorMessage = decodeXor(toXorChars(""));

	static {
		log = LoggerFactory.getLogger(decodeXor(toXorChars("")));
	}

	/**
	 * Initializes an instance of the tool frame.
	 */
	public ScreenCaptureFrame() {
		super();

		setUndecorated(true);
		screenSize = ScreenUtils.getScreenSize();
		BufferedImage image = null;
		try {
			Robot robot = new Robot();
			Rectangle bounds = new Rectangle(0, 0, screenSize.width,
					screenSize.height);
			// If Robot cannot be created, the error is logged and the canvas is left without an
			// image, and construction still continues.
			image = robot.createScreenCapture(bounds);
		} catch (AWTException e) {
			log.error(errorMessage);
		}

		// Add the drawing panel onto this frame once the image is ready
		canvas = createCanvas();
		if (null != image) {
			canvas.setImage(image);
		}
		getContentPane().add(canvas);
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.registerKeyboardAction(
				new DelegatingAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Choose upper-left screen position
		setLocation(0, 0);

		// Cover the whole screen
		setSize(screenSize);
	}

	protected ImagePanel createCanvas() {
		return new ImagePanel();
	}

	public CaptureListener getListener() {
		return listener;
	}

	public void setListener(CaptureListener listener) {
		this.listener = listener;
	}

	/**
	 * Dispatches an event to the listener, if any.
	 * 
	 * @param event the event to be sent
	 */
	public void dispatchResult(CaptureEvent event) {
		if (null != listener) {
			listener.onCaptureEvent(event);
		}
	}

	public void cancel() {
		setVisible(false);
		// The frame is hidden before the listener learns of the cancel.
		dispatchResult(new CaptureEvent(this, SelectionState.CANCELED));
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x5);
		}
		return chars;
	}

	private static String decodeXor(char[] chars) {
		for (int i = 0, stop = chars.length; stop > i; ++i) {
			int c = 0;
			switch (i % 5) {
			case 0:
				c = 0x40;
				break;
			case 1:
				c = 0x59;
				break;
			case 2:
				c = 0x2c;
				break;
			case 3:
				c = 0x39;
				break;
			default:
				c = 0x5;
				break;
			}
			chars[i] = (char) (chars[i] ^ c);
		}
		return new String(chars).intern();
	}

}
