/*
 * A toolbar whose icon is resolved once at class load, from a key XOR-ed position by position with
 * a repeating five-value key. The constructor adds a separator, then the TitleCellRenderer item
 * and the object-property item side by side, then a second separator and the annotation-editing
 * item.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.actions3.EditAnnotationAction;
import com.lorrodor.shasta.actions3.ObjectPropertyAction;
import com.lorrodor.shasta.core.actions3.TitleCellRenderer;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class FileMenu extends BaseToolBar
{
    private static final Icon icon;

    static {
        final QResourceManager group = QResourceManager.getInstance();
        // Decodes the obfuscated icon key.
        final char[] charArray = "".toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            final char c = charArray[i];
            int key;
            // Position modulo 5 selects the key; for example, index 7 gives 2 and uses 79.
            switch (i % 5) {
                case 0: {
                    key = 28;
                    break;
                }
                case 1: {
                    key = 71;
                    break;
                }
                case 2: {
                    key = 79;
                    break;
                }
                case 3: {
                    key = 84;
                    break;
                }
                default: {
                    key = 117;
                    break;
                }
            }
            charArray[i] = (char)(c ^ key);
        }
        final String s = new String(charArray).intern();
        icon = group.getImage(s);
    }

    public FileMenu() {
        // All FileMenu instances share the one static Icon handed to BaseToolBar.
        super(0, FileMenu.icon);
        this.addSeparator();
        this.addButton(TitleCellRenderer.instance.createItem());
        this.addButton(ObjectPropertyAction.instance.createToolItem());
        this.addSeparator();
        this.addButton(EditAnnotationAction.instance.createToolItem());
    }

}
