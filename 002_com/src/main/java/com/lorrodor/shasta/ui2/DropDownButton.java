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

/**
 * An ToolbarButton variation that shows a downward arrow at its right edge and hides its enclosing
 * popup window once it gets selected.
 */
@SuppressWarnings("unused")
public class DropDownButton extends ToolbarButton implements ItemListener {

    // ----------------------------------------------------------------------
    // Field Section
    // ----------------------------------------------------------------------

    /** Make room for the icon on the button. */
    protected static final Border paddedBorder = new EmptyBorder(3, 3, 3, 16);

    /** The arrow icons for the enabled, disabled and rollover states. */
    protected static final Icon enabledIcon, disabledIcon, rolloverIcon;

    /** Horizontal space allotted for the arrow icon, measured from the right edge. */
    protected static final int arrowWidth = 13;

    /** Top offset of the arrow, width of the arrow's hit zone and top offset of the rollover icon. */
    protected static final int iconTop = 3, hitZoneWidth = 15, rolloverTop = 1;

    /** Position of mouse pointer when pressed, or null. */
    protected Point pointerLocation;


    static {
        String[] encoded = {"", "", ""};
        String[] names = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            names[index] = new String(chars).intern();
        }
        QResourceManager rm = QResourceManager.getInstance();
        enabledIcon = rm.getImage(names[0]);
        rm = QResourceManager.getInstance();
        disabledIcon = rm.getImage(names[1]);
        rm = QResourceManager.getInstance();
        rolloverIcon = rm.getImage(names[2]);
    }


    // ----------------------------------------------------------------------
    // Constructor/Initialization Section
    // ----------------------------------------------------------------------


    public DropDownButton() {
        super();
    }


    public DropDownButton(Action action) {
        super(action);
    }


    public DropDownButton(Icon icon, Icon disabledIcon) {
        super(icon, disabledIcon);
    }


    public DropDownButton(Icon icon) {
        super(icon);
    }


    public boolean isPointerOverArrow() {
        Dimension size = getSize();
        if (pointerLocation == null) {
            return false;
        }
        else {
            return pointerLocation.x > (size.width - hitZoneWidth);
        }
    }


    public boolean isPointerOutsideArrow() {
        return !isPointerOverArrow();
    }


    @Override
    protected void setUpDefaults() {
        super.setUpDefaults();
        setBorder(paddedBorder);
        addMouseListener(new DragStartListener(this));
    }


    @Override
    protected void paintBase(Graphics g) {
        super.paintBase(g);
        final ButtonModel model = getModel();
        final Dimension size = getSize();
        if (model.isEnabled()) {
            enabledIcon.paintIcon(this, g, size.width - arrowWidth, iconTop);
            if (ComponentFactory.guard != 0) {
                disabledIcon.paintIcon(this, g, size.width - arrowWidth, iconTop);
            }
        }
        else {
            disabledIcon.paintIcon(this, g, size.width - arrowWidth, iconTop);
        }

        if (model.isRollover()) {
            rolloverIcon.paintIcon(this, g, size.width - (arrowWidth + 2), rolloverTop);
        }
    }


    @Override
    public void itemStateChanged(ItemEvent e) {
        // When selected, forget the press location and hide the enclosing popup window.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            pointerLocation = null;
            Container parent = SwingUtilities.getAncestorOfClass(AutoHideWindow.class, this);
            if (parent != null) {
                ((AutoHideWindow) parent).hide();
            }
        }
    }
}
