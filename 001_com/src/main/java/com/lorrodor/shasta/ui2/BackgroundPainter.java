package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * Paints a rectangle from nine images found under one resource key: the four corners, the four
 * edges tiled along the sides and, for a background, the center tiled inside them.
 */
public final class BackgroundPainter {

    /** Suffixes of the nine images after the key, row by row from the top left. */
    private static final String[] parts = new String[] { "", "", "", "", "", "", "", "", "" };

    private final Icon topLeftIcon;
    private final Icon topIcon;
    private final Icon topRightIcon;
    private final Icon leftIcon;
    private final Icon centerIcon;
    private final Icon rightIcon;
    private final Icon bottomLeftIcon;
    private final Icon bottomIcon;
    private final Icon bottomRightIcon;

    /**
     * A painter of the border images only.
     */
    public BackgroundPainter(String key) {
        this(key, false);
    }

    /**
     * @param fillCenter whether the center image fills the inside
     */
    public BackgroundPainter(String key, boolean fillCenter) {
        QResourceManager resources = QResourceManager.getInstance();
        topLeftIcon = resources.getImage(key + parts[0]);
        topIcon = resources.getImage(key + parts[1]);
        topRightIcon = resources.getImage(key + parts[2]);
        leftIcon = resources.getImage(key + parts[3]);
        centerIcon = fillCenter ? resources.getImage(key + parts[4]) : null;
        rightIcon = resources.getImage(key + parts[5]);
        bottomLeftIcon = resources.getImage(key + parts[6]);
        bottomIcon = resources.getImage(key + parts[7]);
        bottomRightIcon = resources.getImage(key + parts[8]);
    }

    public Icon getTopIcon() {
        return topIcon;
    }

    public Icon getLeftIcon() {
        return leftIcon;
    }

    public Icon getBottomIcon() {
        return bottomIcon;
    }

    public Icon getRightIcon() {
        return rightIcon;
    }

    public void paint(Component c, Graphics g, int x, int y, int width, int height) {
        ImageUtils.paintCornerIcons(c, g, new Rectangle(x, y, width, height), topLeftIcon, topIcon,
                topRightIcon, leftIcon, centerIcon, rightIcon, bottomLeftIcon, bottomIcon, bottomRightIcon);
    }
}
