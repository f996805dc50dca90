package com.lorrodor.shasta.ui2;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

//===========================================================================
// companion class implementing a document for the code editor

public class CodeDocument extends PlainDocument
{

    /** editor that owns this class */
    final ColorField editor;

    /** string containing allowed characters */
	private static final String allowedChars;

	static
	{
		char buf[] = "".toCharArray();
		int n = buf.length;
		for (int i=0; i<n; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 49; break;
				case 1: mask = 99; break;
				case 2: mask = 29; break;
				case 3: mask = 18; break;
				default: mask = 48; break;
			}
			buf[i] = (char)(buf[i] ^ mask);
		}
		allowedChars = new String(buf).intern();
	}
	
	//---------------
	// c'tor methods
	//---------------

	/** constructor */
	protected CodeDocument(ColorField e)
	{
		super();
		editor = e;
	}

	//-------------------------------
	// plain document support methods
	//-------------------------------

	/** Inserting string with restrictions: at most 7 characters, only allowed ones */
	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
	{
		if (offset + str.length() > 7)
		{
			editor.toolkit.beep();
			return;
		}

		for (int i=0; i < str.length(); i++)
		{
			if (! isAllowedChar(offset+i, str.charAt(i)))
			{
				editor.toolkit.beep();
				return;
			}
		}

		super.insertString(offset, str, a);
	}

	//------------------------
	// other protected methods
	//------------------------

	/** Helper method for checking allowed characters */
	protected boolean isAllowedChar(int pos, char chr)
	{
		if (pos == 0 && chr == '#')
			return true;
		return allowedChars.indexOf(chr) != -1;
	}
}
