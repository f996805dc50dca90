/*
 * A toolbar whose icon is looked up once at class load, from a key built by XOR-ing each character
 * with a repeating five-value key. The constructor adds a separator, the object-property item,
 * another separator and the annotation-editing item, in that order.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.actions3.EditAnnotationAction;
import com.lorrodor.shasta.actions3.ObjectPropertyAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class EditMenu extends BaseToolBar
{
    private static final Icon icon;

    static {
        final QResourceManager group = QResourceManager.getInstance();
        // Decodes the obfuscated icon key.
        final char[] charArray = "".toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            final char c = charArray[i];
            int key;
            // Position modulo 5 selects the key; for example, index 3 uses 40 and index 4 falls to
            // the default, 21.
            switch (i % 5) {
                case 0: {
                    key = 15;
                    break;
                }
                case 1: {
                    key = 43;
                    break;
                }
                case 2: {
                    key = 126;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 21;
                    break;
                }
            }
            charArray[i] = (char)(c ^ key);
        }
        final String s = new String(charArray).intern();
        icon = group.getImage(s);
    }

    public EditMenu() {
        // Every EditMenu passes the same class-wide Icon to BaseToolBar along with 0.
        super(0, EditMenu.icon);
        this.addSeparator();
        this.addButton(ObjectPropertyAction.instance.createToolItem());
        this.addSeparator();
        this.addButton(EditAnnotationAction.instance.createToolItem());
    }

}
