/*
 * Opens an ItemPickerDialog preselected with the handle of the CurvePoint held by the
 * EventDispatcher. When the modal dialog is confirmed, handle writes the chosen item back as that
 * point's handle, between beginEdit and endEdit, notifies the DocumentManager and passes the point
 * to the dispatcher. The dialog's screen location is kept in lastLocation after every showing and
 * reused the next time. On the first showing the dialog is placed just below the toolbar button
 * that fired, if there is one.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ItemPickerDialog;
import com.lorrodor.shasta.view.CurvePoint;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Action which lets the user pick the bitmap of the selected waypoint.
 */
public class PositionAction extends ContextAction implements ActionTarget
{
    /**
     * The constructor uses index 1 as the name, index 2 as the small icon path and index 0 as the
     * disabled icon path.
     */
    private static final String[] strings = { decode(""), decode(""), decode("") };
    
    /**
     * Placed after strings so that the array is already filled when the constructor runs.
     */
    public static PositionAction instance = new PositionAction();
    /**
     * Null until a dialog has been shown once; each instance keeps its own value.
     */
    protected Point lastLocation;

    /**
     * Constructor
     */
    public PositionAction()
    {
        super(strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }

    /**
     * Shows the item picker dialog.
     * @param e the action event which fired 
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        CurvePoint currentItem = currentItem();
        if(currentItem == null)
            return;
        ItemPickerDialog prop = new ItemPickerDialog(AppConfig.getInstance().getFrame());
        
        // position the dialog
        if(lastLocation == null)
        {
            // When the first call comes from any source other than a ToolbarButton, the dialog
            // keeps its default position.
            if(e.getSource() instanceof ToolbarButton)
            {
                ToolbarButton button = (ToolbarButton)e.getSource();
                Point location = button.getLocation();
                Dimension size = button.getSize();
                // getLocation is relative to the parent, so it is converted to screen coordinates;
                // a button at screen (200,40) with height 24 puts the dialog at (200,64).
                SwingUtilities.convertPointToScreen(location, button.getParent());
                prop.setLocation(location.x, location.y+size.height);
            }
        }
        else
            prop.setLocation(lastLocation);
        prop.setHandler(this);
        prop.setSelectedItem(currentItem.getHandle());
        if(lastLocation != null)
            prop.setLocation(lastLocation);
        // handle runs only when showModal returns true.
        if(prop.showModal())
            handle(prop);
        // Saved whether or not the dialog was confirmed, and before dispose.
        lastLocation = prop.getLocation();
        prop.dispose();
    }

    /**
     * Applies the chosen bitmap.
     * @param source the dialog which fired
     */
    @Override
    public void handle(Object source)
    {
        ItemPickerDialog prop = (ItemPickerDialog)source;
        // The selection is read again here rather than passed from actionPerformed, and the call
        // returns if it is no longer a CurvePoint.
        CurvePoint currentItem = currentItem();
        if(currentItem == null)
            return;
        beginEdit();
        currentItem.setHandle(prop.getSelectedItem());
        DocumentManager.getInstance().notifyUpdated(currentItem);
        EventDispatcher.getInstance().setValue(this, currentItem);
        endEdit();
    }

    /**
     * Reports if the action is applicable.
     * @return true if a waypoint is selected
     */
    @Override
    public boolean isApplicable()
    {
        return currentItem() != null; 
    }

    /**
     * Decodes an XOR-masked string constant.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            // The key is picked by the character index modulo 5.
            switch(i % 5)
            {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
