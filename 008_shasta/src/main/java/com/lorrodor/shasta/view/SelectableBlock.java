/*
 * Gives BaseTool a fixed type id, a default display name and a selection icon, and adds a runtime
 * icon and a selected flag. Neither of these is written by the serialization code shown, since
 * BaseTool's readItem and writeItem are not overridden here. The editor and the selection model
 * come from shared singletons, not from per-instance state. When the layout cannot resize,
 * decorations are laid out after the base text block setup.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import com.lorrodor.shasta.accessory.IconFactory;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.dispatch.ThemeManager;

public class SelectableBlock extends BaseTool
{
	public static final String TYPE_ID = decode(toChars(""));

	public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(decode(toChars("")));
	public static final String DESCRIPTION = QResourceManager.getInstance().getString(decode(toChars("")));
	/**
	 * Returned by getSelectedIcon, separate from the per-instance icon field.
	 */
	public static final Icon SHAPE_ICON = QResourceManager.getInstance().getImage(decode(toChars("")));

	// runtime properties
	private Icon icon;
	private boolean selected;

	@Override
	public void initTextBlock(Page parent, String text, boolean allowResize)
	{
		super.initTextBlock(parent, text, allowResize);
		// Runs only after the base setup has built the text block; a fixed-size layout gets
		// decorations with a horizontal span of 0 and a vertical span of 95.
		if (!allowResize)
		{
			int hSpan = 0;
			int vSpan = 95;
			layoutDecorations(parent, hSpan, vSpan);
		}
	}

	public SelectableBlock()
	{
		super();
	}

	@Override
	public String getClassName()
	{
		return SelectableBlock.TYPE_ID;
	}

	/**
	 * BaseTool.getName compares against this value, so it decides when the text-block text is used
	 * as the name instead.
	 */
	@Override
	public String getDefaultName()
	{
		return SelectableBlock.DISPLAY_NAME;
	}

	/**
	 * Overrides BaseTool's fixed icon with the instance field, which stays null until setIcon is
	 * called.
	 */
	public Icon getIcon()
	{
		return this.icon;
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}

	public boolean isSelected()
	{
		return this.selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	@Override
	public ToolBarPanel getEditor()
	{
		return ThemeManager.getInstance().getTheme();
	}

	@Override
	public ContextPopupMenu getSelectionModel()
	{
		return IconFactory.getPalette();
	}

	@Override
	public Icon getSelectedIcon()
	{
		return SelectableBlock.SHAPE_ICON;
	}

	// string constants are stored XOR-encoded
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x46;
		}
		return chars;
	}

	/**
	 * Keys repeat every five positions, so index 6 uses 6 % 5 = 1 and key 27.
	 */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
