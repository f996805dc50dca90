/*
 * A modal dialog for editing a preference file, with two spinners for a pair of limits and a text
 * area for the file's other entries. loadData reads the file, leaves out lines that start with any
 * of several lookup prefixes, including the two limit lines, and joins the rest with single spaces
 * into originalText. accept requires the first limit to be below the second and calls saveValues
 * only when something changed. saveValues reloads the file, removes the entries split from
 * originalText, rewrites both limit lines and appends the entries split from the new text before
 * saving. The spinners and text area built by createMainComponent must exist before loadData runs.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.WindowLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

public class FileSettingsDialog extends TwoButtonDialog2 {
    private static final String dialogTitle;
    private static final String limitsBorderTitle;
    private static final String limitsHeader;
    private static final String firstLimitLabel;
    private static final String secondLimitLabel;
    private static final String unitLabel;
    private static final String textBorderTitle;
    private static final String textHeader;
    private static final String readErrorFormat;
    private static final String writeErrorFormat;
    private static final String saveSuccessFormat;
    private static final String invalidRangeMessage;
    private static final Logger logger;
    /**
     * Width passed to both header text areas.
     */
    private static final int TEXT_WIDTH = 300;

    /**
     * Shown in the success message after a save.
     */
    private String name;
    private String filePath;
    /**
     * The values the dialog opened with; accept compares against these to decide whether anything
     * needs writing.
     */
    private int initialFirstValue;
    private int initialSecondValue;
    /**
     * The text as first shown; accept uses it to detect edits, and saveValues splits it again to
     * find the lines to remove.
     */
    private String originalText;
    private JSpinner firstSpinner;
    private JSpinner secondSpinner;
    private JTextArea textArea;
    /**
     * Line prefixes and separators: [1] and [0] start the first and second limit lines, [2] is the
     * entry separator, [3] is a regex turned into spaces, and [4] and [5] start further lines kept
     * out of the text area.
     */
    private static final String[] lookupStrings;

    public FileSettingsDialog(Dialog parent, String resourceName, String filePath,
                              int firstValue, int secondValue) {
        super(parent, dialogTitle, true, false);
        WindowLayout.position(this);

        this.name = resourceName;
        // A null path falls back to the absolute path of the default PreferenceFile; when
        // XmlPreferences.loopBreak is non-zero, the null is kept instead.
        if (filePath == null) {
            this.filePath = new PreferenceFile().getFile().getAbsolutePath();
            if (XmlPreferences.loopBreak != 0) {
                this.filePath = filePath;
            }
        } else {
            this.filePath = filePath;
        }

        this.initialFirstValue = firstValue;
        this.initialSecondValue = secondValue;

        // Fills the spinners and text area at once, so the dialog opens showing the file's current
        // state.
        loadData();
    }

    @Override
    public void loadData() {
        // Read once, so that both the filter test and the early stop below see the same value.
        int y = XmlPreferences.loopBreak;

        super.loadData();

        PreferenceFile prefFile = new PreferenceFile(new File(this.filePath));
        // If the read fails, an error is shown and the method returns before any control is set,
        // so originalText stays unassigned.
        try {
            prefFile.load();
        } catch (Exception e) {
            Dialogs.showError(
                QResourceManager.getInstance().getFormattedString(
                    readErrorFormat, this.filePath), this);
            return;
        }

        List<String> lines = prefFile.getLines();
        StringBuffer sb = new StringBuffer();

        Iterator<String> it = lines.iterator();
        while (it.hasNext()) {
            String s = it.next();
            // Limit lines and other prefixed lines stay out of the text; a line starting with
            // lookupStrings[5] is dropped only while y is zero.
            if (!s.startsWith(lookupStrings[1])
                    && !s.startsWith(lookupStrings[0])
                    && !s.startsWith(lookupStrings[4])
                    && !(s.startsWith(lookupStrings[5]) && y == 0)) {
                // A space goes only between kept lines, never before the first. For example, lines
                // "a" and "b" give "a b".
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append(s);
                // With a non-zero y, only the first kept line is used.
                if (y != 0) {
                    break;
                }
            }
        }

        this.originalText = sb.toString();

        this.firstSpinner.setValue(this.initialFirstValue);
        this.secondSpinner.setValue(this.initialSecondValue);
        this.textArea.setText(this.originalText);
    }

    @Override
    public void accept() {
        // The spinner models hold int values, so each value comes back as an Integer.
        int firstValue = (Integer) this.firstSpinner.getValue();
        int secondValue = (Integer) this.secondSpinner.getValue();
        // The text is trimmed, so edits that only add surrounding whitespace do not count as a
        // change.
        String textData = this.textArea.getText().trim();

        // Equal limits are rejected too, for example 512 and 512; the dialog stays open so the
        // user can correct them.
        if (firstValue >= secondValue) {
            Dialogs.showWarning(invalidRangeMessage, this);
            return;
        }

        // The file is written only when one of the three values differs from what was loaded.
        if (firstValue != this.initialFirstValue
                || secondValue != this.initialSecondValue
                || !textData.equals(this.originalText)) {
            if (this.saveValues(firstValue, secondValue, textData)) {
                Dialogs.showInfo(
                    QResourceManager.getInstance().getFormattedString(
                        saveSuccessFormat, this.name));
            }
        }

        // Runs whether or not the save succeeded, since any failure was already reported inside
        // saveValues.
        super.accept();
    }

    /**
     * Returns true once the file has been saved with the new values, and false after a read or
     * write error has been reported to the user.
     */
    private boolean saveValues(int firstValue, int secondValue, String textData) {
        int y = XmlPreferences.loopBreak;

        // The file is loaded again instead of reusing loadData's copy, so changes made to it in
        // the meantime are kept.
        PreferenceFile prefFile = new PreferenceFile(new File(this.filePath));
        try {
            prefFile.load();
        } catch (Exception e) {
            Dialogs.showError(
                QResourceManager.getInstance().getFormattedString(
                    readErrorFormat, this.filePath), this);
            return false;
        }

        // Drop the previously written entries before adding the new ones
        List<String> lines = this.splitLines(this.originalText);
        Iterator<String> it = lines.iterator();
        while (true) {
            if (it.hasNext()) {
                String line = it.next();
                // Removes only the first matching line for each entry, so duplicate entries in the
                // file lose one copy per matching entry.
                prefFile.getLines().remove(line);
                if (y != 0) {
                    break;
                }
                if (y == 0) {
                    continue;
                }
            }

            // replaceLine is keyed by the prefix, and the new value is the prefix followed by the
            // number. For example, a first limit of 256 gives lookupStrings[1] followed by 256.
            prefFile.replaceLine(lookupStrings[1], lookupStrings[1] + firstValue + "");
            prefFile.replaceLine(lookupStrings[0], lookupStrings[0] + secondValue + "");

            // From here on, lines holds the new entries, which the next loop appends to the end of
            // the file.
            lines = this.splitLines(textData);
            break;
        }

        it = lines.iterator();
        while (it.hasNext()) {
            String line = it.next();
            prefFile.getLines().add(line);
            if (y != 0) {
                return true;
            }
            if (y != 0) {
                break;
            }
        }

        // A save error shows its message here and reports false, so accept shows no success
        // message.
        try {
            prefFile.save();
            return true;
        } catch (Exception e) {
            Dialogs.showError(
                QResourceManager.getInstance().getFormattedString(
                    writeErrorFormat, this.filePath), this);
            return false;
        }
    }

    /**
     * Breaks text into trimmed entries at every occurrence of lookupStrings[2]. Blank text gives
     * an empty list.
     */
    private List<String> splitLines(String text) {
        final int breakVal = XmlPreferences.loopBreak;
        LinkedList<String> lines = new LinkedList<String>();
        text = text.trim();
        if (text.length() != 0) {
            // Matches of the regex in lookupStrings[3] become spaces. A trailing separator is
            // appended so the last entry is also closed by a match.
            String cleaned = text.replaceAll(lookupStrings[3], " ") + lookupStrings[2];
            int offset = 0;
            int index;
            String line;
            // Each pass cuts from offset up to the next separator, so two separators in a row
            // produce an empty entry.
            while ((index = cleaned.indexOf(lookupStrings[2], offset)) != -1) {
                line = cleaned.substring(offset, index).trim();
                if (breakVal != 0) {
                    return lines;
                }
                lines.add(line);
                // Stepping one past the match treats the separator as a single character.
                offset = index + 1;
                if (breakVal != 0) {
                    break;
                }
            }
        }
        return lines;
    }

    @Override
    protected JComponent createMainComponent() {
        // Two rows: the limits stretch only horizontally, while the text panel below takes all
        // extra space in both directions.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(this.createLimitsPanel(), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // The section spacing separates the two titled panels.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(this.createTextPanel(), gbc);

        return panel;
    }

    private JPanel createLimitsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        // The header spans all four columns above the label, spinner and unit cells of the two
        // rows below.
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(limitsHeader, TEXT_WIDTH), gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gbc.insets.left = 0;
        panel.add(new JLabel(firstLimitLabel), gbc);

        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        this.firstSpinner = ComponentFactory.createSpinner();
        // The initial value is 0 and the range is 0 to 4096 in steps of 10. loadData then sets the
        // real value.
        this.firstSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
        panel.add(this.firstSpinner, gbc);

        gbc.gridx++;
        panel.add(new JLabel(unitLabel), gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gbc.insets.left = 0;
        panel.add(new JLabel(secondLimitLabel), gbc);

        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        this.secondSpinner = ComponentFactory.createSpinner();
        this.secondSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
        panel.add(this.secondSpinner, gbc);

        gbc.gridx++;
        panel.add(new JLabel(unitLabel), gbc);

        // Each of the two spinner rows repeats the same constraints and gaps.
        panel.setBorder(ComponentFactory.createTitledBorder(limitsBorderTitle));
        return panel;
    }

    private JPanel createTextPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(textHeader, TEXT_WIDTH), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        // Word wrapping, and a fresh PlainDocument in place of any document set earlier.
        this.textArea = new JTextArea();
        this.textArea.setLineWrap(true);
        this.textArea.setWrapStyleWord(true);
        this.textArea.setDocument(new PlainDocument());
        this.textArea.setAutoscrolls(true);
        this.textArea.setBorder(new EmptyBorder(1, 5, 1, 5));

        JScrollPane scrollPane = new JScrollPane(this.textArea);
        // The small preferred size lets the grid's weights, not the text's length, decide how big
        // the area grows.
        scrollPane.setPreferredSize(new Dimension(50, 100));
        panel.add(scrollPane, gbc);

        panel.setBorder(ComponentFactory.createTitledBorder(textBorderTitle));
        return panel;
    }

    /**
     * Only a one-character input is changed, by an XOR. Longer inputs come back as their unchanged
     * characters.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (95 ^ chars[0]);
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by its index modulo 5, and
     * returns the interned result.
     */
    private static String fromXorChars(char[] chars) {
        int i = 0;
        for (char ch : chars) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (56 ^ ch);
                    break;
                }
                case 1: {
                    chars[i] = (char) (54 ^ ch);
                    break;
                }
                case 2: {
                    chars[i] = (char) (41 ^ ch);
                    break;
                }
                case 3: {
                    chars[i] = (char) (70 ^ ch);
                    break;
                }
                default: {
                    chars[i] = (char) (95 ^ ch);
                }
            }
            i++;
        }
        return new String(chars).intern();
    }

    static {
        // Message formats used with the file path or the dialog name.
        saveSuccessFormat = fromXorChars(toXorChars(""));
        writeErrorFormat = fromXorChars(toXorChars(""));
        readErrorFormat = fromXorChars(toXorChars(""));

        // Lookup prefixes and separators that loadData, saveValues and splitLines rely on.
        String[] strings = new String[6];
        strings[0] = fromXorChars(toXorChars(""));
        strings[1] = fromXorChars(toXorChars(""));
        strings[2] = fromXorChars(toXorChars(""));
        strings[3] = fromXorChars(toXorChars(""));
        strings[4] = fromXorChars(toXorChars(""));
        strings[5] = fromXorChars(toXorChars(""));

        lookupStrings = strings;

        // Localized texts
        QResourceManager manager = QResourceManager.getInstance();
        // Each decoded value is a resource key, and the localized text is fetched through
        // QResourceManager.
        dialogTitle = manager.getString(fromXorChars(toXorChars("")));
        manager = QResourceManager.getInstance();
        limitsBorderTitle = manager.getString(fromXorChars(toXorChars("")));
        manager = QResourceManager.getInstance();
        limitsHeader = manager.getString(fromXorChars(toXorChars("")));
        manager = QResourceManager.getInstance();
        firstLimitLabel = manager.getString(fromXorChars(toXorChars("")));
        manager = QResourceManager.getInstance();
        secondLimitLabel = manager.getString(fromXorChars(toXorChars("")));
        manager = QResourceManager.getInstance();
        unitLabel = manager.getString(fromXorChars(toXorChars("")));
        manager = QResourceManager.getInstance();
        textBorderTitle = manager.getString(fromXorChars(toXorChars("")));
        manager = QResourceManager.getInstance();
        textHeader = manager.getString(fromXorChars(toXorChars("")));
        manager = QResourceManager.getInstance();
        invalidRangeMessage = manager.getString(fromXorChars(toXorChars("")));
        logger = DebugLog.getLogger(fromXorChars(toXorChars("")));
    }
}
