/*
 * Singleton action that distributes the selected elements evenly by their horizontal centers,
 * handing the CENTER mode to AlignAction. Its labels are unmasked during class initialization and
 * passed to the superclass as the name, icon and disabled icon.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.Node;

/**
 * Spreads the selected elements evenly by their horizontal centers
 */
public class AlignCenterAction extends AlignAction {

 /**
  * Must stay above INSTANCE. Static fields initialize in textual order, and the constructor reads
  * labels.
  */
 private static final String[] labels = new String[]{
        unmask(""),
        unmask(""),
        unmask("")
    };
    /**
     * action singleton
     */    
    public static final AlignCenterAction INSTANCE = new AlignCenterAction();

    private AlignCenterAction() {
        // labels[0] is the action name, labels[1] the small icon path and labels[2] the disabled
        // icon path.
        super(labels[0], labels[1], labels[2]);

    }

    @Override
    protected void alignElement(Node element){
        // align works on the whole current selection, not on the element passed in.
        align(CENTER);
    }

    // reverses the per-character XOR masking of stored strings
    private static String unmask(String masked){
        // Each character is XORed with a key chosen by its position modulo 5.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
