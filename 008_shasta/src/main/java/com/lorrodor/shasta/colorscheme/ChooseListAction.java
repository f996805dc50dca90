/*
 * Serves one ListSetting: it shows a SelectionDialog over the setting's choices and writes the
 * picked skin back into the setting. Its name is a resource string formatted with the setting's
 * title, and it reuses the setting's icon. While the dialog is open, the action is registered as
 * the dialog's ActionTarget. After a confirmed choice, onConfirmed stores the selection, refreshes
 * the displayed name through a property change and marks the owning section's owner dirty. The
 * dialog position is remembered between invocations.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.icons.AbstractSkin;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SelectionDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

class ChooseListAction extends BaseAction implements ActionTarget {

	public ChooseListAction(ListSetting listSetting) {
		owner = listSetting;
		QResourceManager qresourcemanager = QResourceManager.getInstance();
		// labels[1] acts as a format pattern with the setting's title as its argument. The tooltip
		// repeats the resulting name.
		setName(qresourcemanager.getFormattedString(labels[1], owner.getTitle()));
		setToolTip(getName());
		setSmallIcon(listSetting.getIcon());
	}

	public void actionPerformed(ActionEvent ae) {
		logExecution();
		// Stops before logging anything else or building the dialog when unsaved work blocks the
		// action.
		if (!ScriptManager.getInstance().checkUnsaved())
			return;
		List list = owner.getChoices();
		SelectionDialog selectiondialog = new SelectionDialog(AppConfig.getInstance().getFrame(), owner.getTitle(), list);
		selectiondialog.setTarget(this);
		AbstractSkin ab = owner.getSelection();
		// Preselection happens only when the setting already holds a skin.
		if (ab != null)
			selectiondialog.selectItem(ab);
		if (lastLocation != null)
			selectiondialog.setLocation(lastLocation);
		boolean flag = selectiondialog.showModal();
		// The location is saved and the target is detached whichever button closed the dialog. The
		// selection is applied only afterwards, and only when flag is true.
		lastLocation = selectiondialog.getLocation();
		selectiondialog.dispose();
		selectiondialog.setTarget(null);
		if (!flag)
			return;
		else
			onConfirmed(selectiondialog);
	}

	/**
	 * obj must be the SelectionDialog, and its selected item must be an AbstractSkin, or the casts
	 * throw ClassCastException.
	 */
	public void onConfirmed(Object obj) {
		SelectionDialog selectiondialog = (SelectionDialog) obj;
		owner.setSelection((AbstractSkin) selectiondialog.getSelectedItem());
		// updateState fires the title change, so the action's label shows the new display name
		// before the document is marked dirty.
		updateState();
		owner.getSection().getOwner().setDirty(true);
	}

	public void updateState() {
		super.updateState();
		fireTitleChange();
	}

	/**
	 * owner.getSelection() must be non-null here, or this throws NullPointerException.
	 */
	private void fireTitleChange() {
		firePropertyChange(labels[0], null, owner.getSelection().getDisplayName());
	}

	protected void beginEdit() {
	}

	protected void endEdit() {
	}

	final ListSetting owner;
	/**
	 * Null until the dialog has been shown once. After that, each new dialog opens at this point.
	 */
	private Point lastLocation;
    private static final String labels[];
    static {
    	String as[] = new String[2];
    	as[0] = key1().intern();
    	as[1] = key2().intern();
    	labels = as;
    }

	/**
	 * XORs each char of a literal with one of five values cycled by position modulo 5. The result
	 * becomes labels[0].
	 */
	private static strictfp String key1() {
		char ac[] = "".toCharArray();
		for (int i = 0, j = (ac = ac).length; i < j; i++) {
			char c = ac[i];
			switch (i % 5) {
			case 0: // '\0'
				c ^= 0x33;
				break;

			case 1: // '\001'
				c ^= 0x73;
				break;

			case 2: // '\002'
				c ^= 0x13;
				break;

			case 3: // '\003'
				c ^= 0x57;
				break;

			default:
				c ^= 0x3e;
				break;
			}
			ac[i] = c;
		}

		return new String(ac);
	}

	/**
	 * Same transform as key1. The result becomes labels[1], the format pattern used for the name.
	 */
	private static strictfp String key2() {
		char ac[] = "".toCharArray();
		for (int i = 0, j = (ac = ac).length; i < j; i++) {
			char c = ac[i];
			switch (i % 5) {
			case 0: // '\0'
				c ^= 0x33;
				break;

			case 1: // '\001'
				c ^= 0x73;
				break;

			case 2: // '\002'
				c ^= 0x13;
				break;

			case 3: // '\003'
				c ^= 0x57;
				break;

			default:
				c ^= 0x3e;
				break;
			}
			ac[i] = c;
		}

		return new String(ac);
	}

}
