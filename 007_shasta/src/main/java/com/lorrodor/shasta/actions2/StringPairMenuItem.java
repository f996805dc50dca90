/*
 * Menu action holding a name and a value. When run, it adds a hyperlink with both to the selected
 * text box and reports the box as updated.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action8.BaseTargetAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public class StringPairMenuItem extends BaseTargetAction
{
    /**
     * Both stay null with the no-argument constructor and are then passed on as null.
     */
    String name = null;
    String value = null;

	public StringPairMenuItem()
	{
		super(null, null);
	}

	public StringPairMenuItem(String menuName, String path)
	{
		super(null, null);
        name = menuName;
        value = path;
        setName(menuName);
	}

	@Override
    public void actionPerformed(ActionEvent e)
	{
		logExecution();

    	TextViewlet viewlet = findSelectedTextBox();
    	// With no text box selected the action does nothing.
    	if (viewlet == null)
    		return;
    	
    	viewlet.addHyperlink(name, value);

        DocumentManager.getInstance().notifyUpdated(viewlet);
	}

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
