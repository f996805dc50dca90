/*
 * Dialog offering three exclusive choices, the current page, a typed page range or all pages, with
 * the radios and range fields created in createRadioPanel, which also restores the last choice
 * from Preferences. setDocument and setCurrentIndex use those widgets and must be called before
 * getSelectedPages, which reads the document. getSelectedPages turns the choice into page items,
 * converting the 1-based range fields to 0-based indices, and saveSelection writes the choice
 * back. Static accessors let the listener classes in the package reach the radios, the fields and
 * clampRange.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog for choosing the current page, a page range or all pages.
 */

public class PageRangeDialog3 extends TwoButtonDialog2 implements ActionListener {

    /**
     * These are the values persisted under prefKey: saveSelection writes them, and
     * createRadioPanel reads them back with CHOICE_ALL as the default.
     */
    private static final int CHOICE_CURRENT = 0;
    private static final int CHOICE_RANGE = 1;
    private static final int CHOICE_ALL = 2;

    private static final String prefKey = fromXorChars(toXorChars(""));

    private static final String dialogTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String headerText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String currentPageLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String rangeLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String toText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String allPagesLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String panelTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

// FIELDS

    private ItemContainer document;
    /**
     * This is the 0-based index into the document of the current page; a negative value disables
     * the current-page choice (see setCurrentIndex).
     */
    private int currentIndex;
    private JRadioButton currentRadio;
    private JRadioButton rangeRadio;
    private JTextField rangeStartField;
    private JTextField rangeEndField;
    private JRadioButton allRadio;

    public PageRangeDialog3(Frame parent) {
        super(parent, dialogTitle);
// Decorate
        addComponentListener(new DialogResizeListener(this));
        getOkButton().setText(headerText);
    }

// ACCESSING

    public List getSelectedPages() {
        int mode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        // The capacity is the child count, the largest number of pages any choice can return.
        List pages = new ArrayList(document.getChildCount());
        // With mode zero, only the branch of the first selected radio runs and returns; the
        // ButtonGroup allows at most one selection, and with none selected an empty list is
        // returned.
        if (currentRadio.isSelected()) {
            pages.add(document.getItemAt(currentIndex));
            if (mode == 0) {
                return pages;
            }
        }
        if (rangeRadio.isSelected()) {
            // The fields hold 1-based page numbers, so "2" to "4" gives indices 1 to 3, which is
            // three pages. They are not clamped here, so this relies on clampRange having
            // normalized them; a start after the end adds nothing.
            int start = parseField(rangeStartField) - 1;
            int end = parseField(rangeEndField) - 1;
            for (int i = start; i <= end; i++) {
                pages.add(document.getItemAt(i));
                if (mode != 0) {
                    return pages;
                }
                if (mode != 0) {
                    break;
                }
            }
            if (mode == 0) {
                return pages;
            }
        }
        if (allRadio.isSelected()) {
            for (int i = 0; i < document.getChildCount(); i++) {
                if (mode != 0) {
                    return pages;
                }
                pages.add(document.getItemAt(i));
                if (mode != 0) {
                    break;
                }
            }
        }
        return pages;
    }

    public void saveSelection() {
        int mode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        Preferences prefs = Preferences.getInstance();
        // A value of -1 is written only when no radio is selected, and createRadioPanel then falls
        // into its default case and selects all pages.
        int targetMode = -1;
        if (currentRadio.isSelected()) {
            targetMode = CHOICE_CURRENT;
            if (mode == 0) {
                prefs.setInt(prefKey, targetMode);
                return;
            }
        }
        if (rangeRadio.isSelected()) {
            targetMode = CHOICE_RANGE;
            if (mode == 0) {
                prefs.setInt(prefKey, targetMode);
                return;
            }
        }
        if (allRadio.isSelected()) {
            targetMode = CHOICE_ALL;
        }
        prefs.setInt(prefKey, targetMode);
    }

// BaseDialog3

    @Override
    protected JComponent createMainComponent() {
        // The radio panel is wrapped in an outer grid bag so it stretches horizontally.
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;

        JPanel optionsPanel = createRadioPanel();
        p.add(optionsPanel, c);

        return p;
    }

