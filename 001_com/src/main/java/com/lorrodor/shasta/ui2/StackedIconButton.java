package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

import com.lorrodor.shasta.util.ImageUtils;

final class StackedIconButton extends JButton {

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
        setUI(BasicButtonUI.createUI(this));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Compute some metrics
        Dimension size = getSize();
        int topIconHeight, secondIconHeight, thirdIconHeight, bottomIconHeight;
        int topStretchHeight, midStretchHeight, bottomStretchHeight;
        int x;

        // Use the focus images if appropriate
        ComboBoxUi model = this.model;
        if (model.getComboBox(model).hasFocus()) {
            // Focus version
            // Compute icon dimensions
            topIconHeight = model.getFocusTopIcon().getIconHeight();
            secondIconHeight = model.getFocusSecondIcon().getIconHeight();
            thirdIconHeight = model.getFocusThirdIcon().getIconHeight();
            bottomIconHeight = model.getFocusBottomIcon().getIconHeight();

            // Compute fill dimensions
            int totalIconHeight = topIconHeight + secondIconHeight + thirdIconHeight + bottomIconHeight;
            int availHeight = size.height - totalIconHeight;
            topStretchHeight = (int) (availHeight * 0.300f);
            bottomStretchHeight = (int) (availHeight * 0.300f);
            midStretchHeight = availHeight - (topStretchHeight + bottomStretchHeight);

            // Compute icon position
            x = size.width - model.getFocusTopIcon().getIconWidth();

            // Paint icons and fills from top to bottom
            int y = 0;
            model.getFocusTopIcon().paintIcon(this, g, x, y);
            y += model.getFocusTopIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getFocusTopFill(), x, y, topStretchHeight);
            y += topStretchHeight;
            model.getFocusSecondIcon().paintIcon(this, g, x, y);
            y += model.getFocusSecondIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getFocusSecondFill(), x, y, midStretchHeight);
            y += midStretchHeight;
            model.getFocusThirdIcon().paintIcon(this, g, x, y);
            y += model.getFocusThirdIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getFocusThirdFill(), x, y, bottomStretchHeight);
            y += bottomStretchHeight;
            model.getFocusBottomIcon().paintIcon(this, g, x, y);
        } else {
            // Compute icon dimensions
            topIconHeight = model.getTopIcon().getIconHeight();
            secondIconHeight = model.getSecondIcon().getIconHeight();
            thirdIconHeight = model.getThirdIcon().getIconHeight();
            bottomIconHeight = model.getBottomIcon().getIconHeight();

            // Compute fill dimensions
            int totalIconHeight = topIconHeight + secondIconHeight + thirdIconHeight + bottomIconHeight;
            int availHeight = size.height - totalIconHeight;
            topStretchHeight = (int) (availHeight * 0.300f);
            bottomStretchHeight = (int) (availHeight * 0.300f);
            midStretchHeight = availHeight - (topStretchHeight + bottomStretchHeight);

            // Compute icon position
            x = size.width - model.getTopIcon().getIconWidth();

            // Paint icons and fills from top to bottom
            int y = 0;
            model.getTopIcon().paintIcon(this, g, x, y);
            y += model.getTopIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getTopFill(), x, y, topStretchHeight);
            y += topStretchHeight;
            model.getSecondIcon().paintIcon(this, g, x, y);
            y += model.getSecondIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getSecondFill(), x, y, midStretchHeight);
            y += midStretchHeight;
            model.getThirdIcon().paintIcon(this, g, x, y);
            y += model.getThirdIcon().getIconHeight();
            ImageUtils.tileIconVertically(this, g, model.getThirdFill(), x, y, bottomStretchHeight);
            y += bottomStretchHeight;
            model.getBottomIcon().paintIcon(this, g, x, y);
        }

    }

    public Dimension getMinimumSize() {
        int width = model.getTopIcon().getIconWidth();
        int height = model.getTopIcon().getIconHeight() + model.getTopFill().getIconHeight()
                + model.getSecondIcon().getIconHeight() + model.getSecondFill().getIconHeight()
                + model.getThirdIcon().getIconHeight() + model.getThirdFill().getIconHeight()
                + model.getBottomIcon().getIconHeight();
        return new Dimension(width, height);
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

}
