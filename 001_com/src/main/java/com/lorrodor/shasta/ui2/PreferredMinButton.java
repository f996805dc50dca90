/*
 * Button whose preferred size is never narrower than its minimum size; when the minimum is wider,
 * the whole minimum size is returned, height included, for example preferred 60x20 and minimum
 * 80x18 give 80x18.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

import javax.swing.JButton;

final class PreferredMinButton extends JButton {

    PreferredMinButton(String text) {
        super(text);
    }

    public Dimension getPreferredSize() {
        Dimension superPref = super.getPreferredSize();
        Dimension minSize = getMinimumSize();
        if (minSize.width > superPref.width)
            return minSize;
        return superPref;
    }

}
