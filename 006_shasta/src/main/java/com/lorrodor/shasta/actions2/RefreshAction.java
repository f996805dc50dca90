/*
 * Singleton bulk action that lets BulkAction handle the event first and then refreshes
 * SelectionCache. Its labels are unmasked during class initialization; one gives the action name,
 * passed to BulkAction with a null second argument, and the other two set the small and disabled
 * icons.
 */
package com.lorrodor.shasta.actions2;

import java.awt.event.ActionEvent;

public class RefreshAction extends BulkAction {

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
    public static final RefreshAction INSTANCE = new RefreshAction();

    private RefreshAction() {
        // labels[1] is the action name; labels[0] and labels[2] are the small and disabled icon
        // paths.
        super(labels[1], null);
        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[2]);
    }
    

    @Override
    public void actionPerformed(ActionEvent e){
        // The cache refresh runs after BulkAction's handling, so it sees the state that handling
        // leaves.
        super.actionPerformed(e);
        SelectionCache.INSTANCE.refresh();        
    }

    @Override
    protected boolean getTargetType(){
        return true;
    }

    // reverses the per-character XOR masking of stored strings
    private static String unmask(String masked){
        // Each character is XORed with a key chosen by its position modulo 5.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
