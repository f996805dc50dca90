/*
 * Text caret whose focus handlers do nothing, so gaining or losing focus neither shows nor hides
 * it.
 */
package com.lorrodor.shasta.overlay;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

public class FocusFreeCaret 
	extends DefaultCaret 
{
	public FocusFreeCaret() {
		super();
	}
	
	@Override
	public void focusGained(FocusEvent e) 
	{
	}
	
	@Override
	public void focusLost(FocusEvent e) 
	{
	}
	
}
