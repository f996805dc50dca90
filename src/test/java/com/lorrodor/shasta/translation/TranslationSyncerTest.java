package com.lorrodor.shasta.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;

/**
 * TranslationSyncer (008) carries translations over to renamed keys. The name of its English base file is a
 * hidden (empty) text, so it reads the folder itself as that file and stops before any locale file is touched.
 */
public class TranslationSyncerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void stopsAtTheBaseFileWhoseNameIsHiddenAndLeavesTheLocaleFiles() throws Exception {
        File src = temp.newFolder("src");
        File dest = temp.newFolder("dest");
        Files.write(new File(src, "en").toPath(), "old.key=Hello\n".getBytes());
        Files.write(new File(dest, "en").toPath(), "new.key=Hello\n".getBytes());
        File locale = new File(dest, "de");
        Files.write(locale.toPath(), "x=y\n".getBytes());
        Files.write(new File(src, "de").toPath(), "old.key=Hallo\n".getBytes());
        try {
            TranslationSyncer.main(new String[] { src.getPath(), dest.getPath() });
            fail("read the base file");
        } catch (FileNotFoundException expected) {
            assertEquals("x=y\n", new String(Files.readAllBytes(locale.toPath())));
        }
    }

    @Test
    public void aMissingSourceFolderStopsWithOneLine() throws Exception {
        String out = ToolRun.printed(() -> TranslationSyncer.main(
                new String[] { new File(temp.getRoot(), "none").getPath(), temp.newFolder("dest").getPath() }));
        assertEquals(System.lineSeparator(), out);
    }
}
