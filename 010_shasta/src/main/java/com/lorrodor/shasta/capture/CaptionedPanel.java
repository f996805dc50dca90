/*
 * Builds a non-opaque Swing panel with a caption at the top, an optional content panel that takes
 * all spare space, and a size label at the bottom showing a formatted width and height. It paints
 * a shared background and a horizontally centred watermark itself. Its strings and images are
 * static, loaded once through the resource manager when the class initialises; callers then push
 * new dimensions through updateSize.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.IconSet;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CaptionedPanel extends JPanel {

    private static final String backgroundKey = decodeString(decodeChars(""));

    private static final String sizeFormat = decodeString(decodeChars(""));

    /**
     * Left and right stay on every row because the constraints object is reused. Top goes on the
     * caption row, and also on the size label row when there is no content panel. Bottom goes on
     * the size label row only.
     */
    private static final Insets padding = new Insets(24, 14, 16, 17);
    private static final int wrapWidth = 200;

    private static IconSet backgroundPainter = new IconSet(backgroundKey, true);
    private static Icon watermarkIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private JLabel sizeLabel;

    public CaptionedPanel(String caption) {
        this(caption, null);
    }

    public CaptionedPanel(String caption, JPanel contentPanel) {
        setOpaque(false);
        setLayout(new GridBagLayout());

        // One constraints object serves every row; GridBagLayout keeps a copy on add, so later
        // edits affect only components added afterwards.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = padding.top;
        constraints.insets.left = padding.left;
        constraints.insets.right = padding.right;

        add(ComponentFactory.createHtmlPane(caption, wrapWidth), constraints);

        // With a content panel the rows are caption, content, size label; without one the size
        // label moves up to row 1. Weighty 1 gives the content row all extra height.
        if (contentPanel != null) {
            constraints.gridy++;
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets.top = 5;

            add(contentPanel, constraints);
        }

        constraints.gridy++;

        sizeLabel = new JLabel();
        // Must come after sizeLabel is created, since updateSize writes to it.
        updateSize(99999, 99999);

        constraints.insets.bottom = padding.bottom;
        // Zero weights and no fill keep the size label at its preferred size, so spare space stays
        // with the content row.
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        add(sizeLabel, constraints);
    }

    public void updateSize(int width, int height) {
        // Formats both numbers with the pattern held by the resource manager and replaces the
        // label text.
        sizeLabel.setText(QResourceManager.getInstance().getFormattedString(sizeFormat, new Object[]{width, height}));
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Dimension size = getSize();

        // Painted after the superclass, and the watermark after this, so the watermark lies on top
        // of the background.
        backgroundPainter.paint(this, graphics, 0, 0, size.width, size.height);

        // The watermark is centred horizontally, 5 pixels from the top. For example, a 300-pixel
        // panel and a 100-pixel icon give x = (300 - 100) / 2 = 100.
        watermarkIcon.paintIcon(this, graphics, (size.width - watermarkIcon.getIconWidth()) / 2, 5);
    }

    // Unmasks the encoded string constants of this class (first step).
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra mask. Longer input comes back as its plain
        // char array, which decodeString then masks.
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Unmasks the encoded string constants of this class (second step).
    private static String decodeString(char[] chars) {
        // Each char is XORed in place with a key chosen by its index modulo 5, so keys repeat
        // every five chars. For example, index 7 gives 7 % 5 = 2, so key 93.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
