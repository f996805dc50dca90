/*
 * Shows a draggable, resizable selection box over the screen snapshot of the base frame. The box
 * starts centred on the screen at the requested size, and it cannot shrink below MIN_SIZE. The
 * same drag and motion listeners watch both the box and the canvas. The static moveHintFor and
 * getSelectionPanel accessors expose the private hint logic and the box to other classes in the
 * package. moveHint refreshes the magnifier at the pointer, shows the box's content size, and
 * moves the hint panel to the other corner when the pointer enters it.
 */
package com.lorrodor.shasta.capture;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ResizableBox;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/** Окно выбора изображения
 * 
 */
public final class SelectionCaptureFrame extends CaptureOverlayFrame {

    private ResizableBox selectionPanel;
    // Панель с подсказками
    private MagnifierPanel hintPainter;
    // Основная подсказка с настройками
    private CaptionPanel hintPanel;
    private static final int MARGIN = 30;
    /**
     * Smallest size the box can be resized to, set to 10x10 in the static block.
     */
    private static final Dimension MIN_SIZE;
    
    private static final String title;
    
    /** Конструктор.
     * Создает и настраивает форму выбора изображения.
     */
    public SelectionCaptureFrame(final Dimension size) {
        
        super();
        // hintPainter is already set here, because the instance initializer at the end of the
        // class runs right after super() returns and before this line.
        hintPanel = new CaptionPanel(SelectionCaptureFrame.title, hintPainter);
        hintPanel.setSize(hintPanel.getPreferredSize());
        hintPanel.setLocation(SelectionCaptureFrame.MARGIN, SelectionCaptureFrame.MARGIN);
        // Until the box reports its size, the label shows the full screen size.
        hintPanel.updateSizeLabel(screenSize.width, screenSize.height);
        canvas.add(hintPanel);
        selectionPanel = new ResizableBox();
        selectionPanel.setDraggable(true);
        selectionPanel.setMinSize(SelectionCaptureFrame.MIN_SIZE);
        // Centres the box. With a 1920x1080 screen and an 800x600 size, the box starts at (560,
        // 240), and a size larger than the screen gives negative offsets.
        final int sx = (screenSize.width  - size.width ) / 2;
        final int sy = (screenSize.height - size.height) / 2;
        final Rectangle initialRect = new Rectangle(sx, sy, size.width, size.height);
        selectionPanel.setSelection(initialRect);
        canvas.add(selectionPanel);
        selectionPanel.setMoveListener(new MovePointListener(this));
        selectionPanel.addMouseListener(new SelectionMouseListener(this));
        
        // One drag listener and one motion listener each serve both the box and the canvas, so
        // events from either component reach the same object.
        final SelectionDragListener sdl = new SelectionDragListener(this);
        selectionPanel.addMouseListener(sdl);
        canvas.addMouseListener(sdl);
        
        final SelectionMotionListener smml = new SelectionMotionListener(this);
        selectionPanel.addMouseMotionListener(smml);
        canvas.addMouseMotionListener(smml);
    }
    
    /** Управление подсказками.
     * 
     * @param p new point coordinates
     */
    private void moveHint(final Point p) {
        
        hintPainter.captureAt(p);

        // The label shows the box's content size, not the pointer position.
        final Dimension size = selectionPanel.getContent().getSize();
        hintPanel.updateSizeLabel(size.width, size.height);

        // When the pointer enters the hint panel, the panel moves from the top-left corner to the
        // bottom-right one, or from anywhere else back to top-left.
        if (hintPanel.getBounds().contains(p)) {

            if (hintPanel.getLocation().x == SelectionCaptureFrame.MARGIN) {

                final Dimension dim = hintPanel.getSize();
                hintPanel.setLocation(screenSize.width - (dim.width + SelectionCaptureFrame.MARGIN), screenSize.height - (dim.height + SelectionCaptureFrame.MARGIN));
            
                if( LoggerFactory.stopFlag != 0 ) {
                    hintPanel.setLocation(SelectionCaptureFrame.MARGIN, SelectionCaptureFrame.MARGIN);
                }
            }
            else {
                hintPanel.setLocation(SelectionCaptureFrame.MARGIN, SelectionCaptureFrame.MARGIN);
            }
        }
    }

    static void moveHintFor(final SelectionCaptureFrame frame, final Point p) {
        frame.moveHint(p);
    }

    static ResizableBox getSelectionPanel(final SelectionCaptureFrame frame) {
        return frame.selectionPanel;
    }

    static {
			
        // The title's resource key is rebuilt by XORing each char with a key picked by its
        // position modulo 5, then looked up in the resource manager.
        final QResourceManager resourceManager = QResourceManager.getInstance();
        char[] locale   = "".toCharArray();
        int len = locale.length;
        
        for (int i = 0; len > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:  key = 52;  break;
                case 1:  key = 103; break;
                case 2:  key = 50;  break;
                case 3:  key = 87;  break;
                default: key = 81;  break;
            }
            locale[i] = (char)(locale[i] ^ key);
        }
        
        title = resourceManager.getString(new String(locale).intern());
        MIN_SIZE = new Dimension(10, 10);
    }
    {
        hintPainter = new MagnifierPanel();
    }
}
