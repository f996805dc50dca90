/*
 * Opens a popup dialog to choose a Skin and a level for a LevelSetting, and keeps this action's
 * label in step with both. The dialog result goes through onDialogResult into setModel and
 * setValue. Each of these writes to the owner and calls refreshLabel, and setValue also marks the
 * owner's parent's parent as loaded. The label joins the kind key for the current level, a
 * separator part and the model's name, and is published as a property change.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.action8.PopupDialogAction;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui3.ColumnSettingsDialog;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

class LabelStyleEditor extends PopupDialogAction {

	final LevelSetting owner;
	/**
	 * The first part goes between the kind key and the model name. The second is the property name
	 * under which the finished label is fired.
	 */
	private static final String[] LABEL_PARTS = { decode(""), decode("") };

	LabelStyleEditor(LevelSetting owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		// The popup opens only when promptSave returns true.
		if (ProjectManager.getInstance().promptSave()) {
			super.actionPerformed(ev);
		}
	}

	/*
	 * @see PopupDialogAction#getValue3
	 */
	protected int getValue3() {
		return owner.getLevel();
	}
	/*
	 * @see PopupDialogAction#setValue
	 */
	protected void setValue(int key) {
		owner.setLevel(key);
		refreshLabel();
		owner.getParent().getParent().setLoaded(true);
	}
	/*
	 * @see PopupDialogAction#getModel
	 */
	protected Skin getModel() {
		return owner.getValue();
	}
	/*
	 * @see PopupDialogAction#setModel
	 */
	protected void setModel(Skin model) {
		owner.setValue(model);
		refreshLabel();
	}

	/*
	 * @see PopupDialogAction#onDialogResult
	 */
	public void onDialogResult(Object result) {
		// The result must be a ColumnSettingsDialog; any other type throws ClassCastException.
		ColumnSettingsDialog dialog = (ColumnSettingsDialog) result;
		// The model is set before the level, so the refreshLabel call inside setValue already sees
		// the new model, and the last label fired combines both choices.
		setModel(dialog.getSelectedItem());
		setValue(dialog.getSelectedCount());
	}

	/**
	 * @see PopupDialogAction#canBeEnabled
	 */
	public boolean isApplicable() {
		return true;
	}

    public void updateState() {
        super.updateState();
		// Refreshing after the inherited update keeps the label matched to the owner's current
		// level and model.
		refreshLabel();
    }

	protected void beginEdit() {
	}

	protected void endEdit() {
	}

	/**
	 * Rebuilds the label from the current level and model.
	 */
	private void refreshLabel() {
		StringBuffer label = new StringBuffer();
		label.append(TextViewlet.getKindKey(owner.getLevel()));
		label.append(LABEL_PARTS[0]);
		label.append(getModel().getName2());
		firePropertyChange(LABEL_PARTS[1], null, label.toString());
	}

	/** Decodes a string constant with a five-character XOR key. */
	private static String decode(String s) {
		// The key cycles every five characters by index (28, 45, 13, 64, 83) and each character is
		// XORed with it; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
