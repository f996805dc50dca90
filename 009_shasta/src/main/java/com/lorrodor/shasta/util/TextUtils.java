/*
 * Small text and Swing helpers: version and duration formatting, recursive tooltip setting, and a
 * row of 'X' characters sized to the longest header. The static initializer decodes fallbackText
 * once with the same position-keyed XOR loop, and makeSeparator returns it for missing or empty
 * input.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;

import javax.swing.JComponent;

public class TextUtils {

    private static String fallbackText;

    static {
        // Decode the fallback text
        char[] chars = "".toCharArray();
        final int CKEY = 0, CRANGE = 5;
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % (CRANGE + CKEY)) {
                case 0:
                    key = 'Z';
                    break;
                case 1:
                    key = '7';
                    break;
                case 2:
                    key = '!';
                    break;
                case 3:
                    key = 'Z';
                    break;
                default:
                    key = '4';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        fallbackText = new String(chars).intern();
    }

    static public String  formatVersion( int version ) {
        StringBuffer  sb = new StringBuffer();
        int           major, minor;

        // The thousands give the major number and the hundreds digit gives the minor; tens and
        // units are dropped, so 2350 gives "2.3".
        major = version / 1000;
        minor = (version - major * 1000) / 100;
        sb.append( major );
        sb.append( '.' );
        sb.append( minor );
        return sb.toString();
    }

    static public String  formatDuration( int seconds ) {
        StringBuffer  sb = new StringBuffer();
        int           mins, secs;

        // Minutes are not carried into hours, and each field is padded to two digits, so 3725
        // gives "62:05".
        mins = seconds / 60;
        secs = seconds - mins * 60;
        if( mins < 10 )
            sb.append( '0' );
        sb.append( mins );
        sb.append( ':' );
        if( secs < 10 )
            sb.append( '0' );
        sb.append( secs );
        return sb.toString();
    }

   /** Convenience method to set the tooltip text of all JComponents recursively
    */
    static public void   setTooltipRecursive( JComponent c, String text ) {
        Component  kid;

        // Depth-first over the whole tree. Children that are not JComponents, and everything under
        // them, are left out.
        c.setToolTipText( text );
        int  i, count = c.getComponentCount();
        for( i = 0; i < count; i++ ) {
            kid = c.getComponent( i );
            if( kid instanceof JComponent )
                setTooltipRecursive( (JComponent) kid, text );
        }
    }


    public static String makeSeparator(String[] headers) {
        if (headers == null || headers.length == 0)
            return fallbackText;
        // The row is one character longer than the longest header, since the loop runs width+1
        // times; {"ab","abcd"} gives "XXXXX". A null element throws NullPointerException.
        int width = 0;
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].length() > width)
                width = headers[i].length();
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i <= width; i++) {
            sb.append('X');
        }
        return sb.toString();
    }
}
