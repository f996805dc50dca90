/*
 * Shared action that logs its execution and then calls DocumentManager.openDocument. Its four
 * labels are computed in the static block, then the single instance is created.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public final class SaveAction extends BaseAction {
    public static
    SaveAction instance;

	private static final String[] labels;

    static {
        // Each label is computed by XORing its chars with keys 100, 117, 25, 63, 91 cycled by i %
        // 5 and interning the result.
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[4];
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 91;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        labels = decoded;
        // Must follow the labels assignment, since the constructor reads labels.
        instance = new SaveAction();
    }

    protected
    SaveAction() {
		// labels[1] and labels[2] go to the base action, labels[3] is the small icon path and
		// labels[0] the disabled one.
		super(labels[1], labels[2]);
        this.setSmallIconFromPath(labels[3]);
        this.setDisabledIconFromPath(labels[0]);
    }

    public void actionPerformed(ActionEvent event) {
        this.logExecution();
        // Every activation goes straight to openDocument; no applicability check is made here.
        DocumentManager.getInstance().openDocument();
    }
}
