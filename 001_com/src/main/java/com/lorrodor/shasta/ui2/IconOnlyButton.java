/*
 * Provides a bare, unfocusable button that shows only icons. The constructors set whichever state
 * icons are non-null and strip margin, border, focus painting and rollover. Text is always
 * reported as null and never stored, and updateUI keeps the basic button UI.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public final class IconOnlyButton extends JButton {
    public IconOnlyButton(Icon icon) {
        this(icon, null, null, null, null);
    }

    public IconOnlyButton(Icon icon, Icon pressed, Icon disabled) {
        this(icon, pressed, disabled, null, null);
    }

    public IconOnlyButton(Icon icon, Icon pressed, Icon disabled, Icon disabledSelected, Icon selected) {
        if (icon != null) setIcon(icon);
        if (pressed != null) setPressedIcon(pressed);
        if (disabled != null) setDisabledIcon(disabled);
        if (disabledSelected != null) setDisabledSelectedIcon(disabledSelected);
        if (selected != null) setSelectedIcon(selected);

        setOpaque(false);
        setFocusable(false);
        setFocusPainted(false);
        setFocusable(false);
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(new EmptyBorder(0, 0, 0, 0));
        setBorderPainted(false);
        setRolloverEnabled(false);
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Installing BasicButtonUI after the normal update means a look-and-feel change never
        // leaves that look-and-feel's own button UI in place.
        setUI(BasicButtonUI.createUI(this));
    }
}
