/*
 * Shows one RecentEntry as a titled grid of captioned labels for its date, its time and its
 * description. The caption texts and the title are looked up once for the class through
 * QResourceManager, using keys passed through decodeString. The two date patterns come from the
 * same decoder. The constructor builds the labels through initLayout and createHeaderPanel. After
 * that, showDetails only rewrites the text of the three value labels, so it can run again for each
 * new entry.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.view.RecentEntry;

/**
 * A panel used for displaying the date, time and description of a single entry.
 * <p/>
 *
 */
class DateInfoPanel extends JPanel {
    private static final String[] decodedStrings = buildDecodedStrings();
    private static final String firstLabelText = QResourceManager.getInstance().getString(decodeString(""));
    private static final String secondLabelText = QResourceManager.getInstance().getString(decodeString(""));
    private static final String thirdLabelText = QResourceManager.getInstance().getString(decodeString(""));
    private static final String panelTitle = QResourceManager.getInstance().getString(decodeString(""));
    /**
     * Static fields initialize in textual order, so decodedStrings must stay declared above these
     * two formats or they would read a null array. Index 1 holds the date pattern and index 0 the
     * time pattern.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decodedStrings[1]);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(decodedStrings[0]);

    private static String[] buildDecodedStrings() {
        return new String[] {
            decodeString(""),
            decodeString("")};
    }

    /**
     * Strings are stored XOR-encoded; this restores them.
     */
    private static String decodeString(String encoded) {
        // Each char is XORed with a key picked by its index modulo 5, so the keys repeat every
        // five chars; for example, index 7 gives 7 % 5 = 2 and key 98.
        char[] chars = encoded.toCharArray();
        // A one-char input gets an extra XOR with 0x2b before the loop and then 127 at index 0, a
        // net key of 0x54.
        if (chars.length == 1) {
            chars[0] ^= 0x2b;
        }
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern() makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    /**
     * The label displaying the date.
     */
    private JLabel dateLabel;

    /**
     * The label displaying the time.
     */
    private JLabel timeLabel;

    /**
     * The label displaying the value.
     */
    private JLabel valueLabel;

    /**
     * Constructor for the class.
     */
    public DateInfoPanel() {
        initLayout();
    }

    protected void initLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(createHeaderPanel(), c);
        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // The glue takes all spare height (weighty 1.0), so the header stays at the top instead of
        // being centered vertically.
        add(Box.createGlue(), c);
    }

    protected Component createHeaderPanel() {
        JPanel header = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;

        header.add(new JLabel(firstLabelText), gbc);
        gbc.gridx++;
        gbc.weightx = 0.25;
        // The same constraints object is reused for every cell, so insets set here carry into
        // later cells until they are zeroed again before the next caption.
        gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
        dateLabel = new JLabel();
        header.add(dateLabel, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        // This top gap also applies to timeLabel, so both cells of row 1 sit on the same baseline
        // offset.
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        header.add(new JLabel(secondLabelText), gbc);
        gbc.gridx++;
        gbc.weightx = 0.25;
        gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
        timeLabel = new JLabel();
        header.add(timeLabel, gbc);

        // Column 2 stays empty, and the description caption and its label go in columns 3 and 4 of
        // row 0, beside the date. Spare width is split by column weight: 0.25 for the date and
        // time column and 0.85 for the description.
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        gbc.insets.top = 0;
        header.add(new JLabel(thirdLabelText), gbc);
        gbc.gridx++;
        gbc.weightx = 0.85;
        gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
        valueLabel = new JLabel();
        header.add(valueLabel, gbc);

        TitledPanel holder = new TitledPanel(panelTitle, header, false, true);
        return holder;

    }

    /**
     * The object will display the details about the given object.
     *
     * @param entry the entry to be displayed.
     */
    public void showDetails(RecentEntry entry) {
        // Both the entry and its resource must be non-null because both are dereferenced. A null
        // date skips the update and leaves the date and time labels showing their earlier text.
        Setting value = entry.getResource();
        Date regDate = entry.getDate();

        if (regDate != null) {
            dateLabel.setText(dateFormat.format(regDate));
            timeLabel.setText(timeFormat.format(regDate));
        }

        valueLabel.setText(value.getDescription());
    }
}
