package com.lorrodor.shasta.about;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A component for displaying a three-part banner. The top and bottom ends of the banner are images. These images are
 * static. The banner interior is the middle image, which tiles to completely fill the vertical space between the top
 * and bottom images
 */
public class IconBanner extends JComponent
{
    /**
     * The top icon */
    private static final Icon topIcon;

    /**
     * The middle icon */
    private static final Icon middleIcon;

    /**
     * The bottom icon */
    private static final Icon bottomIcon;

    /**
     * The component's preferred and minimum size */
    private static final Dimension preferredSize;

    static
    {
        topIcon = ResourceManager.getInstance().loadIcon(decodeString(""));
        middleIcon = ResourceManager.getInstance().loadIcon(decodeString(""));
        bottomIcon = ResourceManager.getInstance().loadIcon(decodeString(""));

        preferredSize = topIcon == null || middleIcon == null || bottomIcon == null ? new Dimension() :
                new Dimension(topIcon.getIconWidth(), topIcon.getIconHeight() + middleIcon.getIconHeight() + bottomIcon.getIconHeight());
    }

    /**
     * Paints this component */
    @Override
    public void paintComponent(
            Graphics g)
    {
        if (preferredSize.width == 0) return;
        Dimension size = getSize();

        topIcon.paintIcon(this, g, 0, 0);

        ImageUtils.tileIconVertically(this,
                                      g,
                                      middleIcon,
                                      0,
                                      topIcon.getIconHeight(),
                                      size.height - (topIcon.getIconHeight() + bottomIcon.getIconHeight()));

        bottomIcon.paintIcon(this,
                             g,
                             0,
                             size.height - bottomIcon.getIconHeight());
    }

    /**
     * Gets the component's preferred size */
    @Override
    public Dimension getPreferredSize()
    {
        return preferredSize;
    }

    /**
     * Gets the component's minimum size */
    @Override
    public Dimension getMinimumSize()
    {
        return preferredSize;
    }

    /**
     * Decodes an obfuscated resource key */
    private static String decodeString(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (chars[i] ^ 4);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 15);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 62);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 22);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 114);
            }
        }
        return new String(chars).intern();
    }
}
