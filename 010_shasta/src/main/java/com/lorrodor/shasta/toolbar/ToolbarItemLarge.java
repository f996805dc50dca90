/*
 * Tool bar panel built around ICON, with the object menu and property edit buttons in one group
 * and the properties dialog button after a separator. Each button is made by a shared action
 * instance. ICON is resolved once, in the static block, before any panel is built.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.action4.ObjectMenu;
import com.lorrodor.shasta.action4.PropertiesDialogAction2;
import com.lorrodor.shasta.action4.PropertyEditAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ToolbarItemLarge extends ToolBarPanel
{
public ToolbarItemLarge()
{
super(0, ICON);

addSeparator();

addButton(ObjectMenu.instance.createToolItem());
addButton(PropertyEditAction.instance.createToolItem());

addSeparator();

addButton(PropertiesDialogAction2.instance.createToolItem());
}

private static final Icon ICON;

// Decodes the icon resource name and loads the icon.
static {
    // Each character of the resource name is XORed with a key picked by its index modulo 5, and
    // the interned result is passed to the resource manager.
    QResourceManager manager = QResourceManager.getInstance();
    char[] chars = "".toCharArray();

	for (int i = 0; i < chars.length; i++) {
	    switch(i % 5) {
                 case 0 : chars[i] ^= 25 ; break;
                 case 1 : chars[i] ^= 66 ; break;
                 case 2 : chars[i] ^= 83 ; break;
                 case 3 : chars[i] ^= 34 ; break;
                 default: chars[i] ^= 52 ;

}

}

java.lang.String name = new String (chars).intern();

ICON = manager.getImage(name);
}

}
