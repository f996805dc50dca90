/*
 * Thread that reads a boolean system setting through QSystemUtilities, defaulting to true. When
 * the setting is true, it calls FileUtils.cleanOldTempDirs with argument 1.
 */
package com.lorrodor.shasta.util;

final class SystemCheckThread extends Thread
{
    private static final String text = decode( "" );
    
    public void run()
    {
        // If the setting is absent, the default true means the cleanup runs.
        boolean removeOldTemp = QSystemUtilities.getBooleanProperty( text, true );
        if ( removeOldTemp )
        {
            FileUtils.cleanOldTempDirs( 1 );
        }
    }

    /**
     * Restores a scrambled string constant.
     */
    private static String decode( String text )
    {
        // XOR mask cycles by index mod 5 through 70, 12, 67, 46, 64; XORing again with the same
        // sequence restores the input.
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
