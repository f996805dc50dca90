/*
 * Decides which children of a Page are left out of the selection table; SelectionPanel.setItem
 * removes every child for which shouldPreselect returns true.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.view.OverlayTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Node;

public class SelectionRules
{
	// Returns true for items that are left out of the selection table.
	public static boolean shouldPreselect(Node item)
	{
		// Order matters because earlier checks win: any DocumentNode is kept and any OverlayTool
		// is dropped.
		if (item instanceof DocumentNode)
		{
			return false;
		}
		if (item instanceof OverlayTool)
		{
			return true;
		}
		if (item instanceof CurvePoint)
		{
			if (item == ((CurvePoint)item).getGroup().getRoot())
				return true;
			return false;
		}
		if (item.getBehavior() instanceof ResetPosition)
		{
			return true;
		}
		if (item.isSelectable())
		{
			return false;
		}
		// Non-selectable nodes stay only when they have children.
		if (item.getChildCount() == 0)
		{
			return true;
		}
		return false;
	}
}
