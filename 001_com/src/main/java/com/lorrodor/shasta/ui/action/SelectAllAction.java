/*
 * Starts a SoundManager transition at the current page's offset in its parent document. The
 * transition lasts the summed spans of that page and every later sibling. The name, description
 * and icon paths are decoded from masked strings at class load.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.sound.SoundManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

/**
 * Starts a transition covering the current page and all pages following it
 */
public final class SelectAllAction extends BaseAction {

    /** Class instance */
    public static SelectAllAction instance;

    private static final String[] strings = { decode(""),
                                              decode(""),
                                              decode(""),
                                              decode("") };

    static {
        instance = new SelectAllAction();
    }

    /**
     * Default constructor
     */
    protected SelectAllAction() {
        // Index 0 is the name, 1 the description, 2 the enabled icon and 3 the disabled icon.
        super(strings[0], strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        Page rootPage = getCurrentSettings();
        // With no current page the action does nothing.
        if (rootPage == null) {
            return;
        }

        // calculate offset before given child element
        int rootOffset = rootPage.getParentDocument().offsetBefore(rootPage, true);

        // calculate the duration of the current page and all pages following it
        int spanSum = 0;

        ItemGroup parent = rootPage.getParentDocument();
        // The sum starts at the current page itself. For example, spans 3, 5 and 2 with the
        // current page at index 1 give spanSum 5 + 2 = 7.
        int pageIndex = parent.indexOfChild(rootPage);

        for (int i = pageIndex; i < parent.getChildCount(); i++) {
            // Every child from pageIndex onward is cast to Page.
            Page page = (Page) parent.getChildAt(i);
            spanSum += page.getSpan();
        }

        // start transition
        SoundManager.getInstance().startTransition(rootOffset, spanSum);
    }

    /**
     * Decodes a masked string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles over five positions, so character i uses the key for i mod 5.
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
