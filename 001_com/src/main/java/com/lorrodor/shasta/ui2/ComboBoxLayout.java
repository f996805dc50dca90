/*
 * Positions only the combo box's arrow button. The combo box UI builds this manager through the
 * AccessToken constructor. Each layoutContainer pass reads the UI's insets and the arrow button's
 * preferred width, then pins the button to the right edge. Size queries return the container's own
 * sizes, and added or removed components are not tracked.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComboBox;

//=================================================================
//  The layout manager used by the combo box.
//=================================================================
final class ComboBoxLayout implements LayoutManager {
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------
    final ComboBoxUi owner;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    private ComboBoxLayout(ComboBoxUi owner) {
        this.owner = owner;
    }

    /**
     * Package-level entry point: callers reach the private constructor only by passing an
     * AccessToken.
     */
    ComboBoxLayout(ComboBoxUi owner, AccessToken token) {
        this(owner);
    }

    //-------------------------------------------------------------------------
    // Layout Manager Implementation Methods
    //-------------------------------------------------------------------------
    public void addLayoutComponent(String name, Component c) {
    }

    public void removeLayoutComponent(Component c) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return parent.getPreferredSize();
    }

    public Dimension minimumLayoutSize(Container parent) {
        return parent.getMinimumSize();
    }

    public void layoutContainer(Container parent) {
        JComboBox cb = (JComboBox) parent;
        int width = cb.getWidth();
        int height = cb.getHeight();

        Insets insets = owner.getInsets();
        int buttonWidth = ComboBoxUi
                .getArrowButton(owner).getPreferredSize().width;
        // The button starts 2 px above the top inset and is 4 px taller than the inner height, so
        // it overhangs the insets by 2 px at top and bottom; for a 120x24 box with 3 px insets and
        // a 16 px button: x = 120 - 19 = 101, y = 1, height = 18 + 4 = 22.
        int area = height - (insets.top + insets.bottom);
        ComboBoxUi
                .getArrowButtonRef(owner).setBounds(
                width - (insets.right + buttonWidth), insets.top - 2,
                buttonWidth, area + 4);
    }
}
