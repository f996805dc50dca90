/*
 * Extends the cut action so that it calls RemoveAction's beforeAction hook just before the
 * inherited clipboard copy. It has its own label, description, icon paths and shared instance,
 * INSTANCE2. Loading this class first initializes CutAction, so CutAction.INSTANCE also exists.
 */
package com.lorrodor.shasta.actions2;

import java.util.LinkedList;

public class CutAndFlushAction extends CutAction
{
    public static CutAndFlushAction INSTANCE2;

    static {
        String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        labels2 = strings;
        CutAndFlushAction.INSTANCE2 = new CutAndFlushAction();
    }

    protected CutAndFlushAction() {
        // labels2[1] is the name and labels2[0] the description; [3] and [2] are the small and
        // disabled icon paths.
        super(CutAndFlushAction.labels2[1], CutAndFlushAction.labels2[0]);
        setSmallIconFromPath(CutAndFlushAction.labels2[3]);
        setDisabledIconFromPath(CutAndFlushAction.labels2[2]);
    }
    private static final String[] labels2;

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Each char is XORed with a key cycling by index mod 5 (43, 99, 7, 20, 25), so index 5
        // uses 43 again. The result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void copyToClipboard(LinkedList items) {
        // Runs only when actionPerformed reaches the copy step, so it is skipped for an empty
        // selection or when the user answers No to the confirmation.
        com.lorrodor.shasta.actions.RemoveAction.instance.beforeAction();
        super.copyToClipboard(items);
    }
}
