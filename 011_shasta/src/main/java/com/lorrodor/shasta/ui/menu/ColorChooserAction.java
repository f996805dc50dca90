package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.ColorButton;
import javax.swing.JButton;
import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public abstract class ColorChooserAction extends BaseAction implements ActionTarget
{
    //last displayed location
    protected Point location;

    protected ColorChooserAction(String key, String group)
    {
        super(key, group);

        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);
    }

    @Override
    public boolean isApplicable()
    {
        return isVisible() && getTarget() != null;
    }


    //get this color
    public abstract Color getColor();

    //set this color
    public abstract void setColor(Color color);


    protected Element2 getTarget()
    {
        //no target by default
        return null;
    }

    //action to open the color dialog
    public void actionPerformed(ActionEvent e)
    {
        //do nothing if the action can not be performed
        if (!isApplicable()) {return;}

        //create dialog on the application frame
        ColorChooserDialog dialog = new ColorChooserDialog(Application.getInstance().getFrame(), getName4(), true);

        if (location == null)
        {
            //if source was a button
            if (e.getSource() instanceof JButton)
            {
               //get button
               JButton button = (JButton) e.getSource();

               //get button location
               Point point = button.getLocation();

               //get button size
               Dimension size = button.getSize();

               //convert location to screen coordinates
               SwingUtilities.convertPointToScreen(point, button.getParent());

               //set dialog location
               dialog.setLocation(point.x, point.y + size.height);

               //if the busy flag is set
               if (SelectionAction.busy != 0)
               {
                   //use the last recorded location
                   dialog.setLocation(location);
               }
            }
        }
        //we have a previous location
        else
        {
            //use it
            dialog.setLocation(location);
        }

        //set the callback
        dialog.setListener(this);

        //set the current color
        dialog.setColor(getColor());

        //if we have a saved location
        if (location != null)
        {
            //use it
            dialog.setLocation(location);
        }

        //display dialog and check for okay
        if (dialog.showModal()) {this.onDialogResult(dialog);}

        //save dialog location
        location = dialog.getLocation();

        //get rid of the dialog
        dialog.dispose();
    }

    //dialog callback
    public void onDialogResult(Object obj)
    {
        //set color
        setColor(((ColorChooserDialog)obj).getColor());

        //update button color
        firePropertyChange(strings[0], null, getColor());

        //refresh document
        refresh(getTarget());
    }

    //refresh document after setting color
    protected void refresh(Element2 element)
    {
        //save the document
        DocumentManager.getInstance().markChanged();
    }

    //update this action
    @Override
    public void updateState()
    {
        super.updateState();

        //and we are enabled
        if (isEnabled())
        {
            //update color in button
            firePropertyChange(strings[0], null, getColor());
        }
    }

    //create our button
    @Override
    public JButton createButton()
    {
        return new ColorButton(this);
    }
    private static String[] strings;
    //decode the obfuscated strings
    static {
        String[] decoded = new String[3];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 126; break;
                case 1: key = 55; break;
                case 2: key = 75; break;
                case 3: key = 13; break;
                default: key = 82; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 126; break;
                case 1: key = 55; break;
                case 2: key = 75; break;
                case 3: key = 13; break;
                default: key = 82; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 126; break;
                case 1: key = 55; break;
                case 2: key = 75; break;
                case 3: key = 13; break;
                default: key = 82; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[2] = new String(chars).intern();
        strings = decoded;
    }
}
