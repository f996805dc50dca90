/*
 * Opens an ImageSourceDialog filled from the SwfItem held by the EventDispatcher, and on
 * confirmation saves the dialog's values back into that item through handle. actionPerformed
 * checks canEnable first, which requires an active context and a selected SwfItem, so the item is
 * non-null when the dialog loads. handle saves between createUndoEdit and discardUndoEdit, passes
 * the item to the dispatcher and notifies the DocumentManager. The dialog's handler is cleared
 * after dispose.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui2.ImageSourceDialog;
import com.lorrodor.shasta.view.SwfItem;

import java.awt.event.ActionEvent;

/**
 * Action which invokes the 'image source' properties dialog.
 */
public class ProfileAction extends DocumentAction implements ActionTarget
{
    /**
     * Declared before instance so that the label is set when the constructor runs.
     */
    private final static String label = decode("");
    /**
     * Single instance. 
     */
    public static ProfileAction instance = new ProfileAction();
    /**
     * Constructor
     */
    public ProfileAction()
    {
        super(label);
    }

    /**
     * Shows the image source dialog.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        logName();
        // Returns without a dialog when there is no active context or no SwfItem is selected.
        if(!canEnable())
            return;
        SwfItem currentItem = currentItem();
        ImageSourceDialog prop = new ImageSourceDialog(QViewletBuilderApp.getInstance().getFrame(), false);
        prop.setHandler(this);
        prop.loadFromItem(currentItem);
        if(prop.showModal())
            handle(prop);
        prop.dispose();
        // Drops the dialog's reference to this shared action once the dialog is closed.
        prop.setHandler(null);
    }

    /**
     * Applies the changed values from the dialog.
     * @param source the properties dialog which fired
     */
    @Override
    public void handle(Object source)
    {
        // The selection is read again, so handle does nothing if the value is no longer a SwfItem.
        SwfItem bitmapItem = currentItem();
        if(bitmapItem == null)
            return;
        ImageSourceDialog prop = (ImageSourceDialog)source;
        createUndoEdit();
        prop.saveItem(bitmapItem);
        DocumentManager dm = DocumentManager.getInstance();
        EventDispatcher.getInstance().setValue(this, bitmapItem);
        dm.notifyUpdated(bitmapItem);
        discardUndoEdit();
    }

    private SwfItem currentItem()
    {
        Object object = EventDispatcher.getInstance().getValue();
        if(object instanceof SwfItem)
            return (SwfItem)object;
        return null;
    }

    /**
     * Reports if the action is applicable.
     * @return true if the context is active and a SwfItem is selected
     */
    @Override
    public boolean canEnable()
    {
        // The && short-circuits, so currentItem is not consulted when there is no active context.
        return hasActiveContext() && (currentItem() != null);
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
            // The key repeats every five characters by index.
            switch(i % 5)
            {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