    protected JPanel createRadioPanel() {
        int mode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        JPanel p = new JPanel(new GridBagLayout());
        ButtonGroup g = new ButtonGroup();
        GridBagConstraints c = new GridBagConstraints();
        // A gridwidth of 4 lets the current-page radio span the four columns of the range row
        // (radio, start field, label and end field); it is reset to 1 for that row.
        c.gridwidth = 4;
        c.gridheight = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        currentRadio = new JRadioButton(currentPageLabel);
        currentRadio.addActionListener(new CurrentRadioListener(this));
        p.add(currentRadio, c);
        g.add(currentRadio);

        c.gridy = 1;
        c.gridwidth = 1;
        // The same Insets object is changed step by step: this top gap stays for the later rows,
        // the left gap set next applies to the range fields and label, and the left gap is reset
        // to 0 for the all-pages radio.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        rangeRadio = new JRadioButton(rangeLabel);
        rangeRadio.addActionListener(new RangeRadioListener(this));
        p.add(rangeRadio, c);
        g.add(rangeRadio);

        c.gridx = 1;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        rangeStartField = new JTextField(3);
        rangeStartField.addFocusListener(new RangeStartFocusListener(this));
        p.add(rangeStartField, c);

        c.gridx = 2;
        p.add(new JLabel(toText), c);

        c.gridx = 3;
        rangeEndField = new JTextField(3);
        rangeEndField.addFocusListener(new RangeEndFocusListener(this));
        p.add(rangeEndField, c);

        c.gridx = 0;
        c.gridy = 2;
        c.insets.left = 0;
        allRadio = new JRadioButton(allPagesLabel);
        allRadio.addActionListener(new AllRadioListener(this));
        p.add(allRadio, c);
        g.add(allRadio);

        Preferences prefs = Preferences.getInstance();
        // With mode zero each case breaks, so the stored values 0, 1 and 2 select current, range
        // and all; any other value, including -1, selects all.
        int savedOption = prefs.getInt(prefKey, CHOICE_ALL);
        switch (savedOption) {
            case CHOICE_CURRENT:
                currentRadio.setSelected(true);
                if (mode == 0) {
                    break;
                }
            case CHOICE_RANGE:
                rangeRadio.setSelected(true);
                if (mode == 0) {
                    break;
                }
            case CHOICE_ALL:
                allRadio.setSelected(true);
                if (mode == 0) {
                    break;
                }
            default:
                allRadio.setSelected(true);
        }
        // The range fields start disabled unless the restored choice is the range.
        if (!rangeRadio.isSelected()) {
            rangeEndField.setEnabled(false);
            rangeStartField.setEnabled(false);
        }

        // The returned TitledPanel, not the bare grid panel, is what createMainComponent places.
        JPanel wrapperPanel = new TitledPanel(panelTitle, p, true);
        return wrapperPanel;
    }

    /**
     * Forces both fields into 1..child count, with the start not after the end. With 10 pages,
     * start "0" and end "15" become 1 and 10, and start "7" with end "3" become 3 and 3; an empty
     * document makes both 0. Text is rewritten only when its parsed value differs, so text that
     * parses to a value already in range, including non-numeric text read as 1, stays as typed.
     */
    private void clampRange() {
        int max = document.getChildCount();
        int start = Math.min(Math.max(parseField(rangeStartField), 1), max);
        int end = Math.min(Math.max(parseField(rangeEndField), 1), max);
        start = Math.min(start, end);
        if (parseField(rangeStartField) != start) {
            rangeStartField.setText(Integer.toString(start));
        }
        if (parseField(rangeEndField) != end) {
            rangeEndField.setText(Integer.toString(end));
        }
    }

    private int parseField(JTextField field) {
        // Null, empty or non-numeric text yields 1 instead of an exception; parseInt accepts a
        // sign, so "-3" yields -3.
        int value = 1;
        String valueText = field.getText();
        if (valueText != null) {
            try {
                value = Integer.parseInt(valueText);
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        // A negative index means there is no current page: the radio is disabled and, if it was
        // selected, the choice moves to all pages, so getSelectedPages does not use that index.
        currentRadio.setEnabled(currentIndex > -1);
        if (!currentRadio.isEnabled()) {
            if (currentRadio.isSelected()) {
                allRadio.setSelected(true);
            }
        }
    }

    public void setDocument(ItemContainer document) {
        this.document = document;
        // Resets the range to the whole document, for example 1 to 12 for twelve pages, or 1 to 0
        // for an empty one.
        rangeStartField.setText(Integer.toString(1));
        rangeEndField.setText(Integer.toString(this.document.getChildCount()));
    }

    /**
     * These package-level static accessors give the listener classes access to the private widgets
     * and to clampRange.
     */
    static JRadioButton getCurrentRadio(PageRangeDialog3 dialog) {
        return dialog.currentRadio;
    }

    static JTextField getRangeEndField(PageRangeDialog3 dialog) {
        return dialog.rangeEndField;
    }

    static JTextField getRangeStartField(PageRangeDialog3 dialog) {
        return dialog.rangeStartField;
    }

    static void clampRangeOf(PageRangeDialog3 dialog) {
        dialog.clampRange();
    }

    // Single characters are masked once more before the rotating XOR below.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Unmasks the characters with a five-value rotating XOR key.
    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 34;
                    break;
            }
            // Each char is XORed in place with the key for its position mod 5, and interning at
            // the end makes equal results share one instance.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
