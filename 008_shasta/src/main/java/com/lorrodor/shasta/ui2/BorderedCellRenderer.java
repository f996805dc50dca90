/*
 * Renders SettingItem entries in a JList as an icon beside the item's name, with a fixed
 * three-pixel padding. The default renderer prepares each cell first, and this class then
 * overrides the border, text and icon only for SettingItem values. A private constructor,
 * reachable through a constructor that takes a SettingsDialog2, limits creation to code that holds
 * such an instance.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.dialog4.SettingItem;

/**
 * One instance is reused to paint every row, so each call must set every property it changes.
 */
class BorderedCellRenderer extends DefaultListCellRenderer {
	
	/**
	 * One EmptyBorder is shared by all rows; it adds a 3-pixel gap on each side.
	 */
	private Border border;
	
	private BorderedCellRenderer(){
		this.border=new EmptyBorder(3,3,3,3);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The super call sets colors, font and a default border for selection and focus. The
		// border is replaced below only for SettingItem values, so other values keep the default
		// look and toString text.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof SettingItem){
			SettingItem item=(SettingItem)value;
			setBorder(this.border);
			setText(item.getName());
			setIcon(item.getIcon());
		}
		return this;
	}
	
	/**
	 * Lets the owning class reach the private constructor.
	 */
	BorderedCellRenderer(SettingsDialog2 access){
		// The SettingsDialog2 argument is never read; only its type controls who can call this
		// constructor.
		this();
	}

}
