/*
 * Supplies ElementAction with ShortcutWindow as the element class, name and factory, so the base
 * class handles the dialog, page choice and placement. A single shared instance is built when the
 * class loads.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ShortcutWindow;
import com.lorrodor.shasta.view.Window2;

public class EllipseAction extends ElementAction {

    public static EllipseAction INSTANCE;

    private static final String[] labels;

    static {
        labels = new String[] {
            decode(""),
            decode(""),
            decode("")
        };
        // Built after labels is filled, because the constructor reads labels[0] to labels[2].
        INSTANCE = new EllipseAction();
    }

    private EllipseAction() {
        super(labels[2]);
        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[1]);
    }

    @Override
    protected Class getElementClass() {
        return ShortcutWindow.class;
    }

    @Override
    protected String getElementName() {
        return ShortcutWindow.DESCRIPTION;
    }

    @Override
    protected Window2 createElement(Page page) {
        // The element is set up against the target page before being returned; the base class then
        // centres and configures it.
        Window2 elem = new ShortcutWindow();
        elem.setup(page);
        return elem;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
