/*
 * Builds a horizontal toolbar with an icon and top separator from twenty-five shared action
 * instances, split by five separators into groups. The groups are six insert buttons, three
 * generate buttons, six orientation buttons, three more orientation buttons, five layout buttons,
 * and a final pair with no separator between its two buttons.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action2.edit.LayoutOptionsAction;
import com.lorrodor.shasta.actions2.LinkAllAction;
import com.lorrodor.shasta.action2.layout.GenerateBeansAction;
import com.lorrodor.shasta.action2.layout.GenerateCodeAction;
import com.lorrodor.shasta.action2.layout.GenerateHtmlAction;
import com.lorrodor.shasta.action2.layout.InsertBindingAction;
import com.lorrodor.shasta.action2.layout.InsertButtonAction;
import com.lorrodor.shasta.action2.layout.InsertFieldAction;
import com.lorrodor.shasta.action3.InsertPanelAction;
import com.lorrodor.shasta.action2.layout.InsertPropertyAction;
import com.lorrodor.shasta.action2.layout.InsertShapeAction;
import com.lorrodor.shasta.action2.layout.layoutGroup;
import com.lorrodor.shasta.action2.layout.layoutParallel;
import com.lorrodor.shasta.action2.layout.layoutParallelFlip;
import com.lorrodor.shasta.action2.layout.layoutSequential;
import com.lorrodor.shasta.action2.layout.layoutSequentialFlip;
import com.lorrodor.shasta.action2.layout.orientationBottom;
import com.lorrodor.shasta.action2.layout.orientationCenter;
import com.lorrodor.shasta.action2.layout.orientationDefault;
import com.lorrodor.shasta.action2.layout.orientationHorizontal;
import com.lorrodor.shasta.action2.layout.orientationLeft;
import com.lorrodor.shasta.action2.layout.orientationMiddle;
import com.lorrodor.shasta.action2.layout.orientationRight;
import com.lorrodor.shasta.action2.layout.orientationTop;
import com.lorrodor.shasta.action2.layout.orientationVertical;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class MainToolBar extends BaseToolBar {

	/**
	 * Uses the same decode-then-lookup step as the other toolbars but with this class's own key
	 * table, so the stored argument must be encoded with these five keys.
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
					key = 110;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public MainToolBar()
	{
		super(HORIZONTAL, icon);

		// InsertShapeAction comes first at gridx 0; the blank line before the next button adds no
		// separator, so the first group holds six buttons at gridx 0 to 5.
		addButton(InsertShapeAction.INSTANCE.createButton());

		addButton(InsertPropertyAction.INSTANCE.createButton());
		addButton(InsertBindingAction.INSTANCE.createButton());
		addButton(InsertFieldAction.INSTANCE.createButton());
		addButton(InsertButtonAction.INSTANCE.createButton());
		addButton(InsertPanelAction.INSTANCE.createButton());

		// Separators also take a cell: this one is gridx 6, which puts the generate buttons at 7
		// to 9.
		addSeparator();

		addButton(GenerateBeansAction.INSTANCE.createButton());
		addButton(GenerateCodeAction.INSTANCE.createButton());
		addButton(GenerateHtmlAction.INSTANCE.createButton());

		addSeparator();

		addButton(orientationLeft.INSTANCE.createButton());
		addButton(orientationCenter.INSTANCE.createButton());
		addButton(orientationRight.INSTANCE.createButton());

		// No separator here, so the two sets of three orientation buttons form one group at gridx
		// 11 to 16.
		addButton(orientationTop.INSTANCE.createButton());
		addButton(orientationMiddle.INSTANCE.createButton());
		addButton(orientationBottom.INSTANCE.createButton());

		addSeparator();

		addButton(orientationVertical.INSTANCE.createButton());
		addButton(orientationHorizontal.INSTANCE.createButton());
		addButton(orientationDefault.INSTANCE.createButton());

		addSeparator();

		// After the separators at 17 and 21, the five layout buttons fill gridx 22 to 26.
		addButton(layoutSequential.INSTANCE.createButton());
		addButton(layoutSequentialFlip.INSTANCE.createButton());
		addButton(layoutGroup.INSTANCE.createButton());
		addButton(layoutParallel.INSTANCE.createButton());
		addButton(layoutParallelFlip.INSTANCE.createButton());

		addSeparator();

		// The last two buttons go at gridx 28 and 29 after the separator at 27, giving thirty
		// cells in buttonPanel.
		addButton(LayoutOptionsAction.INSTANCE.createButton());

		addButton(LinkAllAction.INSTANCE.createButton());
	}
}
