/*
 * Singleton tool that captures a rectangle through ToolManager's locked rectangle tracker and
 * builds a RoundIndicator whose bounds are the captured rectangle. The static initializer stores
 * three table strings and then builds the instance, since the constructor reads all three for its
 * name and icons. ShapeTool handles activation, owner wiring and adding the new shape to the page
 * with the ColorSettingsAction styles applied.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.view.RoundIndicator;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Color;
import java.awt.Rectangle;

public class RectangleTool extends ShapeTool implements SelectionListener {

    public static RectangleTool instance;

    /**
     * Constructs an RectangleTool.
     */
    private RectangleTool() {
        // ShapeTool's constructor adds this object as a ToolManager listener, so creating the
        // instance in the static block also registers it.
        super( strings[0], null);
        setSmallIconFromPath( strings[1]);
        setDisabledIconFromPath( strings[2]);

    }

    /**
     * Gets the rectangle tracker.
     */
    @Override
    protected OverlayHandler getTool() {
        // This is the tracker that applyTool installs and that reports the completed rectangle
        // back to onSelection.
        return ToolManager.getInstance().getLockedRectangleTool();
    }

    /**
     * Creates a RoundIndicator from the supplied bounds.
     */
    @Override
    protected PortedShape createShape(Object obj) {
        // The selection value must be a Rectangle; other types throw ClassCastException.
        Rectangle bounds = (Rectangle) obj;
        RoundIndicator circle = new RoundIndicator();
        circle.setBounds(bounds);
        // Overwritten by the configured fill color in ShapeTool.onSelection.
        circle.setFillColor(Color.blue);

        return circle;
    }
    private static final String[] strings = new String[3];
        static {
            // j drives three passes: -1 stores slot 0, 0 stores slot 1, and 1 stores slot 2 and
            // then constructs the instance. Every pass applies the same XOR against a five-value
            // mask cycled by character index and interns the text.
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
                            mask = 48;
                            break;
                        }
                        case 1: {
                            mask = 56;
                            break;
                        }
                        case 2: {
                            mask = 84;
                            break;
                        }
                        case 3: {
                            mask = 114;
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
                        instance = new RectangleTool();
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
