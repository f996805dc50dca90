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
 * TranslationPruner (002) lists the keys of a language file that no source file under a folder uses
 * (neither the key nor its parent key), or removes them from the file.
 */
public class TranslationPrunerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The language file; the sources, without an extension since the one looked for is a hidden text. */
    static File[] keysAndSources(TemporaryFolder temp) throws Exception {
        File keys = temp.newFile("keys.properties");
        Files.write(keys.toPath(), "used.key=Used\nparent.child=Child\nunused.key=Gone\n".getBytes(StandardCharsets.ISO_8859_1));
        File sources = temp.newFolder("src", "sub").getParentFile();
        Files.write(new File(sources, "sub/Code").toPath(), "get(\"used.key\"); show(\"parent\");".getBytes(StandardCharsets.ISO_8859_1));
        return new File[] { keys, sources };
    }

    /** The lines after the last empty one: the keys listed, the labels being hidden (empty) texts. */
    static String listedKeys(String out) {
        String[] blocks = out.trim().split("\\R\\s*\\R");
        return blocks[blocks.length - 1].trim();
    }

    @Test
    public void listsTheKeysNoSourceUses() throws Exception {
        File[] files = keysAndSources(temp);
        String out = ToolRun.printed(() -> TranslationPruner.main(new String[] { files[0].getPath(), files[1].getPath() }));
        assertEquals("unused.key", listedKeys(out));
    }

    /** The delete argument is a hidden text, empty at run time. */
    @Test
    public void deleteRemovesOnlyTheUnusedKeys() throws Exception {
        File[] files = keysAndSources(temp);
        ToolRun.printed(() -> TranslationPruner.main(new String[] { files[0].getPath(), files[1].getPath(), "" }));
        String saved = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(saved, saved.contains("unused.key"));
        assertTrue(saved, saved.contains("used.key") && saved.contains("parent.child"));
    }
}
