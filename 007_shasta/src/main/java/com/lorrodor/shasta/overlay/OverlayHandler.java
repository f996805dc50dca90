package com.lorrodor.shasta.overlay;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * A tool that follows the mouse and keys on the component it is attached to,
 * and forwards the selections it makes to its owner. The space key shows
 * the active cursor while it is held; the shift key is tracked for the
 * subclasses.
 */
public abstract class OverlayHandler extends AbstractTool implements KeyListener,
		MouseListener, MouseMotionListener {

	private JComponent component;
	private boolean active;
	private boolean shiftHeld;
	private boolean spaceHeld;
	private SelectionListener owner;

	@Override
	public void attach(JComponent component) {
		this.component = component;
		active = false;
		shiftHeld = false;
		spaceHeld = false;
		this.component.setCursor(getDefaultCursor());
		this.component.addKeyListener(this);
		this.component.addMouseListener(this);
		this.component.addMouseMotionListener(this);
		this.component.requestFocus();
	}

	@Override
	public void detach() {
		component.removeKeyListener(this);
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component.setCursor(Cursor.getDefaultCursor());
		component = null;
	}

	public void setOwner(SelectionListener owner) {
		this.owner = owner;
	}

	public void forward(SelectionEvent event) {
		if (owner != null) {
			owner.onSelection(event);
		}
	}

	@Override
	protected JComponent getComponent() {
		return component;
	}

	protected abstract Cursor getDefaultCursor();

	protected abstract Cursor getActiveCursor();

	protected void setActive() {
		active = true;
	}

	protected boolean isActive() {
		return active;
	}

	protected void clearActive() {
		active = false;
	}

	protected void setSpaceHeld(boolean held) {
		spaceHeld = held;
		component.setCursor(spaceHeld ? getActiveCursor() : getDefaultCursor());
	}

	protected boolean isSpaceHeld() {
		return spaceHeld;
	}

	protected void setShiftHeld(boolean held) {
		shiftHeld = held;
	}

	protected boolean isShiftHeld() {
		return shiftHeld;
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_SPACE && !spaceHeld) {
			setSpaceHeld(true);
		}
		if (event.isShiftDown() && !shiftHeld) {
			setShiftHeld(true);
		}
	}

	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_SPACE && spaceHeld) {
			setSpaceHeld(false);
		}
		if (!event.isShiftDown() && shiftHeld) {
			setShiftHeld(false);
		}
	}

	public void keyTyped(KeyEvent event) {
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {
	}
}
