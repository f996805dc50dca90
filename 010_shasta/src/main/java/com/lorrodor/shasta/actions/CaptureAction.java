/*
 * A singleton action that lets the user drag a rectangle on the current page and turns that area
 * into a rich text viewlet. actionPerformed makes the shared rectangle tool active, with this
 * action as its listener. When the tool reports a completed shape, onEvent resets the tool and
 * removes the listener. It then fits the rectangle onto the page, adds and selects the viewlet
 * inside an edit bracket, and hands control to the drop tool.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.DropToolAction;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.selection.RectangleTool;
import com.lorrodor.shasta.selection.ShapeEvent;
import com.lorrodor.shasta.selection.ShapeEventListener;
import com.lorrodor.shasta.selection.ShapeEventType;
import com.lorrodor.shasta.selection.ToolManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.app.SelectionManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

//############################################################################################
public class CaptureAction extends BaseAction implements ShapeEventListener
{
    /**
     * The only instance, created by the static initializer because the constructor is private.
     */
    public static CaptureAction instance;

    /**
     * Resource key, text and icon path values decoded once at class load; this field is declared
     * above the static block, so it is filled before the constructor reads it.
     */
    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    static
    {
        instance = new CaptureAction();
    }

    //-------------------------------------------------------------------------------------------
    private CaptureAction()
    {
        super(strings[2], strings[1]);

        QResourceManager resMgr = QResourceManager.getInstance();

        // The tooltip is a resource lookup, a separator and the text of the accelerator, so it can
        // only be built after the base constructor has set up the action.
        setShortDescription(resMgr.getString(strings[0]) + strings[3] + StringUtils2.describeKeyStroke(getAccelerator()));

        setSmallIconFromPath(strings[5]);
        setDisabledIconFromPath(strings[4]);
    }

    //-------------------------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();

        // Without current settings nothing happens, which matches the test in isApplicable.
        if (getCurrentSettings() != null)
        {
            ToolManager toolMgr = ToolManager.getInstance();

            RectangleTool tool = toolMgr.getRectangleTool();
            // The listener is set before the tool is made active, so a completed rectangle is
            // routed to onEvent.
            tool.setListener(this);

            toolMgr.setTool(tool);
        }
    }
    //-------------------------------------------------------------------------------------------

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() && ( getCurrentSettings() != null ) ;
    }

    //-------------------------------------------------------------------------------------------
    // When a rectangle is completed, add a rich text viewlet covering that area to the
    // current page and run the drop tool with it selected.

    @Override
    public void onEvent(ShapeEvent e)
    {
        // Events other than COMPLETE are ignored, and the rectangle tool stays active while the
        // user is still dragging.
        if ( e.getType() != ShapeEventType.COMPLETE ) return;

        ToolManager instance = ToolManager.getInstance();
        // Reset and detach before editing, so later rectangles drawn with the shared tool do not
        // call back into this action.
        instance.resetTool();
        instance.getRectangleTool().setListener((ShapeEventListener)null);

        Rectangle r = (Rectangle)e.getData();
        // If no page resolves, the rectangle is dropped, but the tool has already been reset.
        Page page = SelectionResolver.getFirstPage();
        if ( page != null )
        {
            // Every change up to endEdit below falls inside one edit bracket.
            beginEdit();
            PageDocument ancestor = (PageDocument) page.getDocument();

            RichTextViewlet richText = new RichTextViewlet();
            richText.attachTo(ancestor);

            page.addChild(richText);

            // Make sure these are not singularities
            if( r.width < 3 ) r.width = 100;
            // A side under 3 pixels is replaced with 100, so a click with no drag still gives a
            // 100 by 100 box.
            if( r.height < 3 ) r.height = 100;
            // Clamp to the page: on an 800-wide page, x = 750 with width 100 becomes min(700, 750)
            // = 700, so the right edge lands at 800, and x = -20 first becomes 0.
            r.x = Math.max(0, r.x);
            r.y = Math.max(0, r.y);
            r.x = Math.min(page.getWidth() - r.width, r.x);
            r.y = Math.min(page.getHeight() - r.height, r.y);

            richText.setBounds(r);

            // The new viewlet is selected, with this action as the source, before the drop tool
            // runs.
            SelectionManager.getInstance().select(this, richText);

            // Run the drop tool with the new viewlet selected
            DropToolAction.instance.actionPerformed(new ActionEvent(this, 0, ""));

            endEdit();
        }
    }

    //-------------------------------------------------------------------------------------------
    // XOR-decodes a string with a five-character key
    private static String decode(String s)
    {
        // Each character is XORed with a key value chosen by its index mod 5, so index 7 uses 70.
        // Applying the same XOR again gives back the input, and interning makes equal results
        // share one instance.
        char[] chars = s.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            char c = chars[i];

            switch(i%5)
            {
                case 0: chars[i] = (char)(c ^ 47); break;
                case 1: chars[i] = (char)(c ^ 15); break;
                case 2: chars[i] = (char)(c ^ 70); break;
                case 3: chars[i] = (char)(c ^ 54); break;
                default: chars[i] = (char)(c ^ 106); break;
            }
        }

        return new String(chars).intern();
    }
}
//################
