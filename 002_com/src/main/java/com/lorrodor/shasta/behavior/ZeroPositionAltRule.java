/*
 * Clears the target's span to 0 on every enabled pass and reports an extent of 0, leaving the
 * start offset where it is. Its code matches ZeroPositionRule, so the two differ only in the type
 * and display names they report.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

public class ZeroPositionAltRule extends Behavior {

    public static final String typeName = xorChars( prepareChars( "" ) );
    public static final String displayName = QResourceManager.getInstance().getString( xorChars( prepareChars( "" ) ) );

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public void applyLayout() {
        if ( !isEnabled() ) {
            return;
        }
        // Only the span is changed, so the node keeps its start offset and shrinks to nothing
        // there. A null target is ignored.
        Node node = getTarget();
        if ( node != null ) {
            node.setSpan( 0 );
        }
    }

    @Override
    public int computeExtent() {
        return 0;
    }

    private static char[] prepareChars( String value ) {
        // Single-character XOR step feeding xorChars below.
        char[] chars = value.toCharArray();
        if ( chars.length == 1 ) {
            chars[ 0 ] ^= 0x3b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorChars( char[] chars ) {
        for ( int i = 0; i < chars.length; i++ ) {
            switch ( i % 5 ) {
                case 0:
                    chars[ i ] ^= (char) 88;
                    continue;
                case 1:
                    chars[ i ] ^= (char) 39;
                    continue;
                case 2:
                    chars[ i ] ^= (char) 81;
                    continue;
                case 3:
                    chars[ i ] ^= (char) 2;
                    continue;
                default:
                    chars[ i ] ^= (char) 59;
                    continue;
            }
        }
        return new String( chars ).intern();
    }

}
