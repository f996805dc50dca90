package com.lorrodor.shasta.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;

/**
 * The unused-key tools (006 UnusedKeyChecker, 008 UnusedKeyRemover) list the keys of a language file
 * that no source file under a folder uses, or remove them from the file (the delete argument is a
 * hidden text, empty at run time).
 */
public class UnusedKeyCheckerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private String saved(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void checkerListsTheKeysNoSourceUses() throws Exception {
        File[] files = TranslationPrunerTest.keysAndSources(temp);
        String out = ToolRun.printed(() -> UnusedKeyChecker.main(new String[] { files[0].getPath(), files[1].getPath() }));
        assertEquals("unused.key", TranslationPrunerTest.listedKeys(out));
    }

    @Test
    public void checkerDeleteRemovesOnlyTheUnusedKeys() throws Exception {
        File[] files = TranslationPrunerTest.keysAndSources(temp);
        ToolRun.printed(() -> UnusedKeyChecker.main(new String[] { files[0].getPath(), files[1].getPath(), "" }));
        String saved = saved(files[0]);
        assertFalse(saved, saved.contains("unused.key"));
        assertTrue(saved, saved.contains("used.key") && saved.contains("parent.child"));
    }

    @Test
    public void removerListsTheKeysNoSourceUses() throws Exception {
        File[] files = TranslationPrunerTest.keysAndSources(temp);
        String out = ToolRun.printed(() -> UnusedKeyRemover.main(new String[] { files[0].getPath(), files[1].getPath() }));
        assertEquals("unused.key", TranslationPrunerTest.listedKeys(out));
    }

    @Test
    public void removerDeleteRemovesOnlyTheUnusedKeys() throws Exception {
        File[] files = TranslationPrunerTest.keysAndSources(temp);
        ToolRun.printed(() -> UnusedKeyRemover.main(new String[] { files[0].getPath(), files[1].getPath(), "" }));
        String saved = saved(files[0]);
        assertFalse(saved, saved.contains("unused.key"));
        assertTrue(saved, saved.contains("used.key") && saved.contains("parent.child"));
    }
}
