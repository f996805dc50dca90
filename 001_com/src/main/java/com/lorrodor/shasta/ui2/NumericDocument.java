/*
 * Plain text document for an IntegerField that keeps only the digits from each inserted string. It
 * beeps once for every character Character.isDigit rejects, then inserts the surviving digits in a
 * single PlainDocument call. Pasting "4x5" inserts "45".
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class NumericDocument extends PlainDocument
{

    final IntegerField field;

    protected NumericDocument(IntegerField integerfield)
    {
        super();
        this.field = integerfield;
    }

    @Override
    public void insertString(int pos, String s, AttributeSet attr)
        throws BadLocationException
    {
    	// When LoggerFactory.stopFlag is nonzero, a non-empty insertion returns at its first
    	// character without inserting anything.
    	boolean $go = (LoggerFactory.stopFlag != 0);

        char cs1[] = s.toCharArray();
        char cs[] = new char[cs1.length];
        int i = 0;
        for(int j = 0; j < cs.length; j++)
        {
            if($go)
                return;
            if(Character.isDigit(cs1[j]))
            {
                cs[i++] = cs1[j];
                if($go)
                    Toolkit.getDefaultToolkit().beep();
            } else
            {
                Toolkit.getDefaultToolkit().beep();
            }
            if($go)
                break;
        }

        super.insertString(pos, new String(cs, 0, i), attr);
    }
}
