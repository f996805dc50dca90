package com.lorrodor.shasta.pdf.fonts;

import com.lorrodor.shasta.settings.fonts.FontSelection;

import java.awt.Font;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The fonts documents are converted with: the default font set handed to the
 * converter (the font families the user selected in the capture options,
 * settings.fonts.FontSelection), and the characters of the last parsed document
 * that no font of that set can show. Reset before a document is parsed; the
 * page set (pdf.pages.ClassRegistry) adds the text of each page it reads.
 */
public class FontStore {

    private static FontStore instance;

    /** Code points of the checked text that no font of the set can display. */
    private final SortedSet<Integer> missing = new TreeSet<Integer>();

    /** Number of characters checked since the last reset. */
    private int checked;

    private FontStore() {
    }

    public static synchronized FontStore getInstance() {
        if (instance == null) {
            instance = new FontStore();
        }
        return instance;
    }

    /** Forgets the text checked so far. */
    public synchronized void reset() {
        missing.clear();
        checked = 0;
    }

    /**
     * Returns the default font set for the converter: the selected font
     * families in the user's order, separated by commas.
     */
    public String getDefaultFontSet() {
        StringBuilder fontSet = new StringBuilder();
        for (Iterator iter = FontSelection.getInstance().getSelectedFonts().iterator(); iter.hasNext();) {
            if (fontSet.length() > 0) {
                fontSet.append(',');
            }
            fontSet.append(iter.next());
        }
        return fontSet.toString();
    }

    /**
     * Checks the given text against the font set (the logical dialog font
     * while no family is selected), keeping the characters none of its fonts
     * can display.
     */
    public synchronized void addText(String text) {
        Vector names = FontSelection.getInstance().getSelectedFonts();
        Font[] fonts = new Font[Math.max(names.size(), 1)];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = new Font(names.isEmpty() ? Font.DIALOG : (String) names.get(i), Font.PLAIN, 12);
        }
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int codePoint = text.codePointAt(i);
            if (Character.isWhitespace(codePoint) || Character.isISOControl(codePoint)) {
                continue;
            }
            checked++;
            boolean shown = false;
            for (int f = 0; f < fonts.length && !shown; f++) {
                shown = fonts[f].canDisplay(codePoint);
            }
            if (!shown) {
                missing.add(codePoint);
            }
        }
    }

    /** Returns whether the font set shows all the text checked since the last reset. */
    public synchronized boolean isComplete() {
        return missing.isEmpty();
    }

    /** Returns the characters of the checked text that the font set cannot show. */
    public synchronized String getMissing() {
        StringBuilder chars = new StringBuilder();
        for (Integer codePoint : missing) {
            chars.appendCodePoint(codePoint.intValue());
        }
        return chars.toString();
    }

    @Override
    public synchronized String toString() {
        return checked + "/" + missing.size() + " " + getMissing();
    }
}
