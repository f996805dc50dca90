/*
 * Reuses SizeSyncRule's layout and extent logic unchanged but reports its own type and display
 * names and a fixed position. Static fields are not overridden in Java, so its names live in
 * typeName2 and displayName2 and the getters are overridden to return them.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.resource.QResourceManager;

public class SizeSyncAltRule extends SizeSyncRule {

    public static final String typeName2 = xorChars( prepareChars( "" ) );
    public static final String displayName2 = QResourceManager.getInstance().getString( xorChars( prepareChars( "" ) ) );

    @Override
    public String getTypeName() {
        return typeName2;
    }

    @Override
    public String getDisplayName() {
        return displayName2;
    }

    /**
     * The only behavioural difference from SizeSyncRule, which returns false here.
     */
    @Override
    public boolean isFixedPosition() {
        return true;
    }

    private static char[] prepareChars( String value ) {
        // Single-character XOR step feeding xorChars below.
        char[] chars = value.toCharArray();
        if ( chars.length == 1 ) {
            chars[ 0 ] ^= 2;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorChars( char[] chars ) {
        for ( int i = 0; i < chars.length; i++ ) {
            switch ( i % 5 ) {
                case 0:
                    chars[ i ] ^= (char) 48;
                    continue;
                case 1:
                    chars[ i ] ^= (char) 27;
                    continue;
                case 2:
                    chars[ i ] ^= (char) 24;
                    continue;
                case 3:
                    chars[ i ] ^= (char) 83;
                    continue;
                default:
                    chars[ i ] ^= (char) 2;
                    continue;
            }
        }
        return new String( chars ).intern();
    }

}
