/*
 * Supplies actions for one side of a sprite's page layout. It looks up the PageLayout2 child of
 * the context element, maps the numeric target type to one of the four edge panels with a matching
 * label, and visits that panel. The shared stopped flag also drives a global node counter.
 */
package com.lorrodor.shasta.action5;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.Node;

public class MovieClipEventAction extends ActionVisitor {

    public MovieClipEventAction(SpriteBuilder context) {
        super(context);
    }

    /**
     * The layout lookup runs on every call, before the type is checked. Types 1, 2, 4 and 11 pick
     * header, left bar, footer and right bar, and any other type visits nothing.
     */
    public void execute(Actions actions, int targetType) throws Exception {
        boolean stopped = ActionVisitor.stopped;
        PageLayout2 page = (PageLayout2)context.getElement().findChild(PageLayout2.class);
        ContainerNode panel = null;
        String label = null;
        if (targetType == 1) {
            panel = page.getHeader();
            // Label indexes do not follow type order: 1 uses labels[0], 2 uses labels[3], 4 uses
            // labels[1] and 11 uses labels[2]. Reordering the array changes which panel gets which
            // label.
            label = labels[0];
        }
        else if (targetType == 2) {
            panel = page.getLeftBar();
            label = labels[3];
        }
        else if (targetType == 4) {
            panel = page.getFooter();
            label = labels[1];
        }
        else if (targetType == 11) {
            panel = page.getRightBar();
            label = labels[2];
        }
        if (panel != null) visitActions(panel, actions, label);
        // Reads the flag captured on entry, so the counter rises for every call made while it was
        // set, including calls whose type matched no panel.
        if (stopped) Node.globalCounter++;
    }

    /**
     * Four labels indexed as in execute, each decoded in place by the static block below.
     */
    private static final String[] labels = new String[] {
        "", "", "", ""};

    // decode the obfuscated label constants
    static {
        // Each entry is replaced at its own index with its decoded form: every character is XORed
        // with a key cycling through 99, 105, 21, 15 and 106 by index modulo 5, then the result is
        // interned.
        int id = -1;
        for (String encoded : labels) {
            id++;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            for (int i = 0; i < len; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 106;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            labels[id] = new String(chars).intern();
        }
    }

}
