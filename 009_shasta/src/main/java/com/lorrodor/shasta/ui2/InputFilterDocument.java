/*
 * Plain text document for a ColorTextField that refuses any insert breaking its limits and beeps
 * through the host's toolkit instead. Each insert is checked as a whole, both against a length
 * bound and against a set of allowed characters that is decoded once at class load. The character
 * '#' is also accepted in the first position.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class InputFilterDocument extends PlainDocument 
{
    static private String allowedChars;
    
    // The allowed characters are stored in encoded form and decoded once here.
    static {
        char[] cs = "".toCharArray();
        // Each character is XORed with a key chosen by its index mod 5, cycling 22, 19, 37, 15 and
        // 109.
        for ( int i=0; i < cs.length; i++) {
            int key;
            switch ( i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 109;
                    break;
            }
            cs[i] = (char)( cs[i] ^ key);
        }
        allowedChars = new String( cs).intern();
    }
    
    final ColorTextField host;
    
    protected InputFilterDocument( ColorTextField host)
    {
        this.host = host;
    }
    
    public void insertString( int offset, String str, AttributeSet attr)
            throws BadLocationException
    {
        // The whole insert is rejected if it would end past position 7; for example, three
        // characters at offset 5 end at 8. Nothing is ever partly inserted.
        if ( offset + str.length() > 7) {
            host.toolkit.beep();
            return;
        }
        for ( int i=0; i < str.length(); i++) {
            if ( !isAllowedChar( offset + i, str.charAt( i))) {
                host.toolkit.beep();
                return;
            }
        }
         
        super.insertString( offset, str, attr);
    }

    protected boolean isAllowedChar( int offset, char value)
    {
        // '#' is accepted without a lookup only at offset 0; anywhere else it must appear in
        // allowedChars, like every other character.
        if ( offset == 0) {
            if ( value == '#') {
                return true;
            }
            
        }
        
        return allowedChars.indexOf( value) != -1;
    }
}
