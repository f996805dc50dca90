/*
 * Menu and toolbar action that calls alignCenter on the rich text viewlet returned by getSelected,
 * then notifies the document. isSelectedByDefault reports isCentered for that viewlet. The menu
 * item is built as a check box and the tool item as a selectable button. The label and both icon
 * paths come from a string table filled in the static block before the single instance is created.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Toggles a mode of the selected rich text viewlet
 */
public class ToggleMenuAction2 extends ShastaAction {
	public static ToggleMenuAction2 instance;

	private static final String[] strings;

	static {
		String[] encoded = {"", "", ""};
		strings = new String[encoded.length];
		// Each character of each entry is XORed with a key picked by its position modulo 5: 66,
		// 104, 105, 14, then 54. strings[1] becomes the label and strings[0] and strings[2] the
		// icon paths.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char c = chars[pos];
				int key;
				switch (pos % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 54;
					break;
				}
				chars[pos] = (char)(c ^ key);
			}
			strings[index] = new String(chars).intern();
		}
		// Created after the table is filled, because the constructor reads strings.
		instance = new ToggleMenuAction2();
	}

	/**
	 * Private, so the static instance is the only one.
	 */
	private ToggleMenuAction2() {
		super(strings[1], null);

		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	/**
	 * @see QAction#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		logExecution();

		//Is there a selected text box?
		RichTextViewlet item = getSelected();

		// With no rich text viewlet selected, the action does nothing.
		if (item == null) {
			return;
		}

		item.alignCenter();

		//Notify the document
		DocumentController.getInstance().notifyChangedWith(item);
	}

	/**
	 * @see QAction#isSelectedDefault()
	 */
	@Override
	public boolean isSelectedByDefault() {
		//Is there a selected text box?
		RichTextViewlet item = getSelected();

		// Reports unselected when no rich text viewlet is selected.
		if (item == null) {
			return false;
		}

		return item.isCentered();
	}

	/**
	 * @see QAction#createMenuItem()
	 */
	@Override
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	/**
	 * @see QAction#createCheckBox()
	 */
	@Override
	public ToolbarButton createToolItem() {
		return createSelectableItem();
	}
}
