package com.lorrodor.shasta.ui2;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button with no special background used for small images. Use
 * {@link #setOpaque(boolean)} to set a background color.
 */
public class IconButton4 extends JButton {

    /**
     * Constructor that creates a new icon button with the given icon.
     *
     * @param normal the normal icon
     */
    public IconButton4(Icon normal) {
        this(normal, null, null, null, null);
    }

    /**
     * Constructor that creates a new icon button with the given button icons.
     * Icons passed as null are not set.
     *
     * @param up the button up icon (or <tt>null</tt>)
     * @param down the button down icon (or <tt>null</tt>)
     * @param disabled the button disabled icon (or <tt>null</tt>)
     */
    public IconButton4(Icon up, Icon down, Icon disabled) {
        this(up, down, disabled, null, null);
    }

    /**
     * Constructor that creates a new icon button with the given button icons.
     * Icons passed as null are not set.
     *
     * @param up the button up icon (or <tt>null</tt>)
     * @param down the button down icon (or <tt>null</tt>)
     * @param disabled the button disabled icon (or <tt>null</tt>)
     * @param disabledSelected the button disabled and selected icon
     * @param selected the button selected icon
     */
    public IconButton4(Icon up, Icon down, Icon disabled,
        Icon disabledSelected, Icon selected) {
        if (up != null) {
            setIcon(up);
        }

        if (down != null) {
            setPressedIcon(down);
        }

        if (disabled != null) {
            setDisabledIcon(disabled);
        }

        if (disabledSelected != null) {
            setDisabledSelectedIcon(disabledSelected);
        }

        if (selected != null) {
            setSelectedIcon(selected);
        }

        // No opaqueness
        setOpaque(false);

        // Don't allow this button to get focus
        setFocusable(false);
        setFocusPainted(false);

        // Don't allow this button to get focus
        setFocusable(false);

        // No margins anywhere
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(new EmptyBorder(0, 0, 0, 0));
        setBorderPainted(false);
        setRolloverEnabled(false);
    }

    /**
     * This method overrides the standard {@link AbstractButton#getText()}
     * method. Returns always <tt>null</tt>, as icon buttons by default do not
     * have any text on them.
     *
     * @return always null
     */
    @Override
    public String getText() {
        return null;
    }

    /**
     * This method overrides the standard {@link AbstractButton#setText(String)}
     * method. It does not set any text, as icon buttons by default should never
     * have any text. Use a {@link JLabel} or some other means of putting text
     * next to an icon button if you need it.
     */
    @Override
    public void setText(String text) {
    }

    /**
     * Overridden from {@link JButton} to install the UI delegate to use the
     * basic button type.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        setUI(BasicButtonUI.createUI(this));
    }
}
