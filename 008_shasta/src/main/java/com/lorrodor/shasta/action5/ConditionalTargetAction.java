/*
 * Supplies actions for a single target type at movie level: for type 11 it takes a panel from the
 * exporter's project and visits it with a fixed label, and it does nothing for any other type.
 */
package com.lorrodor.shasta.action5;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.loader.SwfExporter;
import com.lorrodor.shasta.view.ContainerNode;

public class ConditionalTargetAction extends ActionVisitor {

    public ConditionalTargetAction(SwfExporter movie) {
        super(movie);
    }

    /**
     * Uses the inherited movieContext, so the instance must be built with the SwfExporter
     * constructor. The panel stays null for any type other than 11, and then visitActions is
     * skipped.
     */
    public void execute(Actions actions, int targetType) throws Exception {
        ContainerNode panel = null;
        String label = null;
        if (targetType == 11) {
            panel = movieContext.getProject().isVerbose().getPanel();
            label = targetLabel;
        }
        if (panel != null) visitActions(panel, actions, label);
    }

    /**
     * Label passed to visitActions for type 11, filled once by the static block below.
     */
    private static final String targetLabel;

    // decode the obfuscated label constant
    static {
        // Same per-character XOR scheme as the dispatcher's prefix, but the five cycling keys here
        // are 67, 2, 14, 50 and 104, keyed by index modulo 5.
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 104;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        targetLabel = new String(chars).intern();
    }

}
