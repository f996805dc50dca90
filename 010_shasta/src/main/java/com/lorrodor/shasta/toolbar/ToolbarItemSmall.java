/*
 * Smaller form of the property tool bar: ICON, the property edit button and, after a separator,
 * the properties dialog button, each made by a shared action instance.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.action4.PropertiesDialogAction2;
import com.lorrodor.shasta.action4.PropertyEditAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ToolbarItemSmall extends ToolBarPanel
{
public ToolbarItemSmall()
{
super(0, ICON);

addSeparator();

addButton(PropertyEditAction.instance.createToolItem());

addSeparator();

addButton(PropertiesDialogAction2.instance.createToolItem());
}

private static final Icon ICON;

// Decodes the icon resource name and loads the icon.
static {
    QResourceManager manager = QResourceManager.getInstance();
    // The name is built by XORing each character with a key chosen by index modulo 5, using keys
    // different from ToolbarItemLarge's; the interned name selects the icon.
    char[] chars = "".toCharArray();

	for (int i = 0; i < chars.length; i++) {
	    switch(i % 5) {
                 case 0 : chars[i] ^= 68 ; break;
                 case 1 : chars[i] ^= 19 ; break;
                 case 2 : chars[i] ^= 38 ; break;
                 case 3 : chars[i] ^= 76 ; break;
                 default: chars[i] ^= 103 ;

}

}

java.lang.String name = new String (chars).intern();

ICON = manager.getImage(name);
}

}
