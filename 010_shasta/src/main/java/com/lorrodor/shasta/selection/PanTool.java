package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.events.RectangleBorderPanel;

import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

/**
 * Shows the text of a text element on the canvas with its selection
 * highlighted (a found match), framed, without a blinking caret (the
 * ToolManager's eighth tool; as the 002 events.TextEditOverlay / 011
 * events.BrushTool).
 */
public class PanTool extends BaseTool {

	private RichTextViewlet target;
	private JComponent canvas;
	private final RectangleBorderPanel frame = new RectangleBorderPanel();
	private final Caret overlayCaret = new DefaultCaret() {
		// focus changes neither hide the selection nor show the caret
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
		}
	};
	private Caret savedCaret;

	/** Sets the text element shown. */
	public void panTo(RichTextViewlet target) {
		this.target = target;
	}

	public RichTextViewlet getTarget() {
		return target;
	}

	public void attach(JComponent c) {
		if (target == null) {
			return;
		}
		canvas = c;
		JTextPane textPane = target.getTextPane();
		textPane.setEditable(true);
		textPane.setFocusable(true);
		canvas.add(frame);
		frame.setBounds(target.getX(), target.getY(), target.getWidth() + 1, target.getHeight() + 1);
		canvas.add(textPane);
		// the selection is read before the caret swap (a new caret starts empty) and set again
		int start = textPane.getSelectionStart();
		int end = textPane.getSelectionEnd();
		savedCaret = textPane.getCaret();
		textPane.setCaret(overlayCaret);
		overlayCaret.setVisible(false);
		overlayCaret.setSelectionVisible(true);
		textPane.select(start, end);
		textPane.requestFocus();
	}

	public void detach() {
		if (target == null || canvas == null) {
			return;
		}
		JTextPane textPane = target.getTextPane();
		textPane.select(0, 0);
		textPane.setCaret(savedCaret);
		textPane.select(0, 0);
		textPane.setEditable(false);
		textPane.setFocusable(false);
		canvas.remove(frame);
		canvas.remove(textPane);
		canvas.invalidate();
		canvas.repaint();
		canvas = null;
	}
}
