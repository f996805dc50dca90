/*
 * Singleton drawing tool that lets the user trace a polygon and turns the traced Polygon into a
 * PolygonShape. The static initializer fills the three-entry string table and only then constructs
 * the single instance, because the constructor reads all three entries for its name and icons.
 * ShapeTool supplies the rest: its constructor registers the tool with ToolManager, applyTool
 * activates the tracker returned by getTool, and onSelection calls createShape with the captured
 * value.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.view.PolygonShape;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Color;
import java.awt.Polygon;

public class PolygonTool extends ShapeTool {
    public static PolygonTool instance;

    /**
     * Constructs an PolygonTool.
     */
    private PolygonTool() {
        // The name comes from strings[1], with no alternate tag.
        super(strings[1], null);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }


    /**
     * Gets the polygon tracker.
     */
    @Override
    protected OverlayHandler getTool() {
        // Polygon input comes from ToolManager's drag tool; ShapeTool makes this action that
        // tracker's owner on activation.
        return ToolManager.getInstance().getDragTool();
    }

    /**
     * Creates a PolygonShape from the supplied polygon.
     */
    @Override
    protected PortedShape createShape(Object obj) {
        // The captured value must be a Polygon; anything else throws ClassCastException.
        Polygon bounds = (Polygon) obj;
        PolygonShape poly = new PolygonShape();
        poly.setPolygon(bounds);
        // ShapeTool.onSelection replaces this fill with the ColorSettingsAction fill after
        // createShape returns.
        poly.setFillColor(Color.blue);

        return poly;
    }

    private static final String[] strings = new String[3];
    static {
        // Three passes each XOR the text position by position with a five-value cycling mask,
        // intern it and store it. j == -1 writes slot 0 and j == 0 writes slot 1. j == 1 writes
        // slot 2, then creates instance before leaving the loop.
        int i = 0;
        String s = "";
        int j = -1;
        decode:
        do {
            String text = s;
            char chars[] = text.toCharArray();
            int k = chars.length;
            for (int l = 0; k > l; l++) {
                int mask;
                switch (l % 5) {
                    case 0: {
                        mask = 92;
                        break;
                    }
                    case 1: {
                        mask = 78;
                        break;
                    }
                    case 2: {
                        mask = 82;
                        break;
                    }
                    case 3: {
                        mask = 124;
                        break;
                    }
                    default: {
                        mask = 95;
                        break;
                    }
                }
                chars[l] = (char)(chars[l] ^ mask);
            }

            text = new String(chars).intern();
            switch (j) {
                case 0: {
                    strings[i] = text;
                    i = 2;
                    s = "";
                    j = 1;
                    break;
                }
                case 1: {
                    strings[i] = text;
                    instance = new PolygonTool();
                    break decode;
                }
                default: {
                    strings[i] = text;
                    i = 1;
                    s = "";
                    j = 0;
                    break;
                }
            }
        } while (true);
    }
}
