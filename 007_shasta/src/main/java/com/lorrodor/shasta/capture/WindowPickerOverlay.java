/*
 * Overlay that lets the user pick a window from a tree of QWindowNode bounds. On each mouse move,
 * findNodeAt walks from root to the innermost node under the pointer and stores it on the canvas
 * with setNode. The preview panel then shows that node's width and height. A left click hides the
 * overlay and dispatches a CaptureEvent carrying the bounds and handle of whichever node
 * mouseMoved last stored.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QWindowNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class WindowPickerOverlay extends ScreenCaptureFrame implements MouseListener, MouseMotionListener {

    private static final long serialVersionUID = 1682154495188363432L;
    private static final String hintText = QResourceManager.getInstance().getString(decodeString(""));
    /**
     * Gap in pixels between the preview panel and the screen edge, used for both the top-left spot
     * and the bottom-right alternative.
     */
    private static final int margin = 30;

    private StatusPanel previewPanel;
    private QWindowNode root;

    public WindowPickerOverlay(QWindowNode root) {
        this.root = root;

        getCanvas().addMouseMotionListener(this);
        getCanvas().addMouseListener(this);

        // Sized explicitly and placed at (margin, margin); until a window is found it shows the
        // full screen dimensions.
        previewPanel = new StatusPanel(hintText);
        previewPanel.setSize(previewPanel.getPreferredSize());
        previewPanel.setLocation(margin, margin);
        previewPanel.setProgressText(screenSize.width, screenSize.height);

        canvas.add(previewPanel);
    }

    @Override
    protected ImagePanel createCanvas() {
        return new CaptureView();
    }

    protected CaptureView getCanvas() {
        return (CaptureView) canvas;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // With interactive false, any button other than the first cancels the overlay and returns
        // without dispatching a result.
        if (event.getButton() != MouseEvent.BUTTON1) {
            cancel();
            if (!CaptureSettingsPanel.interactive) {
                return;
            }
        }

        // Hidden before dispatch, so the overlay is gone when listeners handle the selection.
        setVisible(false);

        // Takes the node last stored by mouseMoved rather than searching at the click point, so
        // the selection matches what the preview was showing.
        QWindowNode node = getCanvas().getNode();
        Rectangle bounds = node.getBounds();

        CaptureEvent captureEvent = new CaptureEvent(this, bounds);
        captureEvent.setData(node.getHandle());

        dispatchResult(captureEvent);
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        Point point = event.getPoint();
        int x = point.x;
        int y = point.y;

        // A null result means the pointer lies outside root's bounds; the earlier node and preview
        // text are then kept.
        QWindowNode node = findNodeAt(point, root);
        if (node != null) {
            Rectangle bounds = node.getBounds();
            previewPanel.setProgressText(bounds.width, bounds.height);

            getCanvas().setNode(node);
        }

        // Move the preview panel out of the pointer's way
        if (previewPanel.getBounds().contains(x, y)) {
            // From the top-left spot the panel jumps to the bottom-right corner. For example, a
            // 200x50 panel on a 1920x1080 screen moves to (1690, 1000); with interactive false it
            // stays there. A panel already elsewhere goes back to (margin, margin).
            if (previewPanel.getLocation().x == margin) {
                Dimension size = previewPanel.getSize();
                previewPanel.setLocation(screenSize.width - (size.width + margin), screenSize.height - (size.height + margin));
                if (!CaptureSettingsPanel.interactive) {
                    return;
                }
            }
            previewPanel.setLocation(margin, margin);
        }
    }

    protected static QWindowNode findNodeAt(Point point, QWindowNode node) {
        // Children are not searched when this node's bounds miss the point.
        if (!node.getBounds().contains(point)) {
            return null;
        }

        QWindowNode target = node;
        if (!node.getChildren().isEmpty()) {
            for (Object kid : node.getChildren()) {
                QWindowNode secondary = findNodeAt(point, (QWindowNode) kid);
                // With interactive false, children are tried in list order and the first one
                // containing the point wins, recursing to its deepest match. For example, for a
                // point only inside the second child, the first returns null and the second
                // child's result is returned.
                if (!(CaptureSettingsPanel.interactive || secondary == null)) {
                    return secondary;
                }

                if (CaptureSettingsPanel.interactive) {
                    return secondary;
                }
            }
        }

        // Reached when there are no children or, with interactive false, none contains the point,
        // so this node is the innermost match.
        return target;
    }

    /** Decodes a string obfuscated with a rotating XOR key. */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        // Each character is XORed with the key character for its index modulo 5. Since XOR undoes
        // itself, feeding the output back in restores the input, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            char xor = 0;
            switch (i % 5) {
                case 0:
                    xor = '.';
                    break;
                case 1:
                    xor = '5';
                    break;
                case 2:
                    xor = 'F';
                    break;
                case 3:
                    xor = '7';
                    break;
                default:
                    xor = '\u0016';
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }

        return new String(chars).intern();
    }
}
