/*
 * Switches the selected motion path from curved to straight. isApplicable holds only while the
 * selected path is curved. actionPerformed clears the curved flag between beginEdit and endEdit,
 * reports the path as changed and notifies selection listeners. The action also supplies a toolbar
 * button and a check box menu item for itself.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleLayerAction extends PathAction
{
	public static ToggleLayerAction INSTANCE;
	
	private static final int[] mask = {23, 79, 62, 86, 38};
	private static final String[] strings;
	
	//	XOR-decode the stored strings, then create the shared instance
	static
	{
		String[] tmpStrings = {"", "", "", ""};
		strings = new String[tmpStrings.length];
		for(int n = 0; n < tmpStrings.length; n += 1)
		{
			char[] dst = tmpStrings[n].toCharArray();
			char[] src = tmpStrings[n].toCharArray();
			for(int inx = 0; inx < src.length; inx += 1)
				dst[inx] = (char)(src[inx] ^ mask[inx%5]);
			strings[n] = new String(dst).intern();
		}
		INSTANCE = new ToggleLayerAction();
	}
	
	public ToggleLayerAction()
	{
		super(strings[3]);
		// The short description is looked up through the resource manager by key, unlike the name
		// and icon paths, which are passed as they are.
		setShortDescription(QResourceManager.getInstance().getString(strings[1]));
		this.setSmallIconFromPath(strings[2]);
		this.setDisabledIconFromPath(strings[0]);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		logExecution();

		MotionPath path = getSelectedPath();
		if(path == null)
			return;
		beginEdit();
		// This only clears the curved flag. Run on a path that is already straight, it leaves the
		// curvature as it was but still records an edit and sends the notifications.
		path.setCurved(false);
		DocumentController.getInstance().notifyChangedWith(path);
		// notifyChange keeps the current selection instead of reselecting the path.
		SelectionManager.getInstance().notifyChange(this);
		super.endEdit();
	}

	public ToolbarButton getEditorView()
	{
		return createToolItem();
	}
	
	public JMenuItem getMenuItem()
	{
		return createCheckBoxMenuItem();
	}
	
	public boolean isApplicable()
	{
		MotionPath path = getSelectedPath();
		if(path != null)
			return !path.isCurved();
		// With no path selected, the action is not applicable.
		return false;
	}
}
