/*
 * Pixel utilities for the image cache: diffBounds finds the changed region between two equal-sized
 * frames by sparse sampling, cropImage clips a rectangle to an image and returns the sub-image,
 * and subtractRect trims a rectangle by a second one covering a full side. The static block builds
 * the logger and cropImage's two debug-message prefixes.
 */
package com.lorrodor.shasta.imagecache;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

public final class ImageTools {

    private static Logger log;

    public static final int MARGIN = 2;

    private static final String[] encodedStrings;

    static {
        encodedStrings = new String[] { xorDecode(toXorChars("")),
                                        xorDecode(toXorChars("")) };
        char[] chars = toXorChars("");
        String s = xorDecode(chars);
        log = LoggerFactory.getLogger(s);
    }

    // Returns the area, widened by a margin, in which the two images differ,
    // sampling every xPixelStep-th / yPixelStep-th pixel; null if none differ.
    public static Rectangle diffBounds(BufferedImage image0, BufferedImage image1,
                                       int xPixelStep, int yPixelStep,
                                       Rectangle viewPortBounds) {
        if (image0 == image1)
            return null;

        int width0 = image0.getWidth();
        int height0 = image0.getHeight();
        int width1 = image1.getWidth();
        int height1 = image1.getHeight();

        if (width0 != width1 || height0 != height1)
            return new Rectangle(0, 0, image1.getWidth(), image1.getHeight());

        // Starts with an inverted box (left past the right edge, right at -1) so any recorded
        // difference replaces it; if right stays at -1 nothing differed.
        int leftX = width1;
        int rightX = -1;
        int leftY = height1;
        int rightY = -1;
        int startX = viewPortBounds.x;
        int endX = viewPortBounds.x + viewPortBounds.width - 1;
        int startY = viewPortBounds.y;
        int endY = viewPortBounds.y + viewPortBounds.height - 1;
        // Rows are sampled every yPixelStep, and columns start at offset y % xPixelStep so
        // successive rows shift the grid. The viewport must lie inside both images or getRGB
        // throws.
        for (int y = startY; y <= endY; y += yPixelStep) {
            boolean changed = false;
            for (int x = startX + (y % xPixelStep); x <= endX; x += xPixelStep) {
                if (changed)
                    break;
                if (image0.getRGB(x, y) == image1.getRGB(x, y))
                    continue;
                // Only the first differing sample in a row is recorded from the left; the
                // rightmost one is then found by scanning back from the row end, so samples in
                // between are skipped.
                if (leftX > x)
                    leftX = x;
                if (rightX < x)
                    rightX = x;
                if (leftY > y)
                    leftY = y;
                if (rightY < y)
                    rightY = y;
                for (int x2 = endX - (y % xPixelStep); x2 > x && !changed; x2 -= xPixelStep) {
                    if (image0.getRGB(x2, y) != image1.getRGB(x2, y)) {
                        changed = true;
                        if (rightX < x2)
                            rightX = x2;
                    }
                }
                // Set even when the backward scan found nothing further, so the next iteration
                // breaks and the row is finished.
                changed = true;
            }
        }
        image0.flush();
        image1.flush();
        if (rightX <= -1 || rightY <= -1)
            return null;
        // Widens by MARGIN plus step-1 to cover unsampled pixels, clamped to the image. Example:
        // steps 2, differences at x 10..20 on row 4, width 100: leftX 7, rightX 23, leftY 1,
        // rightY 7, giving Rectangle(7, 1, 17, 7).
        if (leftX >= MARGIN + (xPixelStep - 1))
            leftX -= MARGIN + (xPixelStep - 1);
        else
            leftX = 0;
        if (leftY >= MARGIN + (yPixelStep - 1))
            leftY -= MARGIN + (yPixelStep - 1);
        else
            leftY = 0;
        if (rightX < width1 - (MARGIN + (xPixelStep - 1)))
            rightX += MARGIN + (xPixelStep - 1);
        else
            rightX = width1 - 1;
        if (rightY < height1 - (MARGIN + (yPixelStep - 1)))
            rightY += MARGIN + (yPixelStep - 1);
        else
            rightY = height1 - 1;
        rightX += -leftX + 1;
        rightY += -leftY + 1;
        Rectangle dirtyBounds = new Rectangle(leftX, leftY, rightX, rightY);
        return dirtyBounds;
    }

    public static BufferedImage cropImage(BufferedImage image, Rectangle bounds) {
        if (bounds == null)
            return null;
        log.debug(encodedStrings[0] + bounds);
        log.debug(encodedStrings[1] + image.getWidth() + "" + image.getHeight());
        // Clips bounds in place, so the caller's Rectangle changes. Example: a 100x80 image with
        // bounds (90, 10, 30, 20) leaves width 10; a zero or negative size after clipping is
        // raised to 1.
        if (bounds.x < image.getMinX())
            bounds.x = image.getMinX();
        if (bounds.y < image.getMinY())
            bounds.y = image.getMinY();
        if (bounds.x + bounds.width > image.getWidth())
            bounds.width = image.getWidth() - bounds.x;
        if (bounds.y + bounds.height > image.getHeight())
            bounds.height = image.getHeight() - bounds.y;
        int width = bounds.width <= 0 ? 1 : bounds.width;
        int height = bounds.height <= 0 ? 1 : bounds.height;
        // getSubimage shares the parent's pixel data, so the crop stays usable after the flush
        // below.
        BufferedImage subimage = image.getSubimage(bounds.x, bounds.y,
            width, height);
        image.flush();
        return subimage;
    }

    public static Rectangle subtractRect(Rectangle bounds, Rectangle bounds2) {
        Rectangle rect = bounds.intersection(bounds2);
        // With neither side fully covered nothing can be removed as one strip, so the original
        // object itself is returned.
        if (rect.width != bounds.width && rect.height != bounds.height)
            return bounds;
        if (rect.width == bounds.width && rect.height == bounds.height)
            return new Rectangle(0, 0, 0, 0);
        Rectangle bounds3 = new Rectangle(bounds);
        // A full-width overlap trims from the top or bottom and the result keeps one overlapping
        // row. Example: bounds (0,0,100,100) and bounds2 (0,0,100,30) give y 29, height 71.
        if (rect.width == bounds.width) {
            if (bounds2.y <= bounds.y) {
                bounds3.y = bounds2.y + bounds2.height - 1;
                bounds3.height -= bounds3.y - bounds.y;
                return bounds3;
            }
            bounds3.height = (bounds2.y - bounds.y) + 1;
            return bounds3;
        }
        if (bounds2.x <= bounds.x) {
            bounds3.x = bounds2.x + bounds2.width - 1;
            bounds3.width -= bounds3.x - bounds.x;
            return bounds3;
        }
        bounds3.width = (bounds2.x - bounds.x) + 1;
        return bounds3;
    }

    private static char[] toXorChars(String stringToObfuscate) {
        char[] override = stringToObfuscate.toCharArray();
        if (override.length == 1)
            override[0] ^= 59;
        return override;
    }

    // Decodes a string by XOR-ing each char with a key cycling over five values.
    private static String xorDecode(char[] obfuscatedChars){

        int len = obfuscatedChars.length;

        for (int i=0; i<len; i++) {

            char c1 = obfuscatedChars[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 59;
                    break;
            }
            // Overwrites the passed array in place.
            obfuscatedChars[i] = (char)(c1^key);
        }

        return new String(obfuscatedChars).intern();
    }

}
