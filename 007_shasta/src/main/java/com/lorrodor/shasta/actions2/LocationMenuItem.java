/*
 * Singleton action that edits two properties of the one selected text viewlet, its layout value
 * and its style reference, in a modal FrameRateDialog. actionPerformed places the dialog and fills
 * it from getLevel and getFilter. On confirmation, handle writes both values back between
 * beginEdit and endEdit, reports the viewlet as updated and selects it again. Each getter and
 * setter looks up the target again, and each one returns a default or does nothing when no single
 * text viewlet is selected. The dialog's last position is kept for the next opening.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.FrameRateDialog;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class LocationMenuItem extends BaseAction implements Callback
{
    /**
     * Index 1 is the action's resource name; indexes 0 and 2 are the enabled and disabled icon
     * paths.
     */
    private static final String[] strings = new String[] { 
    	decode(""), 
    	decode(""), 
    	decode("") 
    };

    /**
     * Shared instance, created when the class loads.
     */
    public static LocationMenuItem instance = new LocationMenuItem();

    protected Point location;

    protected LocationMenuItem()
    {
        super(strings[1]);
        setSmallIconFromPath(strings[0]);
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
                    key = 3;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
	public void actionPerformed(ActionEvent e) 
	{
		logExecution();

		// Only the enabled flag is checked here; the target is looked up later, and every accessor
		// copes when it is absent.
		if (!isEnabled())
			return;

		FrameRateDialog popup = new FrameRateDialog(BaseApplication.getInstance().getFrame());

		if (location == null)
		{
	    	// On first use from a toolbar button, the dialog is placed right under it: the
	    	// button's screen position plus its height, e.g. a 20-pixel button at (300, 50) gives
	    	// (300, 70).
	    	if (e.getSource() instanceof ToolbarButton)
	    	{
	    		ToolbarButton comp = (ToolbarButton) e.getSource();
				Point loc = comp.getLocation();
				Dimension dim = comp.getSize();
				SwingUtilities.convertPointToScreen(loc, comp.getParent());
	    		popup.setLocation(loc.x, loc.y + dim.height);
		    	if (LoggerFactory.stopFlag != 0)
		    		popup.setLocation(location);
	    	}
		}
		else
		{
	    	popup.setLocation(location);
		}

		// Clamped to the screen before the listener and values are set.
		Rectangle rect = popup.getBounds();
		WindowUtils.keepOnScreen(rect);
		popup.setLocation(rect.getLocation());

		popup.setListener(this);
		popup.setSelectedValue(getLevel());
		popup.setSelectedPreset(getFilter());
		
		if (popup.showModal())
		{
			handle(popup);
		}

		// Stored even when cancelled, so the dialog reopens where it was closed.
		location = popup.getLocation();
		popup.dispose();
	}

	@Override
	public void handle(Object arg)
	{
		// Fetched once for the notification and the reselection, while setLevel and setFilter each
		// look it up themselves; with no suitable selection the setters do nothing and null is
		// passed on.
		TextViewlet viewlet = findTarget();
    	beginEdit();
    	
		FrameRateDialog popup = (FrameRateDialog) arg;
		setLevel(popup.getSelectedValue());
		setFilter(popup.getSelectedPreset());
        
		DocumentManager.getInstance().notifyUpdated(viewlet);
		SelectionManager.getInstance().select(this, viewlet);
        
		endEdit();
	}

    /**
     * Returns 0 when there is no single text viewlet, and the dialog is then filled with that
     * value.
     */
    protected int getLevel()
    {
    	TextViewlet viewlet = findTarget();
    	if (viewlet == null)
    		return 0;

        return viewlet.getLayout();
    }

    protected void setLevel(int mode)
    {
    	TextViewlet viewlet = findTarget();
    	if (viewlet == null)
    		return;

        viewlet.setLayout(mode);
    }

    /**
     * Returns null with no target, so the dialog gets no preset.
     */
    protected Skin getFilter()
    {
    	TextViewlet viewlet = findTarget();
    	if (viewlet == null)
    		return null;

        return viewlet.getStyleRef();
    }

    protected void setFilter(Skin filter)
    {
    	TextViewlet viewlet = findTarget();
    	if (viewlet == null)
    		return;

        viewlet.setStyleRef(filter);
    }

    /**
     * Returns null when more than one object is selected, even if they are all text viewlets, and
     * when the single selection is of another type.
     */
    protected TextViewlet findTarget()
    {
        if (!SelectionManager.getInstance().hasMultiple())
        {
            Object object = SelectionManager.getInstance().getSelection();
            if (object instanceof TextViewlet)
                return (TextViewlet) object;
        }

        return null;
    }

    @Override
    public boolean isApplicable()
    {
        return findTarget() != null;
    }
}
