package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.export2.BaseItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TitledPanel;
import com.lorrodor.shasta.view.ViewletRecord;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel displays the date, time and name of the selected item.
 */
class DateInfoPanel extends JPanel {
    // const for formatting
    private static final String[] formatPatterns = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    }; // index 0 - time format, index 1 date format

    /**
     * Label display date labal text.
     */
    private static final String dateLabelText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * Label display time labal text.
     */
    private static final String timeLabelText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * Label display name labal text.
     */
    private static final String nameLabelText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * Panel's title.
     */
    private static final String panelTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * Date display format
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(formatPatterns[1]);

    /**
     * Time display format
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(formatPatterns[0]);

    /**
     * Date label.
     */
    private JLabel dateLabel;

    /**
     * Time label.
     */
    private JLabel timeLabel;

    /**
     * Data object name.
     */
    private JLabel valueLabel;

    /**
     * Creates info panel.
     */
    public DateInfoPanel() {
        super();
        initLayout();
    }

    /**
     * Initializes the content pane and layout.
     */
    protected void initLayout() {
        setLayout(new GridBagLayout());

        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.weightx = 1.0d;
        gb.fill = GridBagConstraints.HORIZONTAL;

        // Date and time panel
        add(createLabelsPanel(), gb);

        // Glue
        gb.gridy += 1;
        gb.weightx = 1.0d;
        gb.weighty = 1.0d;
        gb.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gb);
    }

    /**
     * Creates panel containing date, time and name labels.
     *
     * @return the created panel
     */
    protected Component createLabelsPanel() {
        JPanel labelPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.weightx = 0d;
        gb.weighty = 0d;
        gb.anchor = GridBagConstraints.WEST;

        // Date label
        labelPanel.add(new JLabel(dateLabelText), gb);

        gb.gridx += 1;
        gb.weightx = 0.25d;
        gb.insets.left = ItemSelectionDialog.getPanelStyle().getHorizontalGap().width;
        dateLabel = new JLabel();
        labelPanel.add(dateLabel, gb);

        gb.gridx = 0;
        gb.gridy = 1;
        gb.weightx = 0d;
        gb.insets.left = 0;
        gb.insets.top = ItemSelectionDialog.getLabelStyle().getVerticalGap().height;

        // Time label
        labelPanel.add(new JLabel(timeLabelText), gb);

        gb.gridx += 1;
        gb.weightx = 0.25d;
        gb.insets.left = ItemSelectionDialog.getBorderStyle().getHorizontalGap().width;
        timeLabel = new JLabel();
        labelPanel.add(timeLabel, gb);

        gb.gridx = 3;
        gb.gridy = 0;
        gb.weightx = 0d;
        gb.insets.left = 0;
        gb.insets.top = 0;

        // Item name label
        labelPanel.add(new JLabel(nameLabelText), gb);

        gb.gridx += 1;
        gb.weightx = 0.85d;
        gb.insets.left = ItemSelectionDialog.getFieldStyle().getHorizontalGap().width;
        valueLabel = new JLabel();
        labelPanel.add(valueLabel, gb);

        TitledPanel tp = new TitledPanel(panelTitle, labelPanel, false, true);

        return tp;
    }

    /**
     * Sets date label, time label and data object label according to data object selected.
     *
     * @param vr details of the selected object
     */
    public void showDetails(ViewletRecord vr) {
        BaseItem sri = vr.getTarget();

        Date date = vr.getTimestamp();
        if (date != null) {
            dateLabel.setText(dateFormat.format(date));
            timeLabel.setText(timeFormat.format(date));
        }

        valueLabel.setText(sri.getName());
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '!';
        }
        return chars;
    }
    private static String fromXorChars(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0: key = '_'; break;
                case 1: key = '\u0005'; break;
                case 2: key = '\u000b'; break;
                case 3: key = 29; break;
                default: key = '!';
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
