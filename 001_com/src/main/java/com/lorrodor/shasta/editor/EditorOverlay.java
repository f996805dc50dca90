/*
 * Turns a TextViewlet into an in-place text editor inside a host component. attach makes the
 * viewlet's text pane editable and focusable, and registers this object as key, caret, mouse and
 * component listener on the pane. It also registers with the selection, document and zoom
 * singletons, binds shortcut keys, and adds the pane to the container; when the viewlet's layout
 * is 0 it adds a backing panel as well. While attached, key releases re-lay out the text, and zoom
 * and component changes resize the panels. Escape, a selection change away from the target or a
 * closed document asks the ToolManager to reset the tool. detach removes the zoom, mouse and pane
 * listeners, drops the children and queues an OptionGroup on the event thread.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;
import com.lorrodor.shasta.menu.ToggleAction;
import com.lorrodor.shasta.menu2.ContextMenu;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.session.SelectionListener;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.shasta.util.ShortcutKeys;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class EditorOverlay extends com.lorrodor.shasta.overlay.AbstractTool 

	implements KeyListener, CaretListener, MouseListener, ComponentListener, SelectionListener, DocumentEventListener, ZoomListener {
	
	/**
	 * Text margin above which keyReleased passes true to layoutText; for example, a margin of 200
	 * gives true and 180 gives false.
	 */
	private static final int WIDTH_THRESHOLD = 180;

	/**
	 * Host component set by attach and cleared by detach; detach returns early while it is null,
	 * so a second detach does nothing.
	 */
	private JComponent container;
	/**
	 * Backing panel that is added only when the target's layout is 0; updateBounds gives it the
	 * viewlet's zoomed position and size.
	 */
	private FilledPanel overlayPanel = new FilledPanel();
	/**
	 * Viewlet being edited; attach and detach return at once while it is null, so setTarget must
	 * come first.
	 */
	private TextViewlet target;
	
	public EditorOverlay() {
		
		overlayPanel.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}
	
	public TextViewlet getTarget() {
		return target;
	}
	public void setTarget(TextViewlet target) {
		this.target = target;
	}
	
	
	/**
	 * Bounds are computed before the pane is added to the container, so the pane appears at its
	 * zoomed position straight away.
	 */
	public void attach(JComponent component) {
		if (target == null) return;
		
		this.container = component;

		SelectionModel.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		ZoomManager.getInstance().addListener(this);
				
		container.addMouseListener(this);
		
		JTextPane pane = target.getTextPane();
		
		pane.setEditable(true);
		pane.setFocusable(true);
		pane.addKeyListener(this);
		pane.addCaretListener(this);
		pane.addMouseListener(this);
		pane.addComponentListener(this);
		pane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	
		// Bindings go into the WHEN_FOCUSED map, so they fire only while the pane has focus; each
		// accelerator maps to an entry of strings, and the same entry maps to its action in the
		// action map.
		InputMap inputMap = pane.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = pane.getActionMap();
		
		inputMap.put(ToggleVisibilityAction2.instance.getAccelerator(), strings[0]);
		inputMap.put(ToggleFlagAction.instance.getAccelerator(), strings[5]);
		inputMap.put(ToggleAction.instance.getAccelerator(), strings[4]);
		
		actionMap.put(strings[0], ToggleVisibilityAction2.instance);
		actionMap.put(strings[5], ToggleFlagAction.instance);
		actionMap.put(strings[4], ToggleAction.instance);
		
		// Each global shortcut keystroke that the pane does not already bind is routed to the
		// shared strings[1] key, so the three bindings made above keep their own actions.
		boolean shortcutsBound = true;
		Iterator iterator = ShortcutKeys.getKeyStrokes().values().iterator();
		while (iterator.hasNext()) {
			KeyStroke key = (KeyStroke) iterator.next();
			if (ViewTool.skipLoops) {
				shortcutsBound = false;
				break;
			}
			
			if (inputMap.get(key) == null) {
				inputMap.put(key, strings[1]);
			}
		}
		// The ToolAction2 behind the shared key is registered only when the loop over the shortcut
		// keys was not cut short.
		if (shortcutsBound) {
			actionMap.put(strings[1], new ToolAction2(this));
		}
		
		if (target.getLayout() == 0) {
			container.add(overlayPanel);
		}
		updateBounds();
		updateTextBounds();
		container.add(pane);
		pane.requestFocus();
		// Clears any selection, then puts the caret after the last character; for example, with 12
		// characters it lands at position 12.
		pane.select(0, 0);
		pane.setCaretPosition(pane.getDocument().getLength());
	}

	
	/**
	 * Makes the pane read-only and unfocusable again and removes the listeners that attach put on
	 * the pane, the container and the zoom manager.
	 */
	public void detach() {
		if (target == null) return;
		if (container == null) return;
		
		ZoomManager.getInstance().removeListener(this);
		container.removeMouseListener(this);
		
		JTextPane pane = target.getTextPane();
		
		pane.removeKeyListener(this);
		pane.removeCaretListener(this);
		pane.removeMouseListener(this);
		pane.removeComponentListener(this);

		pane.select(0, 0);
		pane.setEditable(false);		
		pane.setFocusable(false);
		
		target.refreshLinks2();
		
		if (target.getLayout() == 0) {
			container.remove(overlayPanel);
		}
		container.remove(pane);
		
		// Invalidate and repaint so that the removed children disappear from the host at once.
		container.invalidate();
		container.repaint();
		container = null;

		// The OptionGroup runs on a later turn of the event thread, after this detach has
		// returned.
		SwingUtilities.invokeLater(
				new OptionGroup(this));		
	}
	
	
	protected JComponent getComponent() {
		return container;
	}
	
	/**
	 * Scales the viewlet's position and size by the current zoom and truncates the results to int;
	 * for example, posX 40 at zoom 1.5 gives 60, and width 101 gives 151 (151.5 truncated). Only
	 * the layout-0 panel is moved.
	 */
	private void updateBounds() {
		if (target.getLayout() == 0) {
			float zoom = getZoom();
			int posX = (int) (target.getPosX() * zoom);
			int posY = (int) (target.getPosY() * zoom);
			int width = (int) (target.getWidth() * zoom);
			int height = (int) (target.getHeight() * zoom);
			overlayPanel.setBounds(posX, posY, width, height);
		}
	}
	
	/**
	 * The editor bounds come from the viewlet and are converted by scaleRectangle before being
	 * applied to the pane.
	 */
	private void updateTextBounds() {
		Rectangle textBounds = target.getEditorBounds();
		target.getTextPane().setBounds(scaleRectangle(textBounds));
	}
	
	
	/* KeyListener */
	
	public void keyPressed(KeyEvent event) {
	}

	/**
	 * Escape ends editing only when this overlay is the active tool. Any other key measures the
	 * text without wrapping; if the current size exceeds that unwrapped minimum in either
	 * dimension, the text is laid out again, compact when the margin is above WIDTH_THRESHOLD.
	 */
	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if (ToolManager.getInstance().getTool() == this) {
				ToolManager.getInstance().resetTool();
				return;
			}
		}
			
		// measure the text without wrapping, then restore wrapping
		target.setWrap(false);
		Dimension minSize = target.getMinimumSize();
		Dimension currentSize = target.getSize();
		target.setWrap(true);
		
		if (currentSize.height > minSize.height || currentSize.width > minSize.width) {
			boolean compact = target.getTextMargin() > WIDTH_THRESHOLD;
			target.layoutText(compact);

			// Invalidate and repaint so that the host shows the new text layout.
			container.invalidate();
			container.repaint();
			if (!ViewTool.skipLoops) return;
		}

		if (target.isWrap()) {
			boolean compact;
			if (target.isWrap()) {
				compact = target.getTextMargin() > WIDTH_THRESHOLD;
				if (ViewTool.skipLoops) {
					compact = target.getTextMargin() > target.getTextPane().getWidth();
				}
			} else {
				compact = target.getTextMargin() > target.getTextPane().getWidth();
			}			
			target.layoutText(compact);

			container.invalidate();
			container.repaint();
		}
	}

	public void keyTyped(KeyEvent event) {
	}
	
	
	/* CaretListener */
	
	public void caretUpdate(CaretEvent event) {
		// Caret handling is deferred to a CaretRunnable, which runs on the event thread after the
		// current caret event has been handled.
		SwingUtilities.invokeLater(new CaretRunnable(this));
	}

	
	/* MouseListener */
	
	public void mouseClicked(MouseEvent event) {}
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}
	
	/**
	 * The popup trigger is tested on both press and release because platforms differ on which
	 * event carries it; only clicks on the text pane open the menu.
	 */
	public void mousePressed(MouseEvent event) {
		if (event.isPopupTrigger()) {
			if (event.getSource() == target.getTextPane()) {
				showPopupMenu(event);
			}
		}
	}

	public void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger()) {
			if (event.getSource() == target.getTextPane()) {
				showPopupMenu(event);
			}
		}
		
		// A release on the container itself, rather than on the pane, selects the Page that
		// contains the target.
		if (event.getSource() == container) {
			SelectionModel.getInstance().select(
					this, 
					target.findAncestor(Page.class));
			return;
		}		
	}
	
	/**
	 * Spelling items are added only when a word lies under the click point; the menu is shown
	 * either way.
	 */
	private void showPopupMenu(MouseEvent event) {
		ContextMenu cm = ContextMenu.getInstance();
		
		if (target.getCaretHelper().hasWordAtPoint(event.getPoint())) {
			cm.addSpellingItems(target.getCaretHelper().getWordAt(event.getPoint()), event.getPoint());
		}
		cm.showAt(target.getTextPane(), event.getPoint());
	}
	
	
	/* ComponentListener */
	
	public void componentHidden(ComponentEvent event) {}
	/**
	 * Moves and resizes update only the overlay panel, while the text bounds are rescaled only on
	 * a zoom change.
	 */
	public void componentMoved(ComponentEvent event) {
		updateBounds();
	}
	public void componentResized(ComponentEvent event) {
		updateBounds();
	}
	public void componentShown(ComponentEvent event) {}

	
	/* SelectionListener */
	
	public void selectionChanged(ValueEvent event) {
		// A kind-0 selection event whose value is not the target ends editing, but only if this
		// overlay is the active tool.
		if (event.getKind() == 0) {
			if (target != event.getValue() && ToolManager.getInstance().getTool() == this) {
				ToolManager.getInstance().resetTool();
			}
		}
	}


	/* DocumentListener */
	
	public void onEvent(DocumentEvent2 event) {
		// Closing a document ends editing if this overlay is the active tool; the event is not
		// checked against the target's own document.
		if (event.getAction() == EventType.CLOSED) {
			if (ToolManager.getInstance().getTool() == this) {
				ToolManager.getInstance().resetTool();
			}
		}
	}

	
	/* ZoomListener */

	public void onZoomChanged(ZoomEvent event) {
		// Rescales both the panel and the pane, but only while this overlay is the active tool.
		if (ToolManager.getInstance().getTool() == this) {
			updateBounds();
			updateTextBounds();
		}
	}
	
	
	// Keys shared by the input map and the action map.
	private static final String[] strings = new String[6];
	static {
		strings[0] = "".intern();
		strings[1] = "".intern();
		strings[2] = "".intern();
		strings[3] = "".intern();
		strings[4] = "".intern();
		strings[5] = "".intern();
	}
}
