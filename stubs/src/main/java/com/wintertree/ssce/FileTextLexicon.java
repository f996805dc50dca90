// Stands in for com.wintertree.ssce.FileTextLexicon (the Wintertree spelling engine, not served by any
// registry): a lexicon kept in a text file, written again after each edit. One entry a line: the word,
// or the word, a tab, the action character and the other word ("teh<TAB>Athe"); lines starting with
// '#' are comments.
package com.wintertree.ssce;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;

public class FileTextLexicon extends MemTextLexicon {

    private final File file;

    /** Loads the lexicon from the file; a file not there yet is an empty lexicon, made on the first edit. */
    public FileTextLexicon(String fileName) throws IOException {
        this.file = new File(fileName);
        if (!file.exists()) {
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            Map<String, Entry> entries = entries();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                int tab = line.indexOf('\t');
                if (tab < 0 || tab == line.length() - 1) {
                    entries.put(line.trim(), new Entry(IGNORE_ACTION, null));
                } else {
                    String other = line.substring(tab + 2);
                    entries.put(line.substring(0, tab), new Entry(line.charAt(tab + 1), other.length() == 0 ? null : other));
                }
            }
        } finally {
            in.close();
        }
    }

    public synchronized void addWord(String word, int action, String otherWord) throws Exception {
        super.addWord(word, action, otherWord);
        save();
    }

    public synchronized void deleteWord(String word) throws Exception {
        super.deleteWord(word);
        save();
    }

    private void save() throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            for (Map.Entry<String, Entry> e : entries().entrySet()) {
                out.write(e.getKey());
                Entry entry = e.getValue();
                if (entry.action != IGNORE_ACTION || entry.otherWord != null) {
                    out.write('\t');
                    out.write((char) entry.action);
                    if (entry.otherWord != null) {
                        out.write(entry.otherWord);
                    }
                }
                out.newLine();
            }
        } finally {
            out.close();
        }
    }
}
