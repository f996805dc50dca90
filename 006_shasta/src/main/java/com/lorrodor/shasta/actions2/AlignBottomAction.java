/*
 * Singleton action that distributes the selected elements evenly by their bottom edges, handing
 * the BOTTOM mode to AlignAction. Its labels are unmasked during class initialization and passed
 * to the superclass as the name, icon and disabled icon.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.Node;

/**
 * Spreads the selected elements evenly by their bottom edges
 */
public class AlignBottomAction extends AlignAction {

 /**
  * Must stay above INSTANCE. Static initializers run in textual order, and the constructor reads
  * labels, which would still be null if INSTANCE came first.
  */
 private static final String[] labels = new String[]{
        unmask(""),
        unmask(""),
        unmask("")
    };
    /**
     * action singleton
     */        
    public static final AlignBottomAction INSTANCE = new AlignBottomAction();

    private AlignBottomAction() {
        // labels[2] is the action name, labels[0] the small icon path and labels[1] the disabled
        // icon path.
        super(labels[2], labels[0], labels[1]);

    }

    @Override
    protected void alignElement(Node element){
        // align works on the whole current selection, not on the element passed in.
        align(BOTTOM);
    }

    // reverses the per-character XOR masking of stored strings
    private static String unmask(String masked){
        // Each character is XORed with a key chosen by its position modulo 5.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    

}
