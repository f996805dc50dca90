package com.lorrodor.shasta.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Saving the image file to its own file keeps the image when it is no longer held in memory. */
public class ImageFileTest {

    @Test
    public void savingToItsOwnFileKeepsTheImageAfterTheCacheIsCleared() throws Exception {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(2, 1, 0xff123456);
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        ImageFile cached = new ImageFile();
        cached.loadFile(null, file);
        cached.save(null);
        cached.clearCache();
        cached.save(null);
        BufferedImage saved = ImageIO.read(file);
        assertNotNull(saved);
        assertEquals(0xff123456, saved.getRGB(2, 1));
    }
}
