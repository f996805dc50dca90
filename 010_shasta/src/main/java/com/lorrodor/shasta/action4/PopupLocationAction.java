/*
 * Lets the user pick a shape for the selected curve point from a modal selection dialog. It
 * remembers where the dialog was left, so the next one opens at the same screen position. On first
 * use, when the action comes from a toolbar button, the dialog is placed just under that button.
 * Confirming calls handle, which sets the chosen entry as the point's shape between beginEdit and
 * endEdit, reports the change and keeps the point selected.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.SelectionDialog;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class PopupLocationAction extends PathAction implements Callback
{
	public static PopupLocationAction INSTANCE;
	
	private static final int[] mask = {124, 117, 13, 41, 91};
	private static final String[] strings;
	
	//	XOR-decode the stored strings, then create the shared instance
	static
	{
		String[] tmpStrings = {"", "", ""};
		strings = new String[tmpStrings.length];
		for(int n = 0; n < tmpStrings.length; n += 1)
		{
			char[] dst = tmpStrings[n].toCharArray();
			char[] src = tmpStrings[n].toCharArray();
			for(int inx = 0; inx < src.length; inx += 1)
				dst[inx] = (char)(src[inx] ^ mask[inx%5]);
			strings[n] = new String(dst).intern();
		}
		INSTANCE = new PopupLocationAction();
	}
	
	public PopupLocationAction()
	{
		super(strings[1]);
		this.setSmallIconFromPath(strings[0]);
		this.setDisabledIconFromPath(strings[2]);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		logExecution();
		CurvePoint target = getSelected();
		if(target == null)
			return;
		SelectionDialog dlg = new SelectionDialog(Application.getInstance().getFrame());
		Point here;
		// This is the first opening, so there is no remembered position yet.
		if(lastLocation == null)
		{
			//	open the dialog just below the button that was pressed
			if(evt.getSource() instanceof ToolbarButton)
			{
				ToolbarButton source = (ToolbarButton)evt.getSource();
				// The button's location is in its parent's coordinates, so it is converted to
				// screen coordinates before use.
				here = source.getLocation();
				Dimension size = source.getSize();
				SwingUtilities.convertPointToScreen(here, source.getParent());
				// A button at screen position (100, 40) with height 24 puts the dialog's top-left
				// corner at (100, 64).
				dlg.setLocation(here.x, here.y + size.height);
				if(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
					dlg.setLocation(lastLocation);
			}
		}
		else
			dlg.setLocation(lastLocation);
		dlg.setListener(this);
		// Starts the dialog on the point's current shape.
		dlg.setSelectedEntry(target.getShape());
		if(lastLocation != null)
			dlg.setLocation(lastLocation);
		boolean okay = dlg.showModal();
		if(okay)
			handle(dlg);
		// The position is stored after the dialog closes, on cancel as well as on confirm, so a
		// moved dialog reopens where the user left it.
		lastLocation = dlg.getLocation();
		dlg.dispose();
	}
	
	public void handle(Object returned)
	{
		SelectionDialog target = (SelectionDialog)returned;
		// Reads the selected point again, and nothing changes if no curve point is selected.
		CurvePoint point = getSelected();
		if(point == null)
			return;
		
		beginEdit();
		point.setShape(target.getSelectedEntry());

		DocumentController.getInstance().notifyChangedWith(point);
		SelectionManager.getInstance().select(this, point);
		endEdit();
	}
	
	public boolean canRun()
	{
		CurvePoint point = getSelected();
		if(point != null)
			return true;
		return false;
	}
	
	/**
	 * Screen position of the last dialog for this action object; it stays null until the first
	 * dialog closes.
	 */
	protected Point lastLocation;
}
