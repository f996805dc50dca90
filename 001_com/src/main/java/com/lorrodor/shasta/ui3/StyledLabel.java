/*
 * A JLabel that takes optional text, font and color; a null font or color keeps the label's
 * default.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class StyledLabel extends JLabel {

	public StyledLabel() {
		this( null , null , null );
	}

	public StyledLabel( String text , Font font , Color color ) {
		super( text );
		if( font != null ) { setFont( font ); }
		if( color != null ) { setForeground( color ); }
	}
	
	
}
