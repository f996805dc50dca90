/*
 * Singleton action that gives every later selected element the style id of the first selected
 * element. The selection walk, the edit and the notifications come from PairwiseAction.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.Node;

/**
 * Copies the selected element attribute
 */
public class CopyPropertyAction extends PairwiseAction {

 /**
  * Must stay above INSTANCE, because static fields initialize in textual order and the constructor
  * reads labels.
  */
 private static final String[] labels = new String[]{
        unmask(""),
        unmask(""),
        unmask("")
    };
    /**
     * action singleton
     */        
    public static final CopyPropertyAction INSTANCE = new CopyPropertyAction();

    public CopyPropertyAction() {
        // labels[2] is the action name, labels[1] the small icon path and labels[0] the disabled
        // icon path.
        super(labels[2]);
        setSmallIconFromPath(labels[1]);
        setDisabledIconFromPath(labels[0]);
    }

    @Override
    protected void applyPair(Node source, Node target) {
        // Only the style id is copied; the target's other attributes stay as they are.
        target.setStyleId(source.getStyleId());
    }

    // reverses the per-character XOR masking of stored strings
    private static String unmask(String masked){
        // Each character is XORed with a key chosen by its position modulo 5.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
