package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.DisplayMode;

import javax.swing.JComboBox;

/**
 * A combo box choosing where an image sits on its page: its popup shows the
 * nine places as a grid, and stretch and tile when they are allowed.
 */
public class TypeComboBox extends JComboBox {

	private boolean stretchAllowed;
	private boolean tileAllowed;

	public TypeComboBox() {
		this(true, true);
	}

	public TypeComboBox(boolean stretchAllowed, boolean tileAllowed) {
		this.stretchAllowed = stretchAllowed;
		this.tileAllowed = tileAllowed;
		addItem(DisplayMode.TOP_LEFT);
		addItem(DisplayMode.TOP);
		addItem(DisplayMode.TOP_RIGHT);
		addItem(DisplayMode.LEFT);
		addItem(DisplayMode.CENTER);
		addItem(DisplayMode.RIGHT);
		addItem(DisplayMode.BOTTOM_LEFT);
		addItem(DisplayMode.BOTTOM);
		addItem(DisplayMode.BOTTOM_RIGHT);
		if (stretchAllowed) {
			addItem(DisplayMode.STRETCH);
		}
		if (tileAllowed) {
			addItem(DisplayMode.TILE);
		}
		setRenderer(new PageItemCellRenderer());
		setUI(new ComboPopupUi(this));
	}

	static boolean allowsStretch(TypeComboBox box) {
		return box.stretchAllowed;
	}

	static boolean allowsTile(TypeComboBox box) {
		return box.tileAllowed;
	}
}
