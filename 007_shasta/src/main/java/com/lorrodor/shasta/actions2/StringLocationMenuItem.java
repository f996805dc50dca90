/*
 * Menu action holding a name and a point. When run, it adds a hyperlink with that name at that
 * point in the selected text box and reports the box as updated.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action8.BaseTargetAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class StringLocationMenuItem extends BaseTargetAction
{
    /**
     * Both stay null with the no-argument constructor and are then passed to addHyperlinkAt as
     * null.
     */
    String name = null;
    Point location = null;

	public StringLocationMenuItem()
	{
		super(null, null);
	}

	public StringLocationMenuItem(String menuName, Point loc)
	{
		super(null, null);
        name = menuName;
        location = loc;
        setName(menuName);
	}

	@Override
    public void actionPerformed(ActionEvent e)
	{
		logExecution();

    	TextViewlet textViewlet = findSelectedTextBox();
    	// With no text box selected the action does nothing.
    	if (textViewlet == null)
    		return;
    	
    	textViewlet.addHyperlinkAt(name, location);

        DocumentManager.getInstance().notifyUpdated(textViewlet);
	}

    public String getName()
    {
        return name;
    }

    public Point getLocation()
    {
        return location;
    }
}
