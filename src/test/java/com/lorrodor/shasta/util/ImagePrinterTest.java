package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;

/** ImagePrinter prints an image file, re-encoded in its format, as Base64. */
public class ImagePrinterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void printsTheImageAsBase64() throws Exception {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 1, 0xFF0000);
        File file = new File(temp.getRoot(), "dot.png");
        ImageIO.write(image, "png", file);

        String out = ToolRun.printed(() -> ImagePrinter.main(new String[] { file.getPath() }));

        BufferedImage read = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(out.trim())));
        assertEquals(3, read.getWidth());
        assertEquals(2, read.getHeight());
        assertEquals(0xFF0000, read.getRGB(2, 1) & 0xFFFFFF);
        assertEquals(0, read.getRGB(0, 0) & 0xFFFFFF);
    }

    @Test
    public void namesAMissingFileAndStops() throws Exception {
        String path = new File(temp.getRoot(), "none.png").getPath();
        String out = ToolRun.printed(() -> ImagePrinter.main(new String[] { path }));
        assertEquals(path, out.trim());
    }
}
