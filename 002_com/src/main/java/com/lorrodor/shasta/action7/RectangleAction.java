/*
 * Draws rectangles on the current page. Activating it installs ToolManager's locked rectangle
 * tool. The Rectangle from the completed selection becomes the bounds of a RoundIndicator shape,
 * which ShapeAction then styles and adds to the page. The constructor takes the name from
 * strings[1], the icon from strings[2] and the disabled icon from strings[0].
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.RoundIndicator;

import java.awt.Color;
import java.awt.Rectangle;

public class RectangleAction extends ShapeAction implements SelectionListener {
    public static RectangleAction instance;
    private static final String[] strings;

    static {
        String[] _tmp = new String[3];
        _tmp[0] = decode("");
        _tmp[1] = decode("");
        _tmp[2] = decode("");
        strings = _tmp;
        // Built after strings is filled, since the private constructor reads it.
        instance = new RectangleAction();
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private RectangleAction() {
        super(strings[1], null);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    protected OverlayHandler getState() {
        return ToolManager.getInstance().getLockedRectangleTool();
    }

    @Override
    protected PortedShape createShape(Object obj) {
        // The selection value must be a java.awt.Rectangle, or this cast throws a
        // ClassCastException.
        Rectangle rectangle = (Rectangle) obj;
        RoundIndicator roundindicator = new RoundIndicator();
        roundindicator.setBounds(rectangle);
        // The blue fill is temporary; onSelection copies the configured fill colour over it.
        roundindicator.setFillColor(Color.BLUE);
        return roundindicator;
    }
}
