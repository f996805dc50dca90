package com.lorrodor.shasta.image.cache;

import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Cropping outside the image gives no image. */
public class ImageOpsTest {

    @Test
    public void cropFromTheRightEdgeGivesNoImage() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        assertNull(ImageOps.cropImage(image, new Rectangle(10, 0, 5, 5)));
    }
}
