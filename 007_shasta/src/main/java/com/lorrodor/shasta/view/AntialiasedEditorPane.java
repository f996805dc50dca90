/*
 * A text pane that installs a GuardedEditorKit bound to itself and its owning TextViewlet. On
 * every paint it turns text antialiasing on and fractional metrics off, copies the owner's colours
 * onto itself, and then defers to the normal painting.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui2.PaddedTextPane;
import com.lorrodor.shasta.ui2.RichEditorKit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class AntialiasedEditorPane extends PaddedTextPane {
	private static final long serialVersionUID = 2092230425414936133L;

    RichEditorKit editorKit;
    final TextViewlet owner;

	public AntialiasedEditorPane(TextViewlet owner) {
		super();
		this.owner = owner;
		
        editorKit = new GuardedEditorKit(this, owner);
        setEditorKit(editorKit);
	}
	
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        	RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
        	RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        
        // Colours are read from the owner on each paint, so a change on the TextViewlet shows up
        // at the next repaint.
        setForeground(owner.getForeground());
        setBackground(owner.getBackgroundColor());

        super.paintComponent(g);
    }
}
