/*
 * Singleton toggle action that flips the smooth flag of the selected curve point between beginEdit
 * and endEdit. It then reports the point's owning connector as updated and notifies the selection
 * manager. It appears as a selectable tool button and a check box menu item, and both are checked
 * when the point is smooth. Only inner points qualify: the first or last node of the connector, or
 * a selection that is not a curve point, makes the action inapplicable.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleMenuItem extends BaseAction
{
    /**
     * Index 2 is the resource name; indexes 1 and 0 are the enabled and disabled icon paths.
     */
    private static final String[] strings = new String[] { 
    	decode(""), 
    	decode(""), 
    	decode("")
    };

    /**
     * Shared instance; the constructor is private, so this is the only one.
     */
    public static ToggleMenuItem instance = new ToggleMenuItem();

    private ToggleMenuItem()
    {
        super(strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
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
                    key = 26;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void actionPerformed(ActionEvent e)
	{
		logExecution();

		CurvePoint point = findToggle();
		if (point == null)
			return;

		// Checked after the lookup, so a selected first or last point is left unchanged.
		if (!isApplicable())
			return;

		beginEdit();

        point.setSmooth(!point.isSmooth());

        // The owning connector, not the point, is reported as updated, so the whole path is
        // refreshed.
        ConnectorTool path = point.getGroup();
        DocumentManager.getInstance().notifyUpdated(path);
        SelectionManager.getInstance().notifyChange(this);

        endEdit();
	}

	@Override
	public ToolbarButton createToolItem()
    {
        return createSelectableItem();
    }

    @Override
    public JMenuItem createMenuItem()
    {
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isApplicable()
    {
    	CurvePoint node = findToggle();
    	if (node != null)
    	{
			ConnectorTool path = node.getGroup();
			// Compared by reference: on a connector with points A, B, C, only B passes both checks
			// and can be toggled.
			if (node == path.getFirstNode())
				return false;
			if (node == path.getLastNode())
				return false;
	        
	        return true;
    	}

        return false;
    }

    @Override
    public boolean isSelectedByDefault()
    {
        // With no curve point selected, the check box shows unchecked.
        CurvePoint point = findToggle();
        if (point != null)
        	return point.isSmooth();

        return false;
    }

    private CurvePoint findToggle()
    {
        Object object = SelectionManager.getInstance().getSelection();
        if (object instanceof CurvePoint)
            return (CurvePoint) object;

        return null;
    }
}
