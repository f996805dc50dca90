/*
 * Button that paints a vertical strip at its right edge from a ComboBoxUi's icons: four fixed
 * icons with three vertically tiled fills between them. When the combo box has focus the arrow
 * icon set is used, otherwise the border set. In each set the fixed pieces keep their heights and
 * the leftover height is split 30%, 40% and 30% among the fills. Minimum and preferred size are
 * the border set's width and the sum of all seven of its icon heights.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

import com.lorrodor.shasta.util.ImageUtils;

final class StackedIconButton extends JButton {

    /**
     * Source of every icon and of the combo box whose focus picks the icon set.
     */
    final ComboBoxUi model;

    public StackedIconButton(ComboBoxUi model) {
        super();
        this.model = model;

        // Configure
        setOpaque(true);
        setBorderPainted(false);
        setRolloverEnabled(false);
        setFocusPainted(false);

        setLayout(null);
    }

    public void updateUI() {
        super.updateUI();
        // The look and feel's UI is replaced by a basic button UI each time, so painting comes
        // from BasicButtonUI plus the strip drawn in paintComponent.
        setUI(BasicButtonUI.createUI(this));
    }

    protected void paintComponent(Graphics g) {
        // The opaque background is painted first, so the strip lands on top of it.
        super.paintComponent(g);

        // Compute some metrics
        Dimension size = getSize();
        int topIconHeight, secondIconHeight, thirdIconHeight, bottomIconHeight;
        int topStretchHeight, midStretchHeight, bottomStretchHeight;
        int x;

        // Use the focus images if appropriate
        ComboBoxUi model = this.model;
        // Focus on the combo box selects the arrow icon set; otherwise the border set in the else
        // branch is used.
        if (model.getComboBox(model).hasFocus()) {
            // Focus version
            // Compute icon dimensions
            topIconHeight = model.getArrowIcon().getIconHeight();
            secondIconHeight = model.getDisabledArrowIcon().getIconHeight();
            thirdIconHeight = model.getHoverArrowIcon().getIconHeight();
            bottomIconHeight = model.getPressedDisabledArrowIcon().getIconHeight();

            // Compute fill dimensions
            int totalIconHeight = topIconHeight + secondIconHeight + thirdIconHeight + bottomIconHeight;
            // Example: height 100 and fixed icons totalling 40 leave 60; the top and bottom fills
            // get (int)(60 * 0.3) = 18 each and the middle gets the remainder, 24, so any rounding
            // loss lands in the middle.
            int availHeight = size.height - totalIconHeight;
            topStretchHeight = (int) (availHeight * 0.300f);
            bottomStretchHeight = (int) (availHeight * 0.300f);
            midStretchHeight = availHeight - (topStretchHeight + bottomStretchHeight);

            // Compute icon position
            x = size.width - model.getArrowIcon().getIconWidth();

            // Paint icons and fills from top to bottom
            int y = 0;
            model.getArrowIcon().paintIcon(this, g, x, y);
            y += model.getArrowIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getPressedArrowIcon(), x, y, topStretchHeight);
            y += topStretchHeight;
            model.getDisabledArrowIcon().paintIcon(this, g, x, y);
            y += model.getDisabledArrowIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getFocusedArrowIcon(), x, y, midStretchHeight);
            y += midStretchHeight;
            model.getHoverArrowIcon().paintIcon(this, g, x, y);
            y += model.getHoverArrowIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getFocusedDisabledArrowIcon(), x, y, bottomStretchHeight);
            y += bottomStretchHeight;
            model.getPressedDisabledArrowIcon().paintIcon(this, g, x, y);
        } else {
            // Compute icon dimensions
            topIconHeight = model.getBorderIcon().getIconHeight();
            secondIconHeight = model.getBorderDisabledIcon().getIconHeight();
            thirdIconHeight = model.getBorderHoverIcon().getIconHeight();
            bottomIconHeight = model.getBorderPressedDisabledIcon().getIconHeight();

            // Compute fill dimensions
            int totalIconHeight = topIconHeight + secondIconHeight + thirdIconHeight + bottomIconHeight;
            int availHeight = size.height - totalIconHeight;
            topStretchHeight = (int) (availHeight * 0.300f);
            bottomStretchHeight = (int) (availHeight * 0.300f);
            midStretchHeight = availHeight - (topStretchHeight + bottomStretchHeight);

            // Compute icon position
            x = size.width - model.getBorderIcon().getIconWidth();

            // Paint icons and fills from top to bottom
            int y = 0;
            model.getBorderIcon().paintIcon(this, g, x, y);
            y += model.getBorderIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getBorderPressedIcon(), x, y, topStretchHeight);
            y += topStretchHeight;
            model.getBorderDisabledIcon().paintIcon(this, g, x, y);
            y += model.getBorderDisabledIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getBorderFocusedIcon(), x, y, midStretchHeight);
            y += midStretchHeight;
            model.getBorderHoverIcon().paintIcon(this, g, x, y);
            y += model.getBorderHoverIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getBorderFocusedDisabledIcon(), x, y, bottomStretchHeight);
            y += bottomStretchHeight;
            model.getBorderPressedDisabledIcon().paintIcon(this, g, x, y);
        }

    }

    public Dimension getMinimumSize() {
        // Width comes only from the border icon, and the height counts each fill as one icon tall,
        // so the minimum fits one tile per fill; the arrow set is not measured.
        int width = model.getBorderIcon().getIconWidth();
        int height = model.getBorderIcon().getIconHeight() + model.getBorderPressedIcon().getIconHeight()
                + model.getBorderDisabledIcon().getIconHeight() + model.getBorderFocusedIcon().getIconHeight()
                + model.getBorderHoverIcon().getIconHeight() + model.getBorderFocusedDisabledIcon().getIconHeight()
                + model.getBorderPressedDisabledIcon().getIconHeight();
        return new Dimension(width, height);
    }

    public Dimension getPreferredSize() {
        // Preferred equals minimum, so the strip gets no extra height unless the layout stretches
        // it.
        return getMinimumSize();
    }

}
