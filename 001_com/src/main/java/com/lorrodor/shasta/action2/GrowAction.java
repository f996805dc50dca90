/*
 * Selection action that increments each node's Y position by one. Its two decoded strings are
 * passed to SelectionAction, and the static block creates the single final instance.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public final class GrowAction extends SelectionAction
{
    private static final String[] strings;
    public static final GrowAction instance;

    private GrowAction() {
        super( strings[0], strings[1] );
    }


    @Override
    protected void apply( Node node ) {
        int dy = node.getPosY();

        // For example, a posY of 40 becomes 41. No bound is checked, so Integer.MAX_VALUE wraps to
        // Integer.MIN_VALUE.
        node.setPosY( ( dy + 1 ) );

    }


    private static char[] decodeToChars( String s ) {
        // Returns a fresh array, so decoding in place leaves the literal untouched.
        return s.toCharArray();
    }


    // Decodes a string by XOR with a repeating five-value key.
    private static String decodeToString( char[] chars ) {
        // The key cycles with the position; for example, character 6 uses 6 % 5 = 1, which is key
        // 47. The result is interned.
        for( int i = 0; i < chars.length; i++ ) {
            int key;

            switch( i % 5 ) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 43;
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
        instance = new GrowAction();
    }


}
