/*
 * Picture variant of the placeholder action. It targets PreviewMode, takes its name and
 * description key from PreviewMode.DESCRIPTION, and creates a PreviewMode attached to the given
 * page.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PreviewMode;

public class PicturePlaceholderAction extends AbstractPlaceholderAction {
    /**
     * Declared before instance, so the array is filled by the time the constructor reads it.
     */
    private static final String[] encodedStrings = new String[]{
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
    };
    public static PicturePlaceholderAction instance = new PicturePlaceholderAction();

    /**
     * Index 1 is passed up as the small icon resource, and icon paths from indices 2 and 0 are
     * then set.
     */
    protected PicturePlaceholderAction() {
        super(encodedStrings[1]);
        setSmallIconFromPath(encodedStrings[2]);
        setDisabledIconFromPath(encodedStrings[0]);
    }

    @Override
    protected Class getTargetClass() {
        return PreviewMode.class;
    }

    @Override
    protected String getTypeKey() {
        return PreviewMode.DESCRIPTION;
    }

    @Override
    protected PageLayout createPlaceholder(Page pageView) {
        PageLayout wrapper = new PreviewMode();
        wrapper.attachTo(pageView);
        return wrapper;
    }

    /**
     * XORs each character in place with a key value chosen by index modulo 5 and interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        char[] tmpArray = chars;
        int i = 0;
        for (int j = tmpArray.length; j > i; ++i) {
            tmpArray[i] ^= i % 5 == 0 ? '2' :
                           i % 5 == 1 ? 'R' :
                           i % 5 == 2 ? '~' :
                           i % 5 == 3 ? 3 :
                           'n';
        }
        return new String(tmpArray).intern();
    }
}
