package com.lorrodor.shasta.translation;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bundle tools (TranslationSync and its copies LocaleBundleGenerator and LocaleBundleBuilder) read the English
 * bundle from the class path. When it is not found there they stop, and the English file in the folder stays as it
 * was instead of being written empty (which would also empty every locale file).
 */
public class TranslationSyncTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private interface Tool {
        void run(String folder) throws Exception;
    }

    private void keepsTheEnglishFile(String englishName, Tool tool) throws Exception {
        File folder = temp.newFolder();
        File english = new File(folder, englishName);
        Files.write(english.toPath(), "title=Sound\n".getBytes());
        try {
            tool.run(folder.getPath());
        } catch (Exception stopped) {
            // with no English bundle the tool must stop before it writes
        }
        assertEquals("title=Sound\n", new String(Files.readAllBytes(english.toPath())));
    }

    @Test
    public void withoutEnglishOnTheClassPathTheFolderIsKept() throws Exception {
        String english = PropertyFiles.fileName(Locale.ENGLISH);
        keepsTheEnglishFile(english, folder -> TranslationSync.main(new String[] { folder }));
        keepsTheEnglishFile(english, folder -> LocaleBundleGenerator.main(new String[] { folder }));
        keepsTheEnglishFile(english, folder -> LocaleBundleBuilder.generateTranslations(new String[] { folder }));
    }
}
