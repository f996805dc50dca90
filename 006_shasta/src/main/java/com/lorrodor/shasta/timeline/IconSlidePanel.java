package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public class IconSlidePanel extends AbstractSlidePanel {

    /**
     * Icon to use by default.
     */
    private static final Icon normalIcon;

    /**
     * Icon to use when slide is selected.
     */
    private static final Icon selectedIcon;

    /**
     * Icon to use for a document status slide.
     */
    private static final Icon lockedIcon;

    /**
     * Icon to use for a selected document status slide.
     */
    private static final Icon lockedSelectedIcon;

    static {
        normalIcon = QResourceManager.getInstance().getImage(decodeString(""));
        selectedIcon = QResourceManager.getInstance().getImage(decodeString(""));

        lockedIcon = QResourceManager.getInstance().getImage(decodeString(""));
        lockedSelectedIcon = QResourceManager.getInstance().getImage(decodeString(""));
    }

    /**
     * Creates the panel.
     *
     * @param slide    slide represented by this panel
     * @param selected selection state
     * @param indent   indent this panel's position on save
     */
    public IconSlidePanel(Node slide, boolean selected, boolean indent) {
        super(slide, selected, indent);

        setMinimumSize(new Dimension(normalIcon.getIconWidth(),
                normalIcon.getIconHeight()));
    }

    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        // get the icon to use
        Icon layoutIcon;

        if (getSlide() instanceof MessageLimit) {
            layoutIcon = isSelected() ? lockedSelectedIcon : lockedIcon;
        } else {
            layoutIcon = isSelected() ? selectedIcon : normalIcon;
        }

        // paint the icon
        layoutIcon.paintIcon(this, g, 0, 0);
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.timeline.AbstractSlidePanel#getHandleOffset()
     */
    @Override
    public int getHandleOffset() {
        return normalIcon.getIconWidth() / 2;
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.timeline.AbstractSlidePanel#isResizable()
     */
    @Override
    public boolean isResizable() {
        return false;
    }

    /**
     * Decodes an encoded string into an interned string.
     */
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
