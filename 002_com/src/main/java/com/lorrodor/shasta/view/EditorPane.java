/*
 * Text pane for a TextViewlet that keeps its editor kit's scale in step with the global
 * ZoomManager. The constructor gives the kit the current zoom factor and registers for zoom
 * events, and each event rescales the kit. Painting turns on text antialiasing and takes its
 * colours from the owner.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.editor.ZoomEvent;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.ui2.EditorKitBase;
import com.lorrodor.shasta.ui2.FastTextPane;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class EditorPane extends FastTextPane implements ZoomListener {

	EditorKitBase editorKit;

	final TextViewlet owner;

	public EditorPane(TextViewlet owner) {
		this.owner = owner;
		editorKit = new EditorKit(this, owner);
		editorKit.setScale(ZoomManager.getInstance().getZoomFactor());
		setEditorKit(editorKit);

		ZoomManager.getInstance().addListener(this);
	}

	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);

		// Colours are copied from the owner on every paint, so a change to the owner's colours
		// shows at the next repaint with no extra wiring.
		setForeground(owner.getForeground());
		setBackground(owner.getBackgroundColor());
		super.paintComponent(g);
	}

	@Override
	public void onZoomChanged(ZoomEvent event) {
		editorKit.setScale(event.getNewZoom());
	}

}
