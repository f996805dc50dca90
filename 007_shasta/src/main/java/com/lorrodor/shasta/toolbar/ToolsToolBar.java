/*
 * Builds a horizontal bar on ToolBarPanel from shared action instances, with separators between
 * the groups. The groups are an EditItemAction button, a LocationMenuItem button, a swatch panel,
 * an ItemEffectsAction button, a pair of DrawRectangleTool and TextSoundAction buttons, and a last
 * group of four buttons.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action.menu.ItemEffectsAction;
import com.lorrodor.shasta.actions2.DrawRectangleTool;
import com.lorrodor.shasta.action8.TextSoundAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.actions2.LocationMenuItem;
import com.lorrodor.shasta.actions2.SwatchMenuItem;
import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.action5.ValidateProjectAction;
import com.lorrodor.shasta.action5.ExportXmlAction;
import com.lorrodor.shasta.action5.ExportXmlAction2;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ToolsToolBar extends ToolBarPanel {

	/**
	 * Fetched once when the class initializes; the argument passes through this class's own decode
	 * table before the lookup.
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
					key = 50;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ToolsToolBar()
	{
		super(ALIGN_HORIZONTAL, icon);

		addButton(EditItemAction.instance.createButton());
		addSeparator();

		addButton(LocationMenuItem.instance.createButton());
		addSeparator();

		// The swatch item is a panel, not a button, so it is added through addComponent.
		addComponent(SwatchMenuItem.instance.createPanel());
		addSeparator();

		addButton(ItemEffectsAction.instance.createButton());
		addSeparator();

		addButton(DrawRectangleTool.INSTANCE.createButton());
		addButton(TextSoundAction.instance.createButton());
		addSeparator();

		// No separator follows DropToolAction, so it shares the last group with the validate and
		// export buttons.
		addButton(DropToolAction.instance.createButton());

		addButton(ValidateProjectAction.instance.createButton());
		addButton(ExportXmlAction.instance.createButton());
		addButton(ExportXmlAction2.instance.createButton());
	}
}
