/*
 * A toolbar button with a drop-down arrow drawn at its right edge, on top of the painting
 * inherited from ToolbarButton. Its static block loads three arrow icons from the QResourceManager
 * singleton once for all instances, and builds a shared border whose wide right inset keeps the
 * label clear of the arrow. isOverArrow tells whether the last recorded pointer position falls on
 * the arrow strip. itemStateChanged clears that position and hides the enclosing BaseDialog when
 * an item is selected.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class DropdownButton extends ToolbarButton implements ItemListener {
    private static final long serialVersionUID = 8765318900712222742L;
    protected static final Border arrowBorder;
    protected static final Icon arrowIcon;
    protected static final Icon arrowIconDisabled;
    protected static final Icon arrowIconRollover;
    protected static final int iconWidth = 13;
    protected static final int iconInset = 3;
    protected static final int arrowWidth = 15;
    protected static final int arrowInset = 1;
    /**
     * Last pointer position read by isOverArrow; it is null until something records a point, and
     * itemStateChanged resets it to null.
     */
    protected Point lastPoint;

    public DropdownButton() {
    }

    public DropdownButton(Action action) {
        super(action);
    }

    public DropdownButton(Icon icon, Icon iconDisabled) {
        super(icon, iconDisabled);
    }

    public DropdownButton(Icon icon) {
        super(icon);
    }

    public boolean isOverArrow() {
        Dimension d = this.getSize();
        if (this.lastPoint == null) {
            return false;
        } else {
            // The arrow strip is the rightmost 15 pixels (arrowWidth): with a width of 40, x = 26
            // counts as over the arrow and x = 25 does not.
            return this.lastPoint.x > d.width - 15;
        }
    }

    public boolean isOutsideArrow() {
        return !this.isOverArrow();
    }

    @Override
    protected void setUpDefaults() {
        // Runs from the ToolbarButton constructors, before any instance initializer of this class.
        // The arrow border must be set after the super call, or the base 3-pixel border would
        // replace it.
        super.setUpDefaults();
        this.setBorder(arrowBorder);
        this.addMouseListener(new DragStartListener(this));
    }

    @Override
    protected void paintBase(Graphics g) {
        super.paintBase(g);
        ButtonModel model = this.getModel();
        Dimension d = this.getSize();
        if (model.isEnabled()) {
            // Icons are placed from the right edge using iconWidth 13 and iconInset 3, so a width
            // of 40 puts the arrow at (27, 3).
            arrowIcon.paintIcon(this, g, d.width - 13, 3);
            if (ComponentFactory.debugFlag != 0) {
                arrowIconDisabled.paintIcon(this, g, d.width - 13, 3);
            }
        } else {
            arrowIconDisabled.paintIcon(this, g, d.width - 13, 3);
        }

        if (model.isRollover()) {
            // The rollover highlight uses arrowWidth and arrowInset, so it starts 2 pixels left of
            // and 2 pixels above the arrow icon, for example at (25, 1) for a width of 40.
            arrowIconRollover.paintIcon(this, g, d.width - 15, 1);
        }

    }

    public void itemStateChanged(ItemEvent e) {
        // 1 is ItemEvent.SELECTED; a deselection leaves both the point and the dialog alone.
        if (e.getStateChange() == 1) {
            this.lastPoint = null;
            // Nearest BaseDialog ancestor; when the button is not inside one, nothing is hidden.
            Container w = SwingUtilities.getAncestorOfClass(BaseDialog.class, this);
            if (w != null) {
                BaseDialog p = (BaseDialog)w;
                p.hide();
            }
        }

    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        QResourceManager rm = QResourceManager.getInstance();
        arrowIcon = rm.getImage(decodeString(""));
        rm = QResourceManager.getInstance();
        arrowIconDisabled = rm.getImage(decodeString(""));
        rm = QResourceManager.getInstance();
        arrowIconRollover = rm.getImage(decodeString(""));
        // The right inset of 16 is one pixel wider than the 15-pixel arrow strip, which keeps the
        // icon and text out of it.
        arrowBorder = new EmptyBorder(3, 3, 3, 16);
    }
}
