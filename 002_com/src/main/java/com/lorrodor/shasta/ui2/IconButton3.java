package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Icon button that paints an extra indicator icon in its right border.
 *
 */

public class IconButton3 extends IconButton2 {
    //
    // The other icon to be painted.
    //
    protected static final Icon enabledIcon;
    protected static final Icon disabledIcon;
    //
    // The wide right border leaves room for the indicator icon.
    //
    protected static final Border iconBorder =
        new EmptyBorder(3, 3, 3, 13);
    //
    // Static initializer for class resources.
    //
    static {
        QResourceManager qrm = QResourceManager.getInstance();

        enabledIcon = qrm.getImage(decodeChars("".toCharArray()));
        disabledIcon = qrm.getImage(decodeChars("".toCharArray()));
    }
    //
    // Default constructor simply invokes the base.
    //
    public IconButton3() { super(); }
    //
    // Include implementations of important base constructors for general use.
    //
    public IconButton3(Icon icon) { super(icon); }
    public IconButton3(Icon icon, Icon disabledIcon) {
        super(icon, disabledIcon);
    }

    public IconButton3(Action action) { super(action); }
    //
    // Include the class border specification.
    //
    @Override
    protected void initButton() {
        //
        // Must initialize the base.
        //
        super.initButton();
        //
        // Set our special border.
        //
        setBorder(iconBorder);
    }
    //
    // Paint the indicator in the right border: the enabled icon
    // when the button is enabled, otherwise the disabled icon.
    //
    @Override
    protected void paintBase(Graphics g) {
        super.paintBase(g);

        Dimension size = getSize();
        Insets insets = getInsets();

        if (getModel().isEnabled()) {
            enabledIcon.paintIcon(this, g,
                                  size.width - insets.right,
                                  insets.top);

            if (OverlaySettings.overlayMode == 0)
                return;
        }

        disabledIcon.paintIcon(this, g,
                               size.width - insets.right,
                               insets.top);
    }
    //
    // XOR each character with a five-step key and
    // return the interned string.
    //
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 3; break;
                case 1: key = 81; break;
                case 2: key = 85; break;
                case 3: key = 109; break;
                default: key = 66; break;
            }
            chars[i] ^= (char) key;
        }

        return new String(chars).intern();
    }
}
