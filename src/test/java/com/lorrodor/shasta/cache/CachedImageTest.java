package com.lorrodor.shasta.cache;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;

/** A cached image reads back what it saved, also when it saves again to its own file after its cache is cleared. */
public class CachedImageTest {

    @Before
    public void makeTheApplication() {
        if (Application.getInstance() == null) {
            new Application();
        }
    }

    @Test
    public void loadsTheImageItSaved() throws Exception {
        File file = saved(newCachedImage());
        CachedImage loaded = new CachedImage();
        loaded.loadFile(null, file);
        assertTheImage(loaded);
    }

    @Test
    public void savingToItsOwnFileKeepsTheImageAfterTheCacheIsCleared() throws Exception {
        CachedImage cached = newCachedImage();
        File file = saved(cached);
        cached.clearCache();
        cached.save(null);

        CachedImage loaded = new CachedImage();
        loaded.loadFile(null, file);
        assertTheImage(loaded);
    }

    private static CachedImage newCachedImage() {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(2, 1, 0xff123456);
        return new CachedImage(image, new Point(1, 2));
    }

    private static File saved(CachedImage cached) throws Exception {
        File file = File.createTempFile("cursor", ".img");
        file.deleteOnExit();
        cached.setFile(file);
        cached.save(null);
        return file;
    }

    private static void assertTheImage(CachedImage loaded) {
        assertEquals(3, loaded.getImage().getWidth());
        assertEquals(2, loaded.getImage().getHeight());
        assertEquals(0xff123456, loaded.getImage().getRGB(2, 1));
    }
}
