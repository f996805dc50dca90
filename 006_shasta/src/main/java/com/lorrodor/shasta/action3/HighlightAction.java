/*
 * Editing action that, when editing is enabled and a current page exists, posts an event on the
 * shared event bus. It also holds a preset drawing style that other code reads through getPen. The
 * single instance is created in the static block after the string table is decoded.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class HighlightAction
    extends BaseAction
{

    /**
     * Shared single instance, assigned in the static block.
     */
    public static HighlightAction instance;

    /**
     * Style template made once in the constructor; getPen returns this same object, so a change
     * made through it is seen by every caller.
     */
    private BaseNode         pen;

    private HighlightAction()
    {
        super(strings[1], strings[4]);

        setShortDescription(QResourceManager.getInstance().getString(strings[3])
                + strings[5]
                + StringUtils2.describeKeyStroke(getAccelerator()));
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);

        // Preset style: light blue fill (RGB 102, 204, 255), fully opaque, with a black stroke of
        // width 1.
        pen = new BaseNode();
        pen.setFillColor(new Color(102, 204, 255));
        pen.setOpacity(1.0f);
        pen.setStrokeWidth(1);
        pen.setStrokeColor(Color.BLACK);
    }

    @Override
    public void actionPerformed(ActionEvent e_)
    {
        logExecution();
        // The check is repeated here because actionPerformed can be called directly, not only
        // through an enabled control.
        if (!isApplicable())
        {
            return;
        }
        // post takes no argument, so the event carries no data about the page or the pen.
        EventBus.instance.post();
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    public BaseNode getPen()
    {
        return pen;
    }

    private static String[] strings = new String[6];
    static
    {
        strings[1] = decodeStrings("".toCharArray());

        strings[4] = decodeStrings("".toCharArray());

        strings[3] = decodeStrings("".toCharArray());

        strings[5] = decodeStrings("".toCharArray());

        strings[2] = decodeStrings("".toCharArray());

        strings[0] = decodeStrings("".toCharArray());

        instance = new HighlightAction();
    }
    /**
     * Same XOR scheme as the sibling actions, with its own five-char key repeating every five
     * chars; the array is changed in place.
     */
    private static String decodeStrings(char[] chars)
    {
        char codeKey[] = {
            '7', '5', 'm', '\023', 'Z'
        };
        for(int i = 0; i < (chars.length); i++)
            chars[i] ^= codeKey[i%5];

        return new String(chars).intern();
    }
}
