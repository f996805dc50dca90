/*
 * Builds a horizontal toolbar with an icon and top separator from ten shared action instances.
 * Separators split the buttons into six groups of one or two, and a separator also closes the last
 * group.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action2.edit.AdvancedDateAction;
import com.lorrodor.shasta.action2.edit.BasicDateAction;
import com.lorrodor.shasta.action2.edit.BasicNumberAction;
import com.lorrodor.shasta.action2.edit.BasicTextAction;
import com.lorrodor.shasta.action2.edit.DateFormatAction;
import com.lorrodor.shasta.action2.edit.PatternNumberAction;
import com.lorrodor.shasta.action2.edit.PatternTextAction;
import com.lorrodor.shasta.action2.edit.RangeNumberAction;
import com.lorrodor.shasta.actions2.ToggleMenuItem;
import com.lorrodor.shasta.action2.edit.ZeroPadAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class InsertToolBar extends BaseToolBar {

	/**
	 * Looked up once when the class initializes and shared by every instance.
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
					key = 30;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public InsertToolBar()
	{
		super(HORIZONTAL, icon);

		// Order matters: each addButton or addSeparator takes the next column, so BasicText lands
		// at gridx 0, its separator at 1 and BasicDate at 2.
		addButton(BasicTextAction.INSTANCE.createButton());
		addSeparator();

		addButton(BasicDateAction.INSTANCE.createButton());
		addButton(DateFormatAction.INSTANCE.createButton());
		addSeparator();

		addButton(AdvancedDateAction.INSTANCE.createButton());
		addButton(PatternTextAction.INSTANCE.createButton());
		addSeparator();

		addButton(ZeroPadAction.INSTANCE.createButton());
		addButton(PatternNumberAction.INSTANCE.createButton());
		addSeparator();

		addButton(BasicNumberAction.INSTANCE.createButton());
		addButton(RangeNumberAction.INSTANCE.createButton());
		addSeparator();

		addButton(ToggleMenuItem.INSTANCE.createButton());
		// The sixteen items occupy gridx 0 to 15, and this separator takes the final cell after
		// the last group.
		addSeparator();
	}
}
