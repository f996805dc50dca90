package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * This ImageUtils is a collection of static methods
 * most of which support selecting a region
 * of an image.
 */
public class ImageUtils
{
    private static Logger log;

    public static final int BORDER = 2;

    private static final String[] messages;

    static
    {
        String[] decoded = new String[2];
        decoded[0] = unmask(toMaskedChars(""));
        decoded[1] = unmask(toMaskedChars(""));
        messages = decoded;
        log = LoggerFactory.getLogger(unmask(toMaskedChars("")));
    }


    /**
     * This method takes a BufferedImage and a Rectangle
     * and merely crops out of it.
     *
     * @param bufImg
     * @param clipRect
     * @return the cropped image, or null if clipRect is null
     */
    public static BufferedImage cropImage(BufferedImage bufImg,
                                          Rectangle clipRect)
    {
        if (clipRect == null) return null;

        log.debug(messages[1] + clipRect);
        log.debug(messages[0] + bufImg.getWidth() + "" + bufImg.getHeight());
        BufferedImage subImage = bufImg.getSubimage(clipRect.x,
                clipRect.y, clipRect.width, clipRect.height);

        bufImg.flush();

        return subImage;
    }


    /**
     * This method returns a rectangle indicating where the two BufferedImages
     * differ.  Pixels are sampled every xStep along rows yStep apart, limited to
     * prevBounds, and the found area is padded by BORDER + step - 1 on each side.
     * Returns null if both are the same object or no difference is found, and
     * the full bounds of oldImg if the sizes differ.
     */
    public static Rectangle diffBounds(BufferedImage newImg,
                                       BufferedImage oldImg,
                                       int xStep, int yStep, Rectangle prevBounds)
    {
        if (newImg == oldImg) return null;

        int xmin, ymin, xmax, ymax, x, y;
        int w1 = newImg.getWidth();
        int h1 = newImg.getHeight();
        int w2 = oldImg.getWidth();
        int h2 = oldImg.getHeight();

        if (w1 != w2 || h1 != h2)
        {
            return (new Rectangle(0, 0, oldImg.getWidth(), oldImg.getHeight()));
        }

        xmin = w2;
        ymin = h2;
        xmax = -1;
        ymax = -1;

        int rightX = prevBounds.x + prevBounds.width - 1;
        int rightY = prevBounds.y + prevBounds.height - 1;

        for (y = prevBounds.y; y <= rightY; y += yStep)
        {
            boolean quit = false;
            for (x = prevBounds.x + (y % xStep); (!quit) && x <= rightX; x += xStep)
            {
                if (newImg.getRGB(x, y) != oldImg.getRGB(x, y))
                {
                    if (xmin > x) xmin = x;
                    if (xmax < x) xmax = x;
                    if (ymin > y) ymin = y;
                    if (ymax < y) ymax = y;
                    int rightChekdX = x;

                    //also check forward from the right
                    boolean quit2 = false;
                    for (int right = rightX - (y % xStep); (!quit2) && right > rightChekdX; right -= xStep)
                    {
                        if (newImg.getRGB(right, y) != oldImg.getRGB(right, y))
                        {
                            if (xmax < right) xmax = right;
                            quit2 = true;
                        }

                    }

                    quit = true;
                }
            }
        }

        newImg.flush();
        oldImg.flush();

        if (xmax > -1 && ymax > -1)
        {
            if (xmin >= ImageUtils.BORDER + xStep - 1)
            {
                xmin -= (ImageUtils.BORDER + xStep - 1);
            }
            else
            {
                xmin = 0;
            }

            if (ymin >= ImageUtils.BORDER + yStep - 1)
            {
                ymin -= ImageUtils.BORDER + yStep - 1;
            }
            else
            {
                ymin = 0;

            }

            if (xmax < w2 - (ImageUtils.BORDER + xStep - 1))
            {
                xmax += ImageUtils.BORDER + xStep - 1;
            }
            else
            {
                xmax = w2 - 1;

            }

            if (ymax < h2 - (ImageUtils.BORDER + yStep - 1))
            {
                ymax += ImageUtils.BORDER + yStep - 1;
            }
            else
            {
                ymax = h2 - 1;

            }

            return (new Rectangle(xmin, ymin, xmax - xmin + 1, ymax - ymin + 1));
        }

        else
        {

            return (null);
        }
    }

    public static Rectangle subtractRect(Rectangle r1, Rectangle r2)
    {
        //subtracts r2 from r1 and returns r1's area only
        Rectangle r = r1.intersection(r2);
        //intersection spans neither the full width nor the full height
        if (r.width != r1.width && r.height != r1.height)
           { return (r1);
        }
        //intersection completely covers

        if (r.width == r1.width && r.height == r1.height)	return (new Rectangle(0, 0, 0, 0));

        Rectangle rNew = new Rectangle(r1);

        //vertical comparison
        if (r.width == r1.width)
        {
            if (r2.y > r1.y)
            { rNew.height = r2.y - r1.y + 1;
                return (rNew);
            }

            rNew.y = r2.y + r2.height - 1;
            rNew.height -= rNew.y - r1.y;
        }
        //horizontal comparison
        else       {
            if (r2.x > r1.x) { rNew.width = r2.x - r1.x + 1;
                return (rNew);
            }

            rNew.x = r2.x + r2.width - 1;
            rNew.width -= rNew.x - r1.x;
        }
        return (rNew);
    }

    // strings shorter than two chars get an extra mask on their first char
    private static char[] toMaskedChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // removes the XOR mask with the repeating key 24, 58, 89, 93, 93
    private static String unmask(char[] chars)
    {
        for (int idx = 0; idx < chars.length; idx++)
        {
            int key;
            switch (idx % 5)
            {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
