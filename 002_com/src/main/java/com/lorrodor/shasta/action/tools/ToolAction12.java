package com.lorrodor.shasta.action.tools;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Page;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * Last entry of the tool menu: the button tool. Waits for the user to drag a
 * rectangle with the rectangle tool and puts a new button (view.LabelButton, the
 * button kind of the viewlet registry) of those bounds on the current page, as
 * the text tool action7.InsertImageAction does with its text box.
 */
public class ToolAction12 extends BaseAction implements SelectionListener {

    // name and icon resources, hidden like those of the sibling tool actions (empty at run time)
    private static final String[] strings = { "", "", "" };

    public static final ToolAction12 instance = new ToolAction12();

    private ToolAction12() {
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
            // wait for the user to draw the button's rectangle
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
        LabelButton button = new LabelButton();
        button.initFromContext(project);
        page.addChild(button);

        if (rectangle.width < 3) {
            rectangle.width = 100;
        }
        if (rectangle.height < 3) {
            rectangle.height = 100;
        }

        // keep the button on the page
        rectangle.x = Math.max(0, rectangle.x);
        rectangle.y = Math.max(0, rectangle.y);
        rectangle.x = Math.min(page.getWidth() - rectangle.width, rectangle.x);
        rectangle.y = Math.min(page.getHeight() - rectangle.height, rectangle.y);

        button.setBounds(rectangle);

        DocumentManager.getInstance().notifyUpdated(page);
        EventDispatcher.getInstance().setValue(this, button);

        endEdit();
    }
}
