/*
 * Text field that edits a PageThumbnail's page name in place by floating on the root pane's glass
 * pane. attachTo places it over the thumbnail's text and fills in the current name. close
 * optionally writes the text back and restores the glass pane's layout, listeners and visibility.
 * Enter is bound to EnableAction, Escape to DisableAction, and any mouse press on the glass pane
 * commits. target doubles as the active flag, so one editor edits one thumbnail at a time.
 */
package com.lorrodor.shasta.ui;

import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class InlineEditor extends JTextField implements MouseListener {

	/**
	 * Glass pane layout saved by attachTo and put back by close.
	 */
	private LayoutManager		savedLayout;
	private PageThumbnail		target;
	private static String[]		strings	= 
		{
			unscramble(""),
			unscramble("")
		};

	{
		// strings 0 and 1 serve only as keys that link each keystroke in the input map to its
		// action in the action map.
		getInputMap(JComponent.WHEN_FOCUSED).put(
			KeyStroke.getKeyStroke(
				KeyEvent.VK_ENTER, 0),
				strings[0]
			);
		getActionMap().put(
			strings[0],
			new EnableAction(this));
		getInputMap(JComponent.WHEN_FOCUSED).put(
			KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0),
				strings[1]
			);
		getActionMap().put(
			strings[1],
			new DisableAction(this));
	}

	
	public InlineEditor() {
		super();
	}

	public boolean isActive() {
		return target != null;
	}

	public void attachTo(PageThumbnail thumbnail) { 
		// Returns without effect if already active, if there is no root pane, or if the glass pane
		// is not a JComponent.
		if (isActive())
			return;
		JRootPane root = SwingUtilities.getRootPane(thumbnail);
		if (root == null)
			return;
		if (root.getGlassPane() instanceof JComponent == false)
			return;
		target = thumbnail;
		JComponent glass = (JComponent) root.getGlassPane();
		savedLayout = glass.getLayout();
		// A null layout lets setBounds place the field absolutely.
		glass.setLayout(null);
		glass.add(this);
		// The box is padded around the text: bounds (10, 20, 100, 15) become (4, 18, 111,
		// preferred height). At zoom 2, x and y then become 8 and 36, while the width is not
		// scaled.
		Rectangle b = new Rectangle(target.getTextBounds());
		b.y -= 2;
		b.x -= 6;
		b.width += 11;
		b.height = getPreferredSize().height;
		float zoom = target.getZoom();
		if (zoom != 1F) {
			b.x = (int) ((double) b.x * zoom);
			b.y = (int) ((double) b.y * zoom);
		}
		// The box is converted from thumbnail coordinates to glass pane coordinates.
		setBounds(SwingUtilities.convertRectangle(thumbnail, b, glass));
		setText(target.getPageName());
		// Listening on the glass pane makes a press outside the field commit the edit through
		// mousePressed.
		glass.addMouseListener(this);
		// The glass pane becomes a focus cycle root so Tab stays within the editor.
		glass.setFocusCycleRoot(true);
		glass.setVisible(true);
		requestFocus();
	}

	public void close(boolean commit) {
		if (!isActive())
			return;
		// If the root or glass pane is gone, close returns with target still set, so isActive
		// stays true.
		JRootPane root = SwingUtilities.getRootPane(target);
		if (root == null)
			return;
		if (root.getGlassPane() instanceof JComponent == false)
			return;
		JComponent glass = (JComponent) root.getGlassPane();
		if (commit)
			target.setPageName(getText());
		glass.setLayout(savedLayout);
		glass.remove(this);
		glass.removeMouseListener(this);
		glass.setFocusCycleRoot(false);
		glass.setVisible(false);
		// Clearing target ends the edit and allows a new attachTo.
		target = null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {
		// A press commits rather than cancels; only the Escape binding discards the edit.
		if (isActive())
			close(true);
	}

	/**
	 * Decodes an XOR-scrambled string literal.
	 */
	private static String unscramble(String enc) {
		char[] c = enc.toCharArray();
		// The key cycles 53, 45, 39, 10, 44 by index mod 5; for example index 3 uses 10.
		for (int i = 0; i < c.length; i++)
			c[i] ^= i % 5 == 0
				?
				53
				:
				i % 5 == 1
				?
				45
				:
				i % 5 == 2
				?
				39
				:
				i % 5 == 3
				?
				10
				:
				(44);
		return new String(c).intern();
	}

}
