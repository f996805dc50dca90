/*
 * Builds a horizontal toolbar with an icon and the default top separator. It holds an
 * ImageFormatAction button, a separator, then buttons for ValidateProjectAction and both export
 * actions, each created from a shared action instance.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action2.edit.ImageFormatAction;
import com.lorrodor.shasta.action5.ValidateProjectAction;
import com.lorrodor.shasta.action5.ExportXmlAction;
import com.lorrodor.shasta.action5.ExportXmlAction2;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class FormatToolBar extends BaseToolBar {

	private static final Icon icon = QResourceManager.getInstance().getImage(decode(""));

	// Reverses the XOR scrambling of a stored string.
	private static String decode(final String s)
	{
		// XOR by the key for index % 5 is its own inverse, so passing the output through the same
		// table restores the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public FormatToolBar()
	{
		super(HORIZONTAL, icon);

		addButton(ImageFormatAction.INSTANCE.createButton());
		addSeparator();

		addButton(ValidateProjectAction.instance.createButton());
		addButton(ExportXmlAction.instance.createButton());
		addButton(ExportXmlAction2.instance.createButton());
	}
}
