/*
 * An action that lets the user pick a Skin for a LinkNode in a ComboPickerDialog. It goes ahead
 * only if the project manager confirms saving. The first time, it places the dialog below the
 * toolbar button that fired it, and after that at the remembered location. On confirmation it
 * stores the pick in the node, fires a name property change and marks the node's entry dirty.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.ComboPickerDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

class OpenDialogAction extends BaseAction

{
	public OpenDialogAction(LinkNode linknode) {
		super(TEXTS[3]);
		owner = linknode;
		setSmallIconFromPath(TEXTS[1]);
		setDisabledIconFromPath(TEXTS[2]);
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {

		// Stops before any dialog is built when the save confirmation is declined.
		if (!ProjectManager.getInstance().confirmSave()) {
			return;
		}

		ComboPickerDialog combopickerdialog =
				new ComboPickerDialog(
						Application.getInstance().getFrame());

		if (lastLocation == null) {

			if (actionevent.getSource() instanceof ToolbarButton) {

				ToolbarButton statefulbutton =
						(ToolbarButton) actionevent.getSource();
				java.awt.Point point =
						statefulbutton.getLocation();
				Dimension dimension =
						statefulbutton.getSize();
				// getLocation is relative to the parent, so the point is converted to screen
				// coordinates and the dialog goes at the button's bottom-left corner. For example,
				// a button at screen (100, 40) with height 24 puts the dialog at (100, 64).
				SwingUtilities.convertPointToScreen(point,
						statefulbutton.getParent());
				combopickerdialog.setLocation(point.x,
						point.y + dimension.height);
				if (OptionItem.flag != 0) {
					combopickerdialog
							.setLocation(lastLocation);
				}
			}
		}
		else {

			combopickerdialog.setLocation(lastLocation);
		}

		Skin skinlayout = owner.getTarget();
		combopickerdialog.setSelected(skinlayout);

		boolean flag = combopickerdialog.showModal();

		if (flag) {

			Skin skinlayout1 =
					combopickerdialog.getSelected();
			owner.setTarget(skinlayout1);
			firePropertyChange(TEXTS[0], null,
					skinlayout1.getName());
			owner.getEntry()
					.setDirty(true);
		}

		// The location is remembered whether or not the user confirmed, so the next opening
		// reappears where this dialog was left.
		lastLocation = combopickerdialog.getLocation();
		combopickerdialog.dispose();
	}

	@Override
	protected void beginEdit() {
	}

	@Override
	protected void endEdit() {
	}

	@Override
	public void updateState() {
		super.updateState();
		// Re-fires the target's name so the bound label shows the current value. The owner's
		// target must be non-null here.
		firePropertyChange(TEXTS[0], null, owner
				.getTarget().getName());
	}

	// Undoes the XOR masking of the string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 102;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private Point lastLocation;
	private final LinkNode owner;
	/**
	 * Index 0 is the property name fired for label changes, 1 and 2 are the enabled and disabled
	 * icon paths, and 3 is the action name.
	 */
	private static final String TEXTS[] =
			{
					decode(""),
					decode(""),
					decode(""),
					decode(""),};

}
