/*
 * Builds a horizontal toolbar with an icon and top separator holding three groups: an
 * EditLayerAction button, the group and ungroup buttons, and three generate buttons.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action2.edit.EditLayerAction;
import com.lorrodor.shasta.action2.edit.GroupSelectionAction;
import com.lorrodor.shasta.action2.edit.UngroupSelectionAction;
import com.lorrodor.shasta.action2.layout.GenerateBeansAction;
import com.lorrodor.shasta.action2.layout.GenerateCodeAction;
import com.lorrodor.shasta.action2.layout.GenerateHtmlAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class SecondaryToolBar extends BaseToolBar {

	/**
	 * Loaded once when the class initializes; the argument must match this class's own decode key
	 * table, not another toolbar's.
	 */
	private static final Icon icon = QResourceManager.getInstance().getImage(decode(""));

	// Reverses the XOR scrambling of a stored string.
	private static String decode(final String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public SecondaryToolBar()
	{
		super(HORIZONTAL, icon);

		addButton(EditLayerAction.INSTANCE.createButton());

		addSeparator();

		addButton(GroupSelectionAction.INSTANCE.createButton());
		addButton(UngroupSelectionAction.INSTANCE.createButton());

		addSeparator();

		// These use the same INSTANCE objects as MainToolBar's generate group, so both toolbars
		// draw their buttons from the same three actions.
		addButton(GenerateBeansAction.INSTANCE.createButton());
		addButton(GenerateCodeAction.INSTANCE.createButton());
		addButton(GenerateHtmlAction.INSTANCE.createButton());
	}
}
