/*
 * A PaintedButton that keeps a strip on its right free through a padding border and paints an
 * arrow icon into that strip. The model's enabled state picks between the normal and the disabled
 * image. Both images belong to the class and are fetched once from QResourceManager when the class
 * is initialized, so every instance shares them.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ArrowButton extends PaintedButton {

    public ArrowButton() {
        super();
    }

    public ArrowButton(Icon icon) {
        super(icon);
    }

    public ArrowButton(Icon normalIcon, Icon pushedIcon) {
        super(normalIcon, pushedIcon);
    }

    public ArrowButton(Action action) {
        super(action);
    }

    @Override
    protected void initialize() {

        super.initialize();

        // Setting the shared padding after the parent's setup makes getInsets report 13 pixels on
        // the right, and paintContent places the arrow in that space.
        setBorder(paddingBorder);
    }

    @Override
    protected void paintContent(Graphics g) {

        super.paintContent(g);

        Dimension size = getSize();
        Insets insets = getInsets();

        if (getModel().isEnabled()) {
            // The arrow starts where the right inset begins and lines up with the top inset: with
            // paddingBorder in place, a 90-pixel-wide button draws it at x = 77, y = 3.
            normalIcon.paintIcon(this, g, size.width - insets.right, insets.top);
            if ((ComponentFactory.guard != 0)) {
                disabledIcon.paintIcon(this, g, size.width - insets.right, insets.top);
            }
        } else {
            disabledIcon.paintIcon(this, g, size.width - insets.right, insets.top);
        }
    }

    protected static final Border paddingBorder = new EmptyBorder(3, 3, 3, 13);

    protected static final Icon normalIcon;

    protected static final Icon disabledIcon;

    static {

        QResourceManager resources = QResourceManager.getInstance();
        normalIcon = resources.getImage(decodeString("".toCharArray()));

        resources = QResourceManager.getInstance();
        disabledIcon = resources.getImage(decodeString("".toCharArray()));
    }

    // XOR-decodes an obfuscated resource name
    private static String decodeString(char[] string) {

        // Changes the passed array in place, XORing each char with one of five fixed keys chosen
        // by its index modulo 5, so indexes 0, 5 and 10 share the first key; the result is
        // interned.
        char[] label = string;
        for (int i = 0, n = label.length; i < n; i++) {
            int seed;
            switch (i % 5) {

                case 0:
                    seed = 70;
                    break;

                case 1:
                    seed = 101;
                    break;

                case 2:
                    seed = 68;
                    break;

                case 3:
                    seed = 61;
                    break;

                default:
                    seed = 45;
                    break;

            }
            label[i] ^= seed;
        }

        return new String(label).intern();
    }
}
