/*
 * Selection action that decreases each node's Y position by ten. Its two decoded strings go to
 * SelectionAction, and the static block creates the single final instance.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public final class ShrinkAction extends SelectionAction
{
    private static final String[] strings;
    public static final ShrinkAction instance;

    private ShrinkAction() {
        super( strings[0], strings[1] );
    }


    @Override
    protected void apply( Node node ) {
        int dy = node.getPosY();

        // For example, a posY of 25 becomes 15, and 5 becomes -5, because no lower bound is
        // applied.
        node.setPosY( ( dy - 10 ) );

    }


    private static char[] decodeToChars( String s ) {
        // Returns a fresh array, so decoding in place leaves the literal untouched.
        return s.toCharArray();
    }


    // Decodes a string by XOR with a repeating five-value key.
    private static String decodeToString( char[] chars ) {
        // The key cycles with the position; for example, character 8 uses 8 % 5 = 3, which is key
        // 120. The result is interned.
        for( int i = 0; i < chars.length; i++ ) {
            int key;

            switch( i % 5 ) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 69;
                    break;
            }

            chars[i] = (char)( chars[i] ^ key );
        }

        return new String( chars ).intern();
    }


    static {

        String[] __strings = { decodeToString( decodeToChars( "" ) 
        ), decodeToString( decodeToChars( "" ) 
        ) };
        strings = __strings;

        // This runs after the strings are assigned, because the private constructor reads both
        // entries.
        instance = new ShrinkAction();
    }


}
