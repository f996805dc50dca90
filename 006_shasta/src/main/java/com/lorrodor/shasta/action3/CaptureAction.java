/*
 * Lets the user drag a rectangle on the current page and turns it into a new text viewlet inside
 * that page. actionPerformed makes this action the owner of the shared rectangle tool and
 * activates the tool. The finished selection then arrives in onSelection, which restores the
 * default tool, clears the owner, then creates, sizes and selects the viewlet and runs the
 * properties action, all between one beginEdit and endEdit. The single instance is built at the
 * end of the static initializer, after the string table the constructor reads has been filled.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions3.ShowPropertiesAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class CaptureAction
    extends BaseAction
        implements SelectionListener
{

    /**
     * Shared instance, assigned only by the static initializer.
     */
    public static CaptureAction instance;

    /**
     * Private, so the instance created in the static block is the only one; the tooltip joins a
     * resource string, a separator from the table and a text for the accelerator key.
     */
    private CaptureAction()
    {
        super(strings[3], strings[2]);
        setShortDescription(QResourceManager.getInstance().getString(strings[1]) + strings[0]
                + StringUtils2.describeKeyStroke(getAccelerator()));
        setSmallIconFromPath(strings[4]);
        setDisabledIconFromPath(strings[5]);
    }

    @Override
    public void actionPerformed(ActionEvent e_)
    {
        logExecution();

        // With no current page there is nowhere to put the result, so the tool is not armed.
        if (getCurrentSettings() == null)
        {
            return;
        }

        ToolManager manager = ToolManager.getInstance();
        RectangleTool handler = manager.getRectangleTool();
        // The owner is set before the tool is activated so that this action receives the completed
        // rectangle in onSelection.
        handler.setOwner(this);
        manager.setTool(handler);
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    /**
     * Any mode other than COMPLETE returns before the tool is reset, so the rectangle tool stays
     * active and still owned by this action.
     */
    @Override
    public void onSelection(SelectionEvent event_)
    {
        // do nothing if operation was cancelled
        if (event_.getMode() != SelectionEventType.COMPLETE)
            return;

        // Resetting the tool and clearing its owner first means later rectangle selections no
        // longer reach this action.
        ToolManager.getInstance().resetTool();
        ToolManager.getInstance().getRectangleTool().setOwner((SelectionListener) null);

        Rectangle rectangle = (Rectangle) event_.getValue();

        Page composite = getCurrentSettings();
        // This check runs after the reset, so a missing page still ends the capture mode.
        if (composite == null)
            return;

        // beginEdit and endEdit bracket the child insertion, the bounds change and the selection
        // as one edit; no return lies between them.
        beginEdit();

        // create a new text viewlet and set its bounds
        Document2 doc = composite.getHostPanel();
        TextViewlet item = new TextViewlet();
        item.initializeNoWrap(doc);
        composite.addChild(item);
        // A side under 3 pixels, as from a click without a drag, becomes 100, so a plain click
        // gives a 100x100 box.
        if (rectangle.width < 3)
            rectangle.width = 100;
        if (rectangle.height < 3)
            rectangle.height = 100;
        // Clamped to at least 0 first, then so the box ends inside the page; page width 400, box
        // width 100, x 350 gives min(300, 350) = 300, and the second clamp runs last, so a box
        // wider than the page gets a negative x.
        rectangle.x = Math.max(0, rectangle.x);
        rectangle.y = Math.max(0, rectangle.y);
        rectangle.x = Math.min(composite.getWidth() - rectangle.width, rectangle.x);
        rectangle.y = Math.min(composite.getHeight() - rectangle.height, rectangle.y);
        item.setBounds(rectangle);

        // The viewlet is selected before ShowPropertiesAction runs, so that action is invoked
        // while the new viewlet is the current selection.
        SelectionManager.getInstance().select(this, item);
        ActionEvent e = new ActionEvent(this, 0, "");
        ShowPropertiesAction.instance.actionPerformed(e);

        endEdit();
    }

    /**
     * Filled by the static block below before the instance is built, because the constructor reads
     * it.
     */
    private static String[] strings = new String[6];
    static
    {
        strings[3] = decodeStrings("".toCharArray());

        strings[2] = decodeStrings("".toCharArray());

        strings[1] = decodeStrings("".toCharArray());

        strings[0] = decodeStrings("".toCharArray());

        strings[4] = decodeStrings("".toCharArray());

        strings[5] = decodeStrings("".toCharArray());

        instance = new CaptureAction();
    }
    /**
     * Each char is XORed with the key char at position i mod 5, so the five-char key repeats; the
     * input array is changed in place and the result is interned.
     */
    private static String decodeStrings(char[] chars)
    {
        char codeKey[] = {
            '\025', '1', 'V', 'l', ';'
        };
        for(int i = 0; i < (chars.length); i++)
            chars[i] ^= codeKey[i%5];

        return new String(chars).intern();
    }
}
