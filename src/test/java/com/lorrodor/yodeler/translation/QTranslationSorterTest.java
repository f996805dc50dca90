package com.lorrodor.yodeler.translation;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class QTranslationSorterTest {

    @Test
    public void localeFilesGetExactlyTheEnglishKeysSorted() throws Exception {
        Path out = Files.createTempDirectory("sorter");
        QTranslationSorter.main(new String[] { out.toString() });

        File languages = new File(out.toFile(), "com/lorrodor/yodeler/resource/languages");
        // keys without a dot first, case ignored; non-ASCII written as \\u escapes
        assertEquals(List.of("title=Sound", "welcome=Hello \\u65e5", "menu.Edit=Edit", "menu.file=File"),
                Files.readAllLines(new File(languages, "QResources_en.properties").toPath()));
        // missing keys come from English, keys English lacks are dropped
        assertEquals(List.of("title=Klang", "welcome=Hello \\u65e5", "menu.Edit=Edit", "menu.file=File"),
                Files.readAllLines(new File(languages, "QResources_de.properties").toPath()));
        assertEquals(List.of("title=Sound", "welcome=Hello \\u65e5", "menu.Edit=Edit", "menu.file=File"),
                Files.readAllLines(new File(languages, "QResources_zh_TW.properties").toPath()));
    }

    @Test
    public void withoutEnglishTheLocaleFilesAreKept() throws Exception {
        Path out = Files.createTempDirectory("sorter");
        QTranslationSorter.main(new String[] { out.toString() });
        Path de = Files.createDirectories(out.resolve("no/english")).resolve("QResources_de.properties");
        Files.write(de, List.of("title=Klang"));
        try {
            QTranslationSorter.sortTranslations(out.toFile(), "no/english");
        } catch (IllegalStateException expected) {
        }
        assertEquals(List.of("title=Klang"), Files.readAllLines(de));
    }

    @Test
    public void storedValuesReadBackUnchanged() throws Exception {
        Properties values = new Properties();
        values.setProperty("path", "C:\\temp\\new ");
        File file = File.createTempFile("sorter", ".properties");
        QTranslationUtilities.storeToFile(values, file);
        assertEquals(values, QTranslationUtilities.loadFromFile(file));
    }
}
