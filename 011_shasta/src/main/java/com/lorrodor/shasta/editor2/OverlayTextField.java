/*
 * Edits an ItemComponent's text in place with a text field floated over the item on its root
 * pane's glass pane. show puts the field on the glass pane with a null layout, places it over the
 * item's text bounds, fills it with the item's text and requests focus. hide can write the text
 * back, and it restores the glass pane's layout, listener, focus cycle state and visibility.
 * target is set while the overlay is shown, so repeated show or hide calls do nothing, and a mouse
 * press on the glass pane calls hide(true).
 */
package com.lorrodor.shasta.editor2;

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

public class OverlayTextField extends JTextField implements MouseListener {

    /**
     * Layout the glass pane had before show set it to null; hide restores it, so it is meaningful
     * only while active.
     */
    private LayoutManager savedLayout;
    /**
     * Item being edited; non-null means the overlay is active, and hide clears it as its last
     * step.
     */
    private ItemComponent target;
    // input and action map keys for the enter and escape bindings
    private static String[] actionKeys;

    static {
        // Builds the two map keys once per class, before any instance exists: keys[0] is used for
        // Enter and keys[1] for Escape in the constructor.
        String[] keys = new String[2];
        keys[0] = decode("");
        keys[1] = decode("");
        actionKeys = keys;
    }

    public OverlayTextField() {
        // WHEN_FOCUSED means these bindings fire only while this field has focus; each keystroke
        // maps to a key, and the action map maps that key to an action built with this field.
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionKeys[0]);
        getActionMap().put(actionKeys[0], new EnterAction(this));
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionKeys[1]);
        getActionMap().put(actionKeys[1], new EscapeAction(this));
    }

    public boolean isActive() {
        return target != null;
    }

    /**
     * Returns with no effect if already active, if the item is in no root pane, or if the glass
     * pane is not a JComponent; target is assigned only after these checks, so a failed show
     * leaves the field inactive.
     */
    public void show(ItemComponent item) {
        if (isActive()) {
            return;
        }

        JRootPane jrp;
        JComponent glass;

        jrp = SwingUtilities.getRootPane(item);
        if (jrp == null) {
            return;
        }

        if (!(jrp.getGlassPane() instanceof JComponent)) {
            return;
        }

        target = item;

        glass = (JComponent) jrp.getGlassPane();

        // The previous layout is kept so hide can restore it; the null layout lets setBounds alone
        // decide where the field sits.
        savedLayout = glass.getLayout();
        glass.setLayout(null);
        glass.add(this);

        Rectangle rc;

        // Copied so the adjustments below do not alter the rectangle held by the item.
        rc = new Rectangle(item.getTextBounds());

        // adjust position and size of the rectangle
        rc.y -= 2;
        // Widens the box around the text: bounds (100, 50, 80, 14) become x 94, y 48, width 91,
        // and the height becomes the field's own preferred height rather than the text's.
        rc.x -= 6;
        rc.width += 11;
        rc.height = getPreferredSize().height;

        // scale
        float zoom = target.getZoom();
        // Only x and y are scaled, not width or height; with zoom 1.5, x 94 becomes 141 and y 48
        // becomes 72, and the int casts truncate. The result is then converted from item
        // coordinates to glass pane coordinates.
        if (zoom != 1f) {
            rc.x = (int) ((double) rc.x * zoom);
            rc.y = (int) ((double) rc.y * zoom);
        }

        // set text bounds
        setBounds(SwingUtilities.convertRectangle(item, rc, glass));

        // set initial text value
        setText(target.getItemText());

        // The glass pane listener catches presses outside the field; focus is requested last, once
        // the field has been added and the glass pane is visible.
        glass.addMouseListener(this);
        glass.setFocusCycleRoot(true);
        glass.setVisible(true);
        requestFocus();
    }

    /**
     * When changes is true the field text is copied into the item before detaching. The early
     * returns mirror show, but if the root pane or glass pane check fails here, target stays set
     * and the field remains active.
     */
    public void hide(boolean changes) {
        if (!isActive()) {
            return;
        }

        JRootPane jrp;
        JComponent glass;

        jrp = SwingUtilities.getRootPane(target);
        if (jrp == null) {
            return;
        }

        if (!(jrp.getGlassPane() instanceof JComponent)) {
            return;
        }

        glass = (JComponent) jrp.getGlassPane();

        if (changes) {
            target.setItemText(getText());
        }

        // Undoes show step by step; target is cleared only at the end, so isActive stays true
        // while the glass pane is being restored.
        glass.setLayout(savedLayout);
        glass.remove(this);
        glass.removeMouseListener(this);
        glass.setFocusCycleRoot(false);
        glass.setVisible(false);
        target = null;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    /**
     * A press on the glass pane ends editing and keeps the typed text.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (isActive()) {
            hide(true);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, then interns
     * the result.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 9;
                    break;
                case 1:
                    c[i] ^= 49;
                    break;
                case 2:
                    c[i] ^= 124;
                    break;
                case 3:
                    c[i] ^= 58;
                    break;
                default:
                    c[i] ^= 83;
                    break;
            }
        }
        return new String(c).intern();
    }
}
