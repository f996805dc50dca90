/*
 * Draws polygons on the current page. Activating it installs ToolManager's drag tool. When that
 * tool completes a selection, ShapeAction hands the selected value to createShape, which wraps it
 * in a PolygonShape. The constructor takes the action name from strings[0], the icon from
 * strings[2] and the disabled icon from strings[1].
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.PolygonShape;

import java.awt.Color;
import java.awt.Polygon;

public class PolygonAction extends ShapeAction {
    public static PolygonAction instance;
    private static final String[] strings;

    static {
        String[] _tmp = new String[3];
        _tmp[0] = decode("");
        _tmp[1] = decode("");
        _tmp[2] = decode("");
        strings = _tmp;
        // Created after strings is filled, because the private constructor reads the name and icon
        // paths from it.
        instance = new PolygonAction();
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private PolygonAction() {
        super(strings[0], null);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);
    }

    @Override
    protected OverlayHandler getState() {
        return ToolManager.getInstance().getDragTool();
    }

    @Override
    protected PortedShape createShape(Object obj) {
        // The selection value must be a java.awt.Polygon; any other type throws a
        // ClassCastException here.
        Polygon polygon = (Polygon) obj;
        PolygonShape polygonshape = new PolygonShape();
        polygonshape.setPolygon(polygon);
        // This blue fill only holds until ShapeAction.onSelection replaces it with the fill colour
        // from ViewOptionsAction's settings.
        polygonshape.setFillColor(Color.BLUE);
        return polygonshape;
    }
}
