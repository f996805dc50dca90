/*
 * Keeps '<' and '>' out of a text component: insertString drops those characters from each
 * inserted string, shows the owning panel's invalid-character message for each one it drops, and
 * passes the remaining characters to PlainDocument at the same offset.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.util.Dialogs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class AngleBracketFilterDocument extends PlainDocument
{
	//		---------------------------------------------------------------------------------------
	//		Attributes --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	final ItemEditorPanel owner;

  //		---------------------------------------------------------------------------------------
  //		Constructors ------------------------------------------------------------------------
  //		---------------------------------------------------------------------------------------
  private AngleBracketFilterDocument(ItemEditorPanel owner)
  {
    super();
    this.owner = owner;
  }

  /**
   * Package-level route to the private constructor; the marker argument only picks this overload
   * and is never read, so callers may pass null.
   */
  AngleBracketFilterDocument(ItemEditorPanel owner, ConstructorMarker marker)
  {
    this(owner);
  }

  //		---------------------------------------------------------------------------------------
  //		PlainDocument overrides -------------------------------------------------------------
  //		---------------------------------------------------------------------------------------
  @Override
  public void insertString(int param,
  	String str, AttributeSet attributeSet) throws BadLocationException
  {
  	//		get the source characters
  	char[] source = str.toCharArray();

  	//		create the result
  	char[] result = new char[source.length];
  	// Next free slot in result, which ends up as the kept length: inserting "a<b>" copies a and b
  	// and leaves j at 2.
  	int j = 0;

  	//		iterate the source characters
  	for (int i = 0; i < result.length; i++)
  	{
  	  //		filter the angle bracket characters
  		if ((source[i] == '<') ||
  			(source[i] == '>'))
  		{
  			// The message is shown once for each rejected character, so a string containing two
  			// brackets shows it twice.
  			Dialogs.showInfo(
  				ItemEditorPanel.getInvalidCharMessage());
  		}
  		else
  		{
  		  //		copy the other characters to result
  			result[j++] = source[i];
  		}
  	}

  	//		insert the filtered characters
  	super.insertString(param,
  		new String(result,
  		0, j), attributeSet);
  }
}
