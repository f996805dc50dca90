/*
 * Shape variant of the placeholder action. It uses SpecialTool as the target class and
 * SpecialTool.TITLE as its type key, and creates a new SpecialTool attached to the page as the
 * placeholder.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SpecialTool;

public class ShapePlaceholderAction extends AbstractPlaceholderAction {
    /**
     * Declared before instance, so the array is filled by the time the constructor reads it.
     */
    private static final String[] encodedStrings = new String[]{
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
    };
    public static ShapePlaceholderAction instance = new ShapePlaceholderAction();

    /**
     * Private, so the static instance is the only one. Index 2 is passed up as the small icon
     * resource, then indices 1 and 0 set the enabled and disabled icons.
     */
    private ShapePlaceholderAction() {
        super(encodedStrings[2]);
        setSmallIconFromPath(encodedStrings[1]);
        setDisabledIconFromPath(encodedStrings[0]);
    }

    @Override
    protected Class getTargetClass() {
        return SpecialTool.class;
    }

    @Override
    protected String getTypeKey() {
        return SpecialTool.TITLE;
    }

    @Override
    protected PageLayout createPlaceholder(Page abstractslide) {
        PageLayout shapePlaceholder = new SpecialTool();
        shapePlaceholder.attachTo(abstractslide);
        return shapePlaceholder;
    }

    /**
     * XORs each character in place with a key value chosen by index modulo 5 and interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        char[] tmpArray = chars;
        int i = 0;
        for (int j = tmpArray.length; j > i; ++i) {
            tmpArray[i] ^= i % 5 == 0 ? '\'' :
                           i % 5 == 1 ? 'J' :
                           i % 5 == 2 ? '\024' :
                           i % 5 == 3 ? 'r' :
                           ';';
        }
        return new String(tmpArray).intern();
    }
}
