/*
 * Polygon tool for drawing outlines by dragging. A press starts a gesture, each drag appends the
 * pointer position as a vertex, and release ends the gesture; PolygonTool's deactivate then
 * commits the outline. While space is held and points exist, a drag moves the last vertex instead,
 * which gives a straight segment, and with shift also held it snaps to eight directions. Mouse
 * moves post the model-space pointer position to the ToolManager. Both cursors are loaded lazily
 * from names kept masked in a static table.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.ToolManager;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.lorrodor.shasta.util.ImageUtils;

public final class FreehandPolygonTool extends PolygonTool {
    
    private static final String[] resourceKeys;

    static {
        // the resource names are stored XOR-masked
        String[] keys = {"", ""};
        // Each name is unmasked by XOR-ing every character with a key chosen by its position
        // modulo 5, then interned. The table is built once, when the class loads.
        for (int n = 0; n < keys.length; n++) {
            char[] chars = keys[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 26;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 88;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            keys[n] = new String(chars).intern();
        }
        resourceKeys = keys;
    }

    protected Cursor idleCursor;
    protected Cursor activeCursor;

    @Override
    protected Cursor getIdleCursor() {
        // Loaded on first request and cached in the field, so later calls reuse the same Cursor.
        if (idleCursor == null) {
            idleCursor = ImageUtils.loadCursor(
                    resourceKeys[1], new Point(3, 13), Cursor.CROSSHAIR_CURSOR);
        }
        return idleCursor;
    }

    @Override
    protected Cursor getActiveCursor() {
        if (activeCursor == null) {
            activeCursor = ImageUtils.loadCursor(
                    resourceKeys[0], new Point(4, 16), Cursor.CROSSHAIR_CURSOR);
        }
        return activeCursor;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        activate();
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (!isActive()) {
            return;
        }
        // if holding space, lines are straight
        if (isPanning() && !isEmpty()) {
            placePoint(event.getPoint());
            if (skipLoops) {
                addPoint2(event.getPoint());
            }
        } else {
            // curvy
            addPoint2(event.getPoint());
        }
        // Repaints after every drag so the overlay follows the pointer.
        refresh();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // A release with no active gesture is ignored, so the commit in deactivate runs at most
        // once per press.
        if (!isActive()) {
            return;
        }
        deactivate();
    }
    
    @Override
    public void mouseMoved(MouseEvent event) {
        // send update as located
        ToolManager.getInstance().post(new OverlayEvent(this, this,
            toModelPoint(event.getPoint())));
    }
    
}
