package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.view.RichTextViewlet;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;

/**
 * Shows the text selection of a rich text viewlet without editing it: the
 * viewlet's text pane is laid over the canvas with a caret that keeps the
 * selection visible.
 */
public class TextCaretOverlay extends AbstractTool implements DocumentListener {

	private JComponent container;
	private PaintCanvas overlayPanel = new PaintCanvas();
	private FocusFreeCaret customCaret = new FocusFreeCaret();
	private Caret originalCaret;

	private RichTextViewlet model;

	public RichTextViewlet getModel() {
		return model;
	}

	public void setModel(RichTextViewlet model) {
		this.model = model;
	}

	@Override
	public void attach(JComponent component) {
		if (model == null) return;

		this.container = component;

		JTextPane pane = model.getTextPane();

		pane.setEditable(true);
		pane.setFocusable(true);

		container.add(overlayPanel);
		updateBounds();
		updateTextBounds();
		container.add(pane);

		int mark = pane.getSelectionStart();
		int dot = pane.getSelectionEnd();
		originalCaret = pane.getCaret();
		pane.setCaret(customCaret);
		customCaret.setVisible(false);
		customCaret.setSelectionVisible(true);
		pane.select(mark, dot);
		pane.requestFocus();
	}

	@Override
	public void detach() {
		if (model == null) return;
		if (container == null) return;

		JTextPane pane = model.getTextPane();
		pane.select(0, 0);
		pane.setCaret(originalCaret);
		pane.select(0, 0);
		pane.setEditable(false);
		pane.setFocusable(false);

		container.remove(overlayPanel);
		container.remove(pane);

		container.invalidate();
		container.repaint();
		container = null;
	}

	@Override
	protected JComponent getComponent() {
		return container;
	}

	private void updateBounds() {
		float zoom = getZoom();
		int posX = (int) (model.getPosX() * zoom);
		int posY = (int) (model.getPosY() * zoom);
		int width = (int) (model.getWidth() * zoom);
		int height = (int) (model.getHeight() * zoom);
		overlayPanel.setBounds(posX, posY, width + 1, height + 1);
	}

	private void updateTextBounds() {
		Rectangle textBounds = model.getFrameRect();
		model.getTextPane().setBounds(scaleRectangle(textBounds));
	}

	/* DocumentListener */

	public void changedUpdate(DocumentEvent event) {}

	public void insertUpdate(DocumentEvent event) {
		model.markChanged();
		updateBounds();
	}

	public void removeUpdate(DocumentEvent event) {}
}
