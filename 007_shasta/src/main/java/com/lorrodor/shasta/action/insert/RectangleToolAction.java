/*
 * Singleton tool action that uses the manager's locked rectangle tool and turns the selected
 * rectangle into a CircleSpec with the same bounds. The static block unmasks three resource keys
 * and then creates the single instance, which the private constructor uses for its label and
 * icons.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.CircleSpec;
import com.lorrodor.shasta.view.ShapeNode;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Tool action that places a blue shape over a selected rectangle
 */
public class RectangleToolAction extends AbstractToolAction implements SelectionListener
{
    public static RectangleToolAction instance;
    private static final String[] strings;

    // Resource keys are stored masked and unmasked before the instance is created
    static
    {
        String[] values = new String[3];
        values[0] = unmask("");
        values[1] = unmask("");
        values[2] = unmask("");
        strings = values;
        // Must follow the assignment of strings, because the constructor reads strings[0] to
        // strings[2].
        instance = new RectangleToolAction();
    }

    private static String unmask(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private RectangleToolAction()
    {
        // Key 2 is the action's label, and no short text is given.
        super(strings[2], null);
        setSmallIconResource(strings[0]);
        setDisabledIconResource(strings[1]);
    }

    @Override
    protected OverlayHandler getTarget()
    {
        // The handler is fetched from ToolManager on each call, and the base class compares it by
        // identity with the active tool.
        return ToolManager.getInstance().getLockedRectangleTool();
    }

    @Override
    protected ShapeNode createResult(Object value)
    {
        // The value is expected to be a Rectangle; any other type makes this cast throw
        // ClassCastException.
        Rectangle selection = (Rectangle) value;
        CircleSpec shape = new CircleSpec();
        shape.setBounds(selection);
        // onSelection in the base class then copies the template's fill color over this one.
        shape.setFillColor(Color.BLUE);
        return shape;
    }
}
