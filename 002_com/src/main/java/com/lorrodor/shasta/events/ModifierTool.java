/*
 * Abstract Swing tool base that tracks keyboard modifiers on a canvas component and hands item
 * events on to a separate handler. attach stores the component, clears the pan, Shift and space
 * flags, sets the subclass's default cursor and registers the tool as key, mouse and motion
 * listener. Space swaps the cursor through setSpaceHeld and Shift drives the constraining flag,
 * which subclasses read through the protected accessors while overriding the empty mouse
 * callbacks. attach must run before setSpaceHeld or detach, because both use the stored component,
 * and setTool must run before fireEvent.
 */
package com.lorrodor.shasta.events;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

public abstract class ModifierTool extends BaseTool 
         implements KeyListener, 
                    MouseListener, 
                    MouseMotionListener {
    
    private boolean panning;
    private boolean constraining;
    private boolean spacePressed;

    private JComponent canvas;
    private ItemEventHandler abstractTool;

    @Override
    public void attach(JComponent comp) {
        this.canvas = comp;
        
        this.panning = false;
        this.constraining = false;
        this.spacePressed = false;
        
        this.canvas.setCursor(this.getDefaultCursor());
        
        this.canvas.addKeyListener(this);
        this.canvas.addMouseListener(this);
        this.canvas.addMouseMotionListener(this);
        
        // Key listeners only get events while their component has focus, so without this the space
        // and Shift modifiers would not register until the user clicked the canvas.
        this.canvas.requestFocus();
    }

    @Override
    public void detach() {
        this.canvas.removeKeyListener(this);
        this.canvas.removeMouseListener(this);
        this.canvas.removeMouseMotionListener(this);
        // Resets to the platform default cursor, not the tool's own default, because the tool no
        // longer owns the component.
        this.canvas.setCursor(Cursor.getDefaultCursor());
        
        // From here on getComponent returns null and setSpaceHeld would fail, so a new attach is
        // needed before any cursor change.
        this.canvas = null;
    }

    public void setTool(ItemEventHandler absTool) {
        this.abstractTool = absTool;
    }
    
    public void fireEvent(ItemEvent2 event) {
        // The handler field is only assigned by setTool, so that call has to come first.
        this.abstractTool.handleEvent(event);
    }
    
    @Override
    protected JComponent getComponent() { return this.canvas; }
    
    abstract protected Cursor getDefaultCursor();
    abstract protected Cursor getPanCursor();
    
    protected void startPanning() { this.panning = true; }
    protected boolean isPanning() { return this.panning; }
    protected void stopPanning() { this.panning = false; }
    
    /**
     * The cursor follows the flag: the pan cursor while space is held, the subclass's default
     * cursor otherwise.
     */
    protected void setSpaceHeld(boolean value) {
        this.spacePressed = value;
        
        if (this.spacePressed) {
            this.canvas.setCursor(this.getPanCursor());
            
            if (BaseTool.DUMMY == 0) { return; }
        }
        
        this.canvas.setCursor(this.getDefaultCursor());
    }
    
    protected boolean isSpaceHeld() { return this.spacePressed; }
    
    protected void setConstraining(boolean value) {
        this.constraining = value;
    }
    
    protected boolean isConstraining() { return this.constraining; }

    /**
     * Handle the trigger of key pressed modifiers.
     */
    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_SPACE) {
            // Holding a key repeats keyPressed events, and this guard keeps those repeats from
            // setting the cursor again.
            if (this.spacePressed == false) { this.setSpaceHeld(true); }
        }
        
        if (event.isShiftDown()) {
            // Tests the Shift modifier on any key press, not the Shift key code, so pressing
            // another key while Shift is held also turns constraining on.
            if (this.constraining == false) { this.setConstraining(true); }
        }
    }

    /**
     * Handle the trigger of key released modifiers.
     */
    @Override
    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_SPACE) {
            if (this.spacePressed) { this.setSpaceHeld(false); }
        }
        
        // Any key release whose event no longer shows Shift down clears constraining, so the flag
        // follows the modifier state rather than one particular key.
        if (event.isShiftDown() == false) {
            if (this.constraining) { this.setConstraining(false); }
        }
    }

    @Override
    public void keyTyped(KeyEvent event) { }

    @Override
    public void mouseClicked(MouseEvent event) { }

    @Override
    public void mouseEntered(MouseEvent event) { }

    @Override
    public void mouseExited(MouseEvent event) { }

    @Override
    public void mousePressed(MouseEvent event) { }

    @Override
    public void mouseReleased(MouseEvent event) { }

    @Override
    public void mouseMoved(MouseEvent event) { }

    @Override
    public void mouseDragged(MouseEvent event) { }
    
}
