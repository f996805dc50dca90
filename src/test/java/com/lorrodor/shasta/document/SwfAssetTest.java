package com.lorrodor.shasta.document;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Saving the SWF asset to its own file keeps the content when the bytes are no longer held in memory. */
public class SwfAssetTest {

    @Test
    public void savingToItsOwnFileKeepsTheContentAfterTheCacheIsCleared() throws Exception {
        byte[] content = { 'F', 'W', 'S', 6, 1, 2, 3, 4 };
        File file = File.createTempFile("movie", ".swf");
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        SwfAsset document = new SwfAsset();
        document.loadFile(null, file);
        document.save(null);
        document.clearCache();
        document.save(null);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }
}
