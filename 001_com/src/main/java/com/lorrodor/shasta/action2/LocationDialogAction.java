package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui4.FindReplaceDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;

public final class LocationDialogAction extends BaseAction
{
    //--------------------------------------------------------------------------
    public LocationDialogAction()
    {
        super(strings[0], strings[3]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    //--------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		
		if (!isApplicable())
			return;
		
		FindReplaceDialog dialog = new FindReplaceDialog(
		        BaseApplication.getInstance().getFrame());
		
		if (location != null)
		    dialog.setLocation(location);
		
		dialog.showModal();
		
		location = dialog.getLocation();
		dialog.dispose();
	}
    
    //--------------------------------------------------------------------------
    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled();
    }
    
    //--------------------------------------------------------------------------
    private Point location;
    
    //--------------------------------------------------------------------------
    private static final String[] strings = new String[]
    {
        toString("".toCharArray())
        ,toString("".toCharArray())
        ,toString("".toCharArray())
        ,toString("".toCharArray())
    };

    public static LocationDialogAction instance =
            new LocationDialogAction();

    //--------------------------------------------------------------------------
    // Decodes a string constant: XOR with a five-character repeating key.
    private static String toString(char[] chars)
    {
        for (int i = 0, c = chars.length; i < c; ++i)
            chars[i] ^= (i % 5 == 0 ? 'y' : (i % 5 == 1 ? '\f' : (i % 5 == 2 ? '\u000e' : (i % 5 == 3 ? 'u' : ':'))));
        return new String(chars).intern();
    }
}
