/*
 * Base class for editor tools that listen to keyboard and mouse events on one Swing component.
 * attach registers this object as key, mouse and motion listener, shows the idle cursor and
 * requests focus. detach removes those listeners and restores the default cursor. Key handling
 * tracks whether space (panning) and shift are held, and space swaps the cursor between the two
 * images that subclasses supply. Subclasses override the empty mouse callbacks and use activate
 * and deactivate to mark a gesture in progress. dispatch forwards bounds events to the host set
 * through setHost.
 */
package com.lorrodor.shasta.editor;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

public abstract class CursorTool extends ViewTool implements KeyListener,
        MouseListener, MouseMotionListener {
    
    private JComponent component;
    private boolean active;
    private boolean shiftHeld;
    private boolean spaceHeld;
    private BoundsListener host;

    @Override
    public void attach(JComponent component) {
        // The flags are reset so that key state from an earlier attachment does not carry over
        // into this one.
        this.component = component;
        active = false;
        shiftHeld = false;
        spaceHeld = false;
        this.component.setCursor(getIdleCursor());
        this.component.addKeyListener(this);
        this.component.addMouseListener(this);
        this.component.addMouseMotionListener(this);
        // Focus is requested because a component without focus gets no key events, and space and
        // shift would then never be seen.
        this.component.requestFocus();
    }

    @Override
    public void detach() {
        component.removeKeyListener(this);
        component.removeMouseListener(this);
        component.removeMouseMotionListener(this);
        component.setCursor(Cursor.getDefaultCursor());
        // Once the field is null, setPanning and any subclass code that calls getComponent would
        // fail, so those must not run after detach.
        component = null;
    }
    
    public void setHost(BoundsListener host) {
        this.host = host;
    }
    
    /**
     * setHost must be called first; with no host the call throws NullPointerException.
     */
    public void dispatch(BoundsEvent event) {
        host.boundsChanged(event);
    }

    @Override
    protected JComponent getComponent() {
        return component;
    }

    protected abstract Cursor getIdleCursor();

    protected abstract Cursor getActiveCursor();

    protected void activate() {
        active = true;
    }

    protected boolean isActive() {
        return active;
    }
    
    protected void deactivate() {
        active = false;
    }

    /**
     * With space held, the active cursor is shown and the method returns. On release the idle
     * cursor comes back. If ViewTool.skipLoops is set, the idle cursor replaces the active one at
     * once.
     */
    protected void setPanning(boolean spaceHeld) {
        boolean skipLoops = ViewTool.skipLoops;
        this.spaceHeld = spaceHeld;
        if (this.spaceHeld) {
            component.setCursor(getActiveCursor());
            if (!skipLoops) {
                return;
            }
        }
        component.setCursor(getIdleCursor());
    }

    protected boolean isPanning() {
        return spaceHeld;
    }

    protected void setShiftHeld(boolean shiftHeld) {
        this.shiftHeld = shiftHeld;
    }

    protected boolean isShiftHeld() {
        return shiftHeld;
    }
    
    @Override
    public void keyPressed(KeyEvent event) {
        // The !spaceHeld test means that repeated press events while the key stays down switch the
        // cursor only once.
        if (event.getKeyCode() == KeyEvent.VK_SPACE && !spaceHeld) {
            setPanning(true);
        }
        if (event.isShiftDown() && !shiftHeld) {
            setShiftHeld(true);
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_SPACE && spaceHeld) {
            setPanning(false);
        }
        // The shift flag is cleared only when the event no longer reports shift down, so releasing
        // another key while shift is held keeps it set.
        if (!event.isShiftDown() && shiftHeld) {
            setShiftHeld(false);
        }
    }
    
    @Override
    public void keyTyped(KeyEvent event) {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    }
    
}
