/*
 * Icon-only button with no margin, border, background or rollover, whose optional second icon is
 * shown while the button is pressed.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public final class FlatIconButton extends JButton {

    /**
     * One BasicButtonUI instance is shared by all buttons of this class.
     */
    private static final BasicButtonUI sharedUi = new BasicButtonUI();

    public FlatIconButton(Icon mainIcon) {
        this(mainIcon, null);
    }

    public FlatIconButton(Icon mainIcon, Icon rolloverIcon) {
        super(mainIcon);

        setMargin(new Insets(0, 0, 0, 0));
        setOpaque(false);
        setBorder(new EmptyBorder(0, 0, 0, 0));
        setBorderPainted(false);
        setRolloverEnabled(false);

        if (rolloverIcon != null)
            setPressedIcon(rolloverIcon);
    }

    public void updateUI() {
        // Installing the shared basic UI here, instead of the look and feel's, keeps the flat
        // appearance after look-and-feel changes; updateUI also runs from the JButton constructor,
        // which works because the static field is already set.
        setUI(sharedUi);
    }

}
