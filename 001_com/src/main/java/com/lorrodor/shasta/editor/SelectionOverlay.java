/*
 * Shows a TextViewlet's selection in place while the caret stays hidden. attach makes the text
 * pane editable and focusable, listens to its document, adds a backing FilledPanel and the pane to
 * the host, and swaps in a FocusFreeCaret set to hide itself but show the selection. detach
 * restores the saved caret, clears the selection, stops listening and removes both children. Text
 * insertions while attached refresh the viewlet and resize the panel.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;

public final class SelectionOverlay extends com.lorrodor.shasta.overlay.AbstractTool

	implements DocumentListener {
	
	/**
	 * Host component from attach; detach returns early while it is null and clears it at the end.
	 */
	private JComponent container;
	private FilledPanel overlayPanel = new FilledPanel();
	/**
	 * A single caret instance, reused on every attach.
	 */
	private com.lorrodor.shasta.overlay.FocusFreeCaret customCaret = new com.lorrodor.shasta.overlay.FocusFreeCaret();
	/**
	 * The pane's own caret, saved in attach so that detach can put it back.
	 */
	private Caret originalCaret;

	private TextViewlet target;
	
	public TextViewlet getTarget() {
		return target;
	}
	public void setTarget(TextViewlet target) {
		this.target = target;
	}
	
	public void attach(JComponent component) {
		if (target == null) return;
		
		this.container = component;
		
		JTextPane pane = target.getTextPane();

		pane.setEditable(true);
		pane.setFocusable(true);
		pane.getDocument().addDocumentListener(this);
		
		container.add(overlayPanel);
		updateBounds();
		updateTextBounds();
		container.add(pane);
		
		// The selection is read before the caret swap and applied again afterwards, so it survives
		// the change of caret.
		int mark = pane.getSelectionStart();
		int dot = pane.getSelectionEnd();
		originalCaret = pane.getCaret();
		pane.setCaret(customCaret);
		customCaret.setVisible(false);
		customCaret.setSelectionVisible(true);
		pane.select(mark, dot);
		pane.requestFocus();
	}

	public void detach() {
		if (target == null) return;
		if (container == null) return;
		
		JTextPane pane = target.getTextPane();
		// The selection is cleared both before and after the caret swap, so neither caret is left
		// holding it.
		pane.select(0, 0);
		pane.setCaret(originalCaret);
		pane.select(0, 0);
		pane.setEditable(false);		
		pane.setFocusable(false);
		pane.getDocument().removeDocumentListener(this);
		
		container.remove(overlayPanel);
		container.remove(pane);
		
		container.invalidate();
		container.repaint();
		container = null;		
	}
	
	
	protected JComponent getComponent() {
		return container;
	}
	
	/**
	 * The panel is one pixel larger than the scaled size in each direction; for example, width 100
	 * at zoom 2 gives 201.
	 */
	private void updateBounds() {
		float zoom = getZoom();
		int posX = (int) (target.getPosX() * zoom);
		int posY = (int) (target.getPosY() * zoom);
		int width = (int) (target.getWidth() * zoom);
		int height = (int) (target.getHeight() * zoom);
		overlayPanel.setBounds(
				posX, 
				posY, 
				width + 1,
				height + 1);
	}
	
	private void updateTextBounds() {
		Rectangle textBounds = target.getEditorBounds();
		target.getTextPane().setBounds(scaleRectangle(textBounds));
	}

	
	/* DocumentListener */

	public void changedUpdate(DocumentEvent event) {}
	/**
	 * Only insertions update the view; removals and attribute changes do nothing here.
	 */
	public void insertUpdate(DocumentEvent event) {
		target.refresh();
		updateBounds();
	}
	public void removeUpdate(DocumentEvent event) {}
}
