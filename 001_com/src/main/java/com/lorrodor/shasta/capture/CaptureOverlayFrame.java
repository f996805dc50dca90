/*
 * Builds an undecorated, screen-sized frame that shows one snapshot of the whole screen, taken
 * with Robot during construction, on a canvas made by the overridable createCanvas. Pressing
 * Escape anywhere in the focused window goes to a CaptureAction built for this frame. Results go
 * out through notifyResult to the single LayoutFlags listener, if one is set. cancel hides the
 * frame and then reports a CANCELED event. Subclasses add their own selection widgets to the
 * canvas after this constructor returns.
 */
package com.lorrodor.shasta.capture;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Base full-screen frame for selecting bounds rectangle
 * over a capture of the whole screen.
 */
public class CaptureOverlayFrame extends JFrame {

    private static final Logger log;

    protected ImagePanel canvas;
    protected LayoutFlags listener;
    protected Dimension screenSize;
    
    /**
     * Конструктор. Организует основу формы,
     * Панель Холста, обработчик отмены.
     */
    public CaptureOverlayFrame() {
        
        super();
        setUndecorated(true);
        screenSize = com.lorrodor.shasta.util.ScreenSizes.getScreenSize();
        BufferedImage screenImage = null;
        
        // If the capture fails with AWTException, the error is logged and construction goes on,
        // leaving the canvas without an image.
        try {
            final Robot robot    = new Robot();
            final Rectangle rect = new Rectangle(0, 0, screenSize.width, screenSize.height);
            screenImage = robot.createScreenCapture(rect);
        }
        catch (AWTException ex) {
            log.error(CaptureOverlayFrame.errorMessage);
        }
        
        // createCanvas runs while a subclass is still inside its super() call, so an override must
        // not rely on the subclass's own fields, which are not yet initialized.
        canvas = createCanvas();
        
        if (screenImage != null) {
            canvas.setImage(screenImage);
        }
        
        getContentPane().add(canvas);
        
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        final ActionListener action = new CaptureAction(this);
        ((JPanel)getContentPane()).registerKeyboardAction(action, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setLocation(0, 0);
        setSize(screenSize);
    }

    protected ImagePanel createCanvas() {
        return new ImagePanel();
    }

    /**
     * @return capture result listener
     */
    public LayoutFlags getListener() {
        return listener;
    }

    public void setListener(LayoutFlags listener) {
        this.listener = listener;
    }
    
    /** Обработчик результата извлечения изображения.
     * 
     */
    public void notifyResult(CaptureEvent capturedEvent) {
        
        // With no listener set, the event is dropped without notice.
        if (listener != null) {
            listener.onCapture(capturedEvent);
        }
    }
    
    /** Event handler for cancel command.
     * 
     */
    public void cancel() {
        
        // The frame is hidden before the listener hears of the cancel.
        setVisible(false);
        final CaptureEvent event = new CaptureEvent(this, SelectionState.CANCELED);
        notifyResult(event);
    }

    /**
     * Flips the char with 0x70 only when the text has exactly one char; text of any other length
     * is returned unchanged.
     */
    private static char[] toMaskedChars(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, so the key pattern
     * repeats every five chars, and returns the interned result.
     */
    private static String unmask(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 43;  break;
                case 1:  key = 17;  break;
                case 2:  key = 73;  break;
                case 3:  key = 122; break;
                default: key = 112; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
	
            // Static initializers run in textual order, so log is assigned here before
            // errorMessage below is computed.
            log = com.lorrodor.shasta.util.LoggerFactory.getLogger(unmask(toMaskedChars("")));
    }
    
    
    private static final String errorMessage = unmask(toMaskedChars(""));
}
