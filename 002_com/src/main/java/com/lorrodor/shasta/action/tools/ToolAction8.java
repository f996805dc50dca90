package com.lorrodor.shasta.action.tools;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * Callout entry of the tool menu: waits for the user to drag a rectangle with the
 * rectangle tool and puts a callout of those bounds on the current page, a text
 * box (view.TextViewlet) in its first balloon layout, the box with a pointer,
 * on the default balloon style; the text is then typed in place, as with the
 * text box of the text tool action7.InsertImageAction.
 */
public class ToolAction8 extends BaseAction implements SelectionListener {

    // name and icon resources, hidden like those of the sibling tool actions (empty at run time)
    private static final String[] strings = { "", "", "" };

    public static final ToolAction8 instance = new ToolAction8();

    private ToolAction8() {
        super(strings[0], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        if (getCurrentSettings() != null) {
            ToolManager toolManager = ToolManager.getInstance();
            RectangleTool tool = toolManager.getRectangleTool();
            // wait for the user to draw the callout's rectangle
            tool.setOwner(this);
            toolManager.setTool(tool);
        }
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    @Override
    public void onSelection(SelectionEvent event) {
        if (event.getMode() != SelectionEventType.COMPLETE) {
            return;
        }
        ToolManager.getInstance().resetTool();
        ToolManager.getInstance().getRectangleTool().setOwner(null);
        Rectangle rectangle = (Rectangle) event.getValue();

        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }

        beginEdit();

        Document2 project = page.getHostPanel();
        TextViewlet callout = new TextViewlet();
        callout.initFromContext(project);
        // the balloon layouts are drawn with a style's frame and pointer
        callout.setStyleRef(ResourceCache.getInstance().getCachedItem());
        callout.setLayout(TextViewlet.MODE_2);
        page.addChild(callout);

        if (rectangle.width < 3) {
            rectangle.width = 100;
        }
        if (rectangle.height < 3) {
            rectangle.height = 100;
        }

        // keep the callout on the page
        rectangle.x = Math.max(0, rectangle.x);
        rectangle.y = Math.max(0, rectangle.y);
        rectangle.x = Math.min(page.getWidth() - rectangle.width, rectangle.x);
        rectangle.y = Math.min(page.getHeight() - rectangle.height, rectangle.y);

        callout.setBounds(rectangle);

        // publish the new callout and type its text in place
        EventDispatcher.getInstance().setValue(this, callout);
        DropToolAction.instance.actionPerformed(new ActionEvent(this, 0, ""));

        endEdit();
    }
}
