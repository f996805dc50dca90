/*
 * Singleton action that runs the delete action before the items are prepared. Its labels and icon
 * paths come from strings decoded when the class loads.
 */
package com.lorrodor.shasta.editor.action;

import java.util.LinkedList;

/**
 * Runs the delete action before preparing the items.
 * 
 */
public class ReloadAction extends ItemsAction {
    /** Encoded label strings. */
    private static String[] strings = {
        decodeString(""), decodeString(""), decodeString(""), decodeString("")
    };

    /** The instance. */
    public static ReloadAction instance = new ReloadAction();
    
    /**
     * The strings array is declared before the instance field, so it is filled in when this
     * constructor runs during static initialisation.
     */
    protected ReloadAction() {
        super(strings[3], strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    protected void prepareItems(LinkedList items) {
        // Deletion runs before the superclass prepares the items.
        DeleteAction.INSTANCE.execute();
        super.prepareItems(items);
    }

    /**
     * Decodes an encoded string.
     * @param text The encoded text
     * @return String
     */
    private static String decodeString( String text){
        // Each character is XORed with one of five keys chosen by its position modulo 5; for
        // example, position 7 uses the third key. Applying XOR twice with the same key restores
        // the input, and intern() returns the shared canonical String.
        char[] chars = text.toCharArray();
        for( int i=0, len = chars.length; i<len; i++){
            int key;
            switch( i % 5){
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars).intern();
    }

}
