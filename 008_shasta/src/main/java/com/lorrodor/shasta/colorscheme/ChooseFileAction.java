/*
 * Lets the user pick a toolbar layout for an ItemRefPage through a modal ItemSelectDialog. The
 * constructor takes its name and icons from the labels table. actionPerformed first asks
 * ScriptManager whether unsaved work allows it to go on, then places the dialog and preselects the
 * page's current target. On confirmation it stores the chosen layout, fires a property change
 * carrying the layout's name, and marks the document two owners up as dirty. The dialog's final
 * position is kept in lastLocation, so later invocations reopen it where the user left it.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.icons.ToolbarLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.ItemSelectDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

class ChooseFileAction extends BaseAction {

	/**
	 * The labels entries are used by index: 2 is the action name, 1 the small icon path and 3 the
	 * disabled icon path. The static initializer fills labels before any constructor can run.
	 */
	public ChooseFileAction(ItemRefPage itemRefPage) {
		super(labels[2]);
		owner = itemRefPage;
		setSmallIconFromPath(labels[1]);
		setDisabledIconFromPath(labels[3]);
	}

	/**
	 * When checkUnsaved returns false, nothing is shown and lastLocation is left untouched.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (!ScriptManager.getInstance().checkUnsaved())
			return;
		ItemSelectDialog itemselectdialog = new ItemSelectDialog(AppConfig.getInstance().getFrame());
		// On the first opening the dialog is anchored under the toolbar button that fired the
		// event. If the source is not a ToolbarButton, the dialog keeps its own default location.
		if (lastLocation == null) {
			if (ae.getSource() instanceof ToolbarButton) {
				ToolbarButton toolbutton = (ToolbarButton) ae.getSource();
				Point point = toolbutton.getLocation();
				Dimension dimension = toolbutton.getSize();
				// getLocation is relative to the button's parent, so converting through the parent
				// gives screen coordinates. Adding the height then puts the dialog's top edge at
				// the button's bottom. For example, a button at screen (100, 40) with height 24
				// places the dialog at (100, 64).
				SwingUtilities.convertPointToScreen(point, toolbutton.getParent());
				itemselectdialog.setLocation(point.x, point.y + dimension.height);
				if (ColorSchemeNode.counter != 0)
					itemselectdialog.setLocation(lastLocation);
			}
		} else {
			itemselectdialog.setLocation(lastLocation);
		}
		// Preselecting the current target means confirming without a change stores the same layout
		// again.
		itemselectdialog.setSelectedItem(owner.getTarget());
		// showModal returning true means the user confirmed. On cancel the target and dirty flag
		// stay as they were.
		if (itemselectdialog.showModal()) {
			ToolbarLayout toolbarlayout = itemselectdialog.getSelectedItem();
			owner.setTarget(toolbarlayout);
			firePropertyChange(labels[0], null, toolbarlayout.getName());
			// Marks the owning document dirty so the new layout is saved with it.
			owner.getOwner().getOwner().setDirty(true);
		}
		// The location is recorded after both confirm and cancel, and before dispose releases the
		// dialog.
		lastLocation = itemselectdialog.getLocation();
		itemselectdialog.dispose();
	}

	/**
	 * Re-fires the labels[0] property with the current target's name, so listeners show the right
	 * text after a state refresh. owner.getTarget() must be non-null here.
	 */
	public void updateState() {
		super.updateState();
		firePropertyChange(labels[0], null, owner.getTarget().getName());
	}

	/**
	 * Both edit hooks are empty, so this action records no undoable edit of its own.
	 */
	protected void beginEdit() {
	}

	protected void endEdit() {
	}

	/**
	 * Null until the first dialog closes. It is kept per action instance.
	 */
	private Point lastLocation;
	final ItemRefPage owner;
    /**
     * Index 0 is the property name used by both firePropertyChange calls. Indexes 1 to 3 are icon
     * and name keys.
     */
    private static final String labels[];
    static {
    	String as[] = new String[4];
    	as[0] = key1().intern();
    	as[1] = key2().intern();
    	as[2] = key3().intern();
    	as[3] = key4().intern();
    	labels = as;
    }

	/**
	 * Builds a string by XORing each char of a literal with one of five values picked by its
	 * position modulo 5. Positions 0 to 3 use their own case, and position 4 and every fifth
	 * position after it use the default. key2 to key4 apply the same transform.
	 */
	private static strictfp String key1() {
		char ac[] = "".toCharArray();
		for (int i = 0, j = (ac = ac).length; i < j; i++) {
			char c = ac[i];
			switch (i % 5) {
			case 0: // '\0'
				c ^= 0x48;
				break;

			case 1: // '\001'
				c ^= 0x7d;
				break;

			case 2: // '\002'
				c ^= 0x7b;
				break;

			case 3: // '\003'
				c ^= 0x7e;
				break;

			default:
				c ^= 0x1a;
				break;
			}
			ac[i] = c;
		}

		return new String(ac);
	}

	/**
	 * Same position-cycled XOR as key1. The result becomes labels[1].
	 */
	private static strictfp String key2() {
		char ac[] = "".toCharArray();
		for (int i = 0, j = (ac = ac).length; i < j; i++) {
			char c = ac[i];
			switch (i % 5) {
			case 0: // '\0'
				c ^= 0x48;
				break;

			case 1: // '\001'
				c ^= 0x7d;
				break;

			case 2: // '\002'
				c ^= 0x7b;
				break;

			case 3: // '\003'
				c ^= 0x7e;
				break;

			default:
				c ^= 0x1a;
				break;
			}
			ac[i] = c;
		}

		return new String(ac);
	}

	/**
	 * Same position-cycled XOR as key1. The result becomes labels[2].
	 */
	private static strictfp String key3() {
		char ac[] = "".toCharArray();
		for (int i = 0, j = (ac = ac).length; i < j; i++) {
			char c = ac[i];
			switch (i % 5) {
			case 0: // '\0'
				c ^= 0x48;
				break;

			case 1: // '\001'
				c ^= 0x7d;
				break;

			case 2: // '\002'
				c ^= 0x7b;
				break;

			case 3: // '\003'
				c ^= 0x7e;
				break;

			default:
				c ^= 0x1a;
				break;
			}
			ac[i] = c;
		}

		return new String(ac);
	}

	/**
	 * Same position-cycled XOR as key1. The result becomes labels[3].
	 */
	private static strictfp String key4() {
		char ac[] = "".toCharArray();
		for (int i = 0, j = (ac = ac).length; i < j; i++) {
			char c = ac[i];
			switch (i % 5) {
			case 0: // '\0'
				c ^= 0x48;
				break;

			case 1: // '\001'
				c ^= 0x7d;
				break;

			case 2: // '\002'
				c ^= 0x7b;
				break;

			case 3: // '\003'
				c ^= 0x7e;
				break;

			default:
				c ^= 0x1a;
				break;
			}
			ac[i] = c;
		}

		return new String(ac);
	}

}
