/*
 * Supplies ElementAction with TextNode as the element class, name and factory, so the base class
 * handles the choice dialog, page selection and placement. A single shared instance is built when
 * the class loads.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.Window2;

public class RectangleAction2 extends ElementAction {

    public static RectangleAction2 INSTANCE;

    private static final String[] labels;

    static {
        labels = new String[] {
            decode(""),
            decode(""),
            decode("")
        };
        // Built after labels is filled, because the constructor reads all three entries.
        INSTANCE = new RectangleAction2();
    }

    /**
     * The constructor is protected, unlike EllipseAction's, so this action can be subclassed;
     * labels[0] supplies the text and the other two entries supply the icons.
     */
    protected RectangleAction2() {
        super(labels[0]);
        setSmallIconFromPath(labels[1]);
        setDisabledIconFromPath(labels[2]);
    }

    @Override
    protected Class getElementClass() {
        return TextNode.class;
    }

    @Override
    protected String getElementName() {
        return TextNode.DESCRIPTION;
    }

    @Override
    protected Window2 createElement(Page page) {
        // A new TextNode is set up against the target page, and the base class then centres and
        // configures it.
        Window2 elem = new TextNode();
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
                    key = 22;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
