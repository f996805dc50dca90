/*
 * A JLabel that takes its foreground from the HomePanel style's label color and its font from the
 * panel's base font. It is also a mouse listener: on enter and on exit it re-reads the current
 * style's label color, so it picks up any style change. Clicks, presses and releases are ignored.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

final class HoverLabel extends JLabel implements MouseListener {

	final HomePanel owner;
	
	
	public HoverLabel( HomePanel Session , String text ) {
		super( text );
		owner = Session;
		setForeground( HomePanel.getStyle( Session ).getLabelColor() );
		setFont( HomePanel.getBaseFont( Session ) );
	}
	
	
	public void mouseEntered( MouseEvent event ) {
		setForeground( HomePanel.getStyle( owner ).getLabelColor() );
	}
	
	
	public void mouseClicked( MouseEvent e ) {}
	
	
	public void mouseExited( MouseEvent event ) {
		setForeground( HomePanel.getStyle( owner ).getLabelColor() );
	}
	
	
	public void mousePressed( MouseEvent e ) {}
	
	
	public void mouseReleased( MouseEvent e ) {}
	
	
}
