package com.lorrodor.shasta.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextPane;

/**
 * A <code>JTextPane</code> derived object that provides antialiased text.
 */
class AntialiasedTextPane extends JTextPane {
	/** Constructor.
	  */
	private AntialiasedTextPane() {
	} // Constructor

	/** Paints the component.
	  * @param g the graphics context
	  */
	@Override
	protected void paintComponent(Graphics g) {
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D)g;

			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
								 RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}
		super.paintComponent(g);
	} // paintComponent

} // class AntialiasedTextPane
