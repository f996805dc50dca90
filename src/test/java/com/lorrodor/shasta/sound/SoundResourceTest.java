package com.lorrodor.shasta.sound;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Saving the sound resource to its own file keeps its content. */
public class SoundResourceTest {

    @Test
    public void savingToItsOwnFileKeepsTheContent() throws Exception {
        byte[] content = { 'R', 'I', 'F', 'F', 1, 2, 3, 4 };
        File file = File.createTempFile("sound", ".wav");
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        new SoundResource(file).save(null);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }
}
