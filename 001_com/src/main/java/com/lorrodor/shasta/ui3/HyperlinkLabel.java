/*
 * An HtmlPane that shows one text in two formats. setHtmlText gets the text with normalText in the
 * usual case and with hoverText while the mouse is over the pane. setText records the text so that
 * mouse enter and exit can redraw that same text in the other format.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.HtmlPane;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.HyperlinkListener;

public class HyperlinkLabel extends HtmlPane implements MouseListener {

	String normalText;
	String hoverText;
	String currentText;
	
	
	
	public HyperlinkLabel( HyperlinkListener handler , String normalText , String hoverText ) {
		super( handler );
		this.normalText = normalText;
		this.hoverText = hoverText;
		// With no hover format the pane never listens to the mouse, so it stays in the normal
		// format.
		if( this.hoverText != null )
			addMouseListener( this );
	}
	

	
	public void setText( String text ) {
		super.setHtmlText( text , normalText );
		this.currentText = text;
	}
	
	
	public void mouseEntered( MouseEvent event ) {
		// Reacts only to events whose source is this pane.
		if( event.getSource() == this ) { setHtmlText( currentText , hoverText ); }
	}

	
	public void mouseClicked( MouseEvent e ) {}

	
	public void mouseExited( MouseEvent event ) {
		if( event.getSource() == this ) { setText( currentText ); }
	}

	
	public void mousePressed( MouseEvent e ) {}

	
	public void mouseReleased( MouseEvent e ) {}
	
	
}
