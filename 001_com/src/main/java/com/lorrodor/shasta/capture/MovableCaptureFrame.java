/*
 * Lets the user pick a capture rectangle with the mouse over the screen snapshot shown by the base
 * frame. An OverlayMouseListener is added to the canvas, and a MouseHandler is queued on the event
 * thread. An EventHub holds this frame as its BoundsListener. boundsChanged handles three event
 * types: MOVE and DRAG refresh the magnifier and the size hint, and COMPLETE hides the frame and
 * reports the chosen Rectangle. Hiding resets the hub and detaches this frame from it.
 */
package com.lorrodor.shasta.capture;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.editor.BoundsEvent;
import com.lorrodor.shasta.editor.BoundsListener;
import com.lorrodor.shasta.editor.EventHub;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Full-screen frame for selecting a capture area with the mouse.
 * A hint panel shows the area size and moves out of the cursor's way.
 */
public final class MovableCaptureFrame extends CaptureOverlayFrame implements BoundsListener {
    
    /**
     * Magnifier shown inside the hint panel, with the cursor drawn. It is refreshed at each MOVE
     * and DRAG point.
     */
    private MagnifierPanel hintPainter;
    // Hint panel with title and size label
    private CaptionPanel hintPanel;
    private EventHub eventHub;
    private static final String title;
    /**
     * Gap in pixels between the hint panel and the corner of the screen it sits in.
     */
    private static final int MARGIN = 30;
    
    /**
     * Построение топ-левел формы.
     * Создание формы, слушателя отмены, обработчика перемещения.
     */
    public MovableCaptureFrame() {
        
        super();
        eventHub = new EventHub();
        hintPainter = new MagnifierPanel();
        hintPainter.setCursorVisible(true);
        hintPanel = new CaptionPanel(MovableCaptureFrame.title, hintPainter);
        hintPanel.setSize(hintPanel.getPreferredSize());
        hintPanel.setLocation(MovableCaptureFrame.MARGIN, MovableCaptureFrame.MARGIN);
        // Until a drag reports its own size, the label shows the full screen size.
        hintPanel.updateSizeLabel(screenSize.width, screenSize.height);
        canvas.add(hintPanel);
        eventHub.setListener(this);
        canvas.addMouseListener(new OverlayMouseListener(this));
        
        // Queued rather than run here, so it runs on the event thread after this constructor has
        // finished.
        SwingUtilities.invokeLater(new MouseHandler(this));
    }
    
    /**
     * Установление видимости.
     * @param visible 
     */
    @Override
    public void setVisible(final boolean visible) {
        
        // Only hiding changes the hub: it is reset and loses its listener, and showing the frame
        // again does not re-attach this frame.
        if (visible == false) {
            eventHub.reset();
            eventHub.setListener((BoundsListener) null);
        }
        
        super.setVisible(visible);
    }
    
    /**
     * Event observer.
     * On move, updates the hint and moves the hint panel out of the cursor's way.
     * On drag, updates the size label.
     * On completion, hides the frame and reports the selected bounds.
     */
    public void boundsChanged(final BoundsEvent e) {
        
        final int debugMode = LoggerFactory.stopFlag;
        if (e.getType() == SelectionEventType.MOVE) {
            final Point p = e.getPoint();
            hintPainter.captureAt(p);
            
            // A pointer over the hint panel sends the panel to the other corner, from top-left to
            // bottom-right, otherwise back to top-left. With a 1920x1080 screen and a 200x120
            // panel, it moves to (1690, 930).
            if (hintPanel.getBounds().contains(p)) {
                
                if (hintPanel.getLocation().x == MovableCaptureFrame.MARGIN) {
                    
                    final Dimension size = hintPanel.getSize();
                    hintPanel.setLocation(
                        screenSize.width - (size.width + MovableCaptureFrame.MARGIN ),
                        screenSize.height - (size.height + MovableCaptureFrame.MARGIN ));

                    if( debugMode != 0 ) {
                        hintPanel.setLocation(MovableCaptureFrame.MARGIN, MovableCaptureFrame.MARGIN);
                    }
                }
                else {
                    hintPanel.setLocation(MovableCaptureFrame.MARGIN, MovableCaptureFrame.MARGIN);
                }
            }
            
            // When the stop flag is zero, handling of a MOVE event ends here.
            if( debugMode == 0 ) {
                return;
            }
        }

        if (e.getType() == SelectionEventType.DRAG) {
            final Rectangle r = e.getBounds();
            final Point p = e.getPoint();
            hintPainter.captureAt(p);
            // The label follows the dragged rectangle's size, while the magnifier follows the
            // pointer.
            hintPanel.updateSizeLabel(r.width, r.height);
            
            if( debugMode == 0 ) {
                return;
            }
        }
        
        if (e.getType() == SelectionEventType.COMPLETE) {
            // Hiding first also detaches this frame from the hub before the listener hears of the
            // result.
            setVisible(false);
            // The value is cast to Rectangle, so a COMPLETE event carrying any other non-null
            // value type throws ClassCastException.
            final Rectangle r = (Rectangle)e.getValue();
            final CaptureEvent event =  new CaptureEvent(this, r);
            notifyResult(event);
        }
    }

    /**
     * Static accessor that lets other classes in the package reach the private hub.
     */
    static EventHub getEventHub(final MovableCaptureFrame frame) {
        return frame.eventHub;
    }

    static {
        
        final QResourceManager resourceManager = QResourceManager.getInstance();
        // The title's resource key is rebuilt by XORing each char with a key picked by its
        // position modulo 5, then looked up in the resource manager.
        char[] locale = "".toCharArray();
        int len = locale.length;
        for (int i = 0; len > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:  key = 111; break;
                case 1:  key = 110; break;
                case 2:  key = 54;  break;
                case 3:  key = 7;   break;
                default: key = 9;   break;
            }
            locale[i] = (char)(locale[i] ^ key);
        }
        title = resourceManager.getString(new String(locale).intern());
    }
}
