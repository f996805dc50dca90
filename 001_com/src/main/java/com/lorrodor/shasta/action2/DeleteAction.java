/*
 * Selection action whose apply passes each node to its parent's raise method. A static block
 * decodes its strings and creates the shared instance.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public final class DeleteAction extends SelectionAction
{
    /**
     * Filled once by the static block. Entry 1 goes to SelectionAction, and entries 0 and 2 are
     * used as icon paths.
     */
    private static final String[] strings;
    public static DeleteAction instance;

    private DeleteAction() {
        super( strings[1], null );

        setSmallIconFromPath( strings[0] );
        setDisabledIconFromPath( strings[2] );
    }


    @Override
    protected void apply( Node node ) {
        node.getParent().raise( node );
    }


    private static char[] decodeToChars( String s ) {
        // Returns a fresh array, so the in-place XOR never changes the literal.
        return s.toCharArray();
    }


    // Decodes a string by XOR with a repeating five-value key.
    private static String decodeToString( char[] chars ) {
        // The key depends only on the position; for example, character 7 uses 7 % 5 = 2, which is
        // key 11. The result is interned.
        for( int i = 0; i < chars.length; i++ ) {
            int key;

            switch( i % 5 ) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 15;
                    break;
            }

            chars[i] = (char)( chars[i] ^ key );
        }

        return new String( chars ).intern();
    }


    static {

        String[] __strings = { decodeToString( decodeToChars( "" ) 
        ), decodeToString( decodeToChars( "" ) 
        ), decodeToString( decodeToChars( "" ) 
        ) };
        strings = __strings;

        // The strings must be assigned before this line, because the constructor reads them.
        instance = new DeleteAction();
    }


}
