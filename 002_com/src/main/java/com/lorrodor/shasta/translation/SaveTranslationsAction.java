/*
 * Writes every translation entry to two properties files under the translator's base and bundle
 * directories. One file maps each key to its translation, the other maps each key to its comment.
 * Both file names share a prefix and the locale suffix and differ only in their ending. The dirty
 * and saved flags change only after both writes succeed; a failure is logged, shown in a dialog,
 * and leaves the flags unchanged.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.action3.BaseAction;

class SaveTranslationsAction extends BaseAction {
    private static final String[] strings;
    final QTranslator translator;

    static {
        // Decodes the XOR-encoded string table
        String[] table = new String[6];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // Fills six slots in order: state -1 fills slot 0, states 0 to 3 fill slots 1 to 4, and
        // state 4 fills slot 5 and stops.
        int state = -1;
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 54;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = table;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = table;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = table;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    break;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        strings = table;
    }

    public SaveTranslationsAction(QTranslator translator) {
        this.translator = translator;
        this.setText2(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        final int depth = QTranslator.depth;
        // Runs before any entry is read, so the loop below sees whatever this call stores.
        this.translator.saveCurrentTranslation();
        final Properties properties = new Properties();
        final Properties properties2 = new Properties();
        for (int i = 0; i < this.translator.entries.size(); ++i) {
            final TranslationEntry translationEntry = (TranslationEntry)this.translator.entries.get(i);
            // Properties is a Hashtable, so a null key, translation or comment throws
            // NullPointerException here, which is outside the try. If a key repeats, the later
            // entry's values win.
            properties.put(translationEntry.getKey(), translationEntry.getTranslation());
            properties2.put(translationEntry.getKey(), translationEntry.getComment());
            if (depth != 0) {
                break;
            }
        }
        try {
            final File file = new File(this.translator.baseDir, this.translator.bundleDir);
            // The result of mkdirs is not checked; it returns false when the directory already
            // exists.
            file.mkdirs();
            PropertyFiles.saveProperties(properties, new File(file, strings[1] + PropertyFiles.localeSuffix(this.translator.locale) + strings[2]));
            // The comment file is written second, so if this write fails, the translation file may
            // already be on disk while the flags stay unchanged.
            PropertyFiles.saveProperties(properties2, new File(file, strings[1] + PropertyFiles.localeSuffix(this.translator.locale) + strings[5]));
        }
        catch (Exception ex) {
            QTranslator.log.error(strings[4], ex);
            JOptionPane.showMessageDialog(this.translator, strings[3]);
            // Returning here means neither dirty nor saved is touched.
            return;
        }
        this.translator.dirty = false;
        this.translator.saved = true;
    }

    @Override
    public boolean canBeEnabled() {
        // Enabled only when there are entries to write.
        return this.translator.entries != null && this.translator.entries.size() > 0;
    }
}
