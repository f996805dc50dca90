package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui3.FindReplaceDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * Action to show the Find/Replace dialog.
 */
public class ShowDialogAction extends BaseAction
{
    public static ShowDialogAction instance;

    /**
     * The last location of the dialog displayed from this action.
     */
    private Point lastLocation;

    /**
     * The strings used by this action.
     */
    private static final String strings[];

    static
    {
        strings = new String[]
        {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };

        instance = new ShowDialogAction();
    }

    /**
     * Create a new action instance.
     */
    public ShowDialogAction()
    {
        // do the superclass thing to get icons and tooltips
        super(strings[2], strings[1]);

        // set the large icon from the resource string
        this.setSmallIconFromPath(strings[0]);

        // set the disabled icon from the resource string
        this.setDisabledIconFromPath(strings[3]);
    }

    /**
     * Show the Find/Replace dialog.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // if we can do this action
        if (this.isApplicable())
        {
            // create the dialog on top of the frame
            FindReplaceDialog dlg = new FindReplaceDialog(Application.getInstance().getFrame());

            // if we have a last location remembered
            if (this.lastLocation != null)
            {
                // ... set it into the dialog
                dlg.setLocation(this.lastLocation);
            }

            // show the dialog
            dlg.showModal();

            // remember the location
            this.lastLocation = dlg.getLocation();

            // close the dialog
            dlg.dispose();
        }
    }

    /**
     * Determine if this action should be enabled; it requires an open document.
     */
    @Override
    public boolean isApplicable()
    {
    	return this.isEditingEnabled();
    }

    /**
     * Removes the XOR mask from an embedded string.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
