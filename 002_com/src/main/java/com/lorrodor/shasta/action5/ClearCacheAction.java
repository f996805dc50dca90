/*
 * A single shared action whose texts are recovered once in the static initializer. Running it logs
 * the execution and then asks DocumentManager to close the document, passing a StateListener bound
 * to this action.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class ClearCacheAction extends BaseAction {
    public static ClearCacheAction INSTANCE;
    /**
     * Holds the two recovered texts in encoded order; the constructor passes them to BaseAction
     * reversed, texts[1] first and texts[0] second.
     */
    private static final String[] texts;

    static {
        String[] strings = new String[2];
        String[] encoded = { "", "" };
        // Each entry is XOR-decoded with a five-value repeating key
        for (int index = 0; index < encoded.length; index++) {
            char[] cArray = encoded[index].toCharArray();
            // The array is rewritten in place, so each char is masked exactly once by the value
            // its position picks (index % 5 cycles through the five cases).
            for (int i2 = 0; cArray.length > i2; ++i2) {
                int n4;
                char c = cArray[i2];
                switch (i2 % 5) {
                    case 0: {
                        n4 = 116;
                        break;
                    }
                    case 1: {
                        n4 = 14;
                        break;
                    }
                    case 2: {
                        n4 = 109;
                        break;
                    }
                    case 3: {
                        n4 = 50;
                        break;
                    }
                    default: {
                        n4 = 4;
                    }
                }
                cArray[i2] = (char)(c ^ n4);
            }
            // Interning makes equal texts share one String instance with any other interned copy.
            strings[index] = new String(cArray).intern();
        }
        texts = strings;
        // INSTANCE is created only after texts is assigned, because the private constructor reads
        // texts; moving this line above it would make the constructor fail.
        INSTANCE = new ClearCacheAction();
    }

    private ClearCacheAction() {
        super(texts[1], texts[0]);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.logExecution();
        this.beforeAction();
    }

    @Override
    public void beforeAction() {
        DocumentManager.getInstance().closeDocument(new StateListener(this));
    }
}
