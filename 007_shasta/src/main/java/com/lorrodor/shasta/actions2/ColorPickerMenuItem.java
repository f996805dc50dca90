/*
 * Abstract action that lets the user pick a color for a document node in a modal
 * ColorChooserDialog. Subclasses supply the color through getColor and setColor, and the node
 * through getTarget. actionPerformed opens the dialog with the current color. On confirmation,
 * handle stores the chosen color, fires a property change carrying it and reports the node as
 * updated. The default getTarget returns null, so a subclass must override it or the action is
 * never applicable.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog4.ColorChooserDialog;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public abstract class ColorPickerMenuItem extends BaseAction implements Callback
{
    /**
     * Built once at class load: index 0 is the property name fired with the color, and indexes 1
     * and 2 are the enabled and disabled icon paths.
     */
    private static final String[] strings = new String[] { 
    	decode(""), 
    	decode(""), 
    	decode("") 
    };

    /**
     * Where the dialog was when it last closed; null until the first use, and afterwards it wins
     * over placing the dialog under the button.
     */
    protected Point location;

    protected ColorPickerMenuItem(String resourceString, String keyStroke)
    {
        super(resourceString, keyStroke);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    // XOR-decodes an obfuscated resource key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public abstract Color getColor();
    public abstract void setColor(Color color);

    protected Node getTarget()
    {
        return null;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
	{
		logExecution();
    	
    	if (!isApplicable())
    		return;

    	ColorChooserDialog colorChooser = new ColorChooserDialog(BaseApplication.getInstance().getFrame(), getName4(), true);

        // On first use from a toolbar button, the dialog sits just below it: the button's location
        // is converted from parent to screen coordinates and its height is added, so a 24-pixel
        // button at screen (100, 40) puts the dialog at (100, 64).
        if (location == null)
		{
	    	if (e.getSource() instanceof ToolbarButton)
	    	{
	    		ToolbarButton comp = (ToolbarButton) e.getSource();
				Point loc = comp.getLocation();
				Dimension dim = comp.getSize();
				SwingUtilities.convertPointToScreen(loc, comp.getParent());
				colorChooser.setLocation(loc.x, loc.y + dim.height);
		    	if (LoggerFactory.stopFlag != 0)
		    		colorChooser.setLocation(location);				
	    	}
		}
		else
		{
			colorChooser.setLocation(location);
		}

		colorChooser.setListener(this);
		colorChooser.setColor(getColor());

		if (location != null)
			colorChooser.setLocation(location);

		// Clamped by keepOnScreen so a dialog below a button near the screen edge still shows in
		// full.
		Rectangle rect = colorChooser.getBounds();
		WindowUtils.keepOnScreen(rect);
		colorChooser.setLocation(rect.getLocation());
		
		if (colorChooser.showModal())
		handle(colorChooser);

		// Saved whether the dialog was confirmed or cancelled, so it reopens where the user left
		// it.
		location = colorChooser.getLocation();

		colorChooser.dispose();
	}

	@Override
	public void handle(Object arg) 
	{
		ColorChooserDialog colorChooser = (ColorChooserDialog) arg;
		setColor(colorChooser.getColor());

		firePropertyChange(strings[0], null, getColor());
		
		notifyTarget(getTarget());
	}

    protected void notifyTarget(Node node)
    {
    	DocumentManager.getInstance().notifyUpdated(node);
    }

	@Override
	public void updateState()
    {
        super.updateState();
        if (isEnabled())
        	firePropertyChange(strings[0], null, getColor());
    }

    @Override
    public ToolbarButton createToolItem()
    {
        return new ColorButton(this);
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() && getTarget() != null;
    }
}
