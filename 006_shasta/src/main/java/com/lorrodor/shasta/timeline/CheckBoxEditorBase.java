/*
 * Checkbox drawn only with the given unchecked and checked icons, padded 2 pixels top and bottom
 * and 5 at the sides; the cell editor and renderer both build on it.
 */
package com.lorrodor.shasta.timeline;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;

class CheckBoxEditorBase extends JCheckBox
{
	public CheckBoxEditorBase(Icon uncheckedIcon, Icon checkedIcon)
	{
		setIcon(uncheckedIcon);
		setSelectedIcon(checkedIcon);
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
	}
}
