package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.ScreenSizes;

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
 * Superclass for screen overlays, all of which take a screen shot as background and
 * intercept the entire screen area to allow selection.
 */
public class ScreenshotOverlay extends JFrame {
	private static final Logger LOG = 
			LogHelper.getLogger(fromXorChars(toXorChars("")));
    private static final String errorMessage = 
            fromXorChars(toXorChars(""));	
	/** The display panel with the screen shot. */
	protected ImagePanel canvas;
	/** listener for drawing operation results. */
	protected CaptureListener2 listener;
	/** The dimensions of the screen. */
	protected Dimension screenSize;
	
	public ScreenshotOverlay() {
		// undecorated frame, only the overlay panel is visible
		setUndecorated(true);
		// get available screen dimensions
		screenSize = ScreenSizes.getScreenSize();
		BufferedImage image = null;
		try {
			// take screenshot
			image = (new Robot()).createScreenCapture(new Rectangle(0, 0, screenSize.width, screenSize.height));
		} catch (AWTException e) {
		    LOG.error(errorMessage);
		}
		// create image panel
		canvas = createCanvas();
		if (image != null) {
			// draw screenshot unchanged initially
			canvas.setImage(image);
		}
		getContentPane().add(canvas);
		// register ESC key action
		((JPanel) getContentPane()).registerKeyboardAction(
				new ActionDelegate(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			    JComponent.WHEN_IN_FOCUSED_WINDOW);
		// size and locate the frame
		setLocation(0, 0);
		setSize(screenSize);
	}
	
	protected ImagePanel createCanvas() {
		return new ImagePanel();
	}
	
	/**
	 * @return the listener
	 */
	public CaptureListener2 getListener() {
		return listener;
	}
	
	/**
	 * @param listener the listener to set
	 */
	public void setListener(CaptureListener2 listener) {
		this.listener = listener;
	}
	
	/**
	 * Calls the listener to notify it of the result of 
	 * the drawing operation.
	 * @param result the result of the drawing operation
	 */
	public void notifyResult(CaptureEvent result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}
	
	/**
	 * Hides the overlay and reports a cancelled operation.
	 */
	public void cancel() {
		// just hide the form
		setVisible(false);
		notifyResult(new CaptureEvent(this, CaptureStatus.CANCELED));
	}

    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if(cc.length == 1) {
            cc[0] ^= 123;
        }
        return cc;
    }

    private static String fromXorChars(char[] cc) {
        for (int i = 0; i < cc.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 123;
                    break;
            }
            cc[i] = (char) (cc[i] ^ key);
        }
        return new String(cc).intern();
    }

}
