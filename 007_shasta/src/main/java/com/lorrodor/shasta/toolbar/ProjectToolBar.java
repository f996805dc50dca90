/*
 * Builds a horizontal bar on ToolBarPanel rather than BaseToolBar. It holds an EditItemAction
 * button, an opacity panel, an ImageSettingsAction button, a DrawRectangleTool button and the
 * validate and export buttons, with separators between the groups. It also refreshes the opacity
 * action whenever overflow items are shown.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action8.ImageSettingsAction;
import com.lorrodor.shasta.actions2.DrawRectangleTool;
import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.actions2.OpacityAction;
import com.lorrodor.shasta.action5.ValidateProjectAction;
import com.lorrodor.shasta.action5.ExportXmlAction;
import com.lorrodor.shasta.action5.ExportXmlAction2;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ProjectToolBar extends ToolBarPanel {

	private static final Icon icon = QResourceManager.getInstance().getImage(decode(""));

	// Reverses the XOR scrambling of a stored string.
	private static String decode(final String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ProjectToolBar()
	{
		super(ALIGN_HORIZONTAL, icon);

		addButton(EditItemAction.instance.createButton());
		addSeparator();

		// The opacity action supplies a whole panel rather than a button, so it goes through
		// addComponent.
		addComponent(OpacityAction.INSTANCE.createDefaultPanel());
		addSeparator();

		addButton(ImageSettingsAction.instance.createButton());
		addSeparator();

		addButton(DrawRectangleTool.INSTANCE.createButton());
		addSeparator();

		addButton(ValidateProjectAction.instance.createButton());
		addButton(ExportXmlAction.instance.createButton());
		addButton(ExportXmlAction2.instance.createButton());
	}

	@Override
	public void showOverflowItems()
	{
		// The inherited overflow handling runs first, and the opacity state update follows it.
		super.showOverflowItems();

		OpacityAction.INSTANCE.updateState();
	}
}
