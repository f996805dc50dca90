/*
 * Builds a read-only page showing details of a capture: the capture file's size, a screen count,
 * the capture bounds and two durations. The constructor lays out an icon and a file panel and,
 * outside online mode, bounds and time panels, keeping their value labels in fields. applySettings
 * writes the bounds from a QCaptureSettings into those labels, and onCaptureEvent refreshes file
 * size, screen count and times from the capture manager and the event. Both methods write to label
 * fields that the constructor assigns in either branch. Every string key is decoded by
 * fromXorChars when the class loads.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.util.TimeFormatter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class CaptureInfoPanel extends CaptureSettingsPanel {

    /**
     * Fixed strings, each decoded once at class load; indices 0 to 8 are used below as initial or
     * fallback label texts.
     */
    private static final String[] texts = new String[] {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };

    /**
     * Each resource key is decoded first and then looked up through the QResourceManager
     * singleton, so every lookup for these fields happens once, during class initialization.
     */
    public static final String title =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                      toXorChars("")
                    )
                );

    private static final ImageIcon icon =
        QResourceManager.getInstance().
                getImage(
                    fromXorChars(
                      toXorChars("")
                    )
                );

    private static final String fileLabelText    =
        QResourceManager.getInstance().
            getString(
                    fromXorChars(
                      toXorChars("")
                    )
                );

    private static final String screenLabelText    =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String unitText    =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String boundsBorderTitle =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String xLabelText =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String yLabelText =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String widthLabelText =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String heightLabelText =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String timeBorderTitle =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String  captureTimeLabelText =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String elapsedTimeLabelText =
        QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    /**
     * Shared look-and-feel sizes, used below as pixel insets between components.
     */
    private static LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

    private JLabel screenCountLabel;
    private JLabel fileSizeLabel;

    private JLabel xLabel;
    private JLabel yLabel;
    private JLabel widthLabel;
    private JLabel heightLabel;

    private JLabel captureTimeLabel;
    private JLabel elapsedTimeLabel;

    /**
     * Shared formatter for every numeric label in this panel.
     */
    private NumberFormat numberFormat;

    /**
     * Lays the panel out on a GridBagLayout. Row 0 holds the icon and the file panel, and row 1
     * stays empty. Outside online mode, rows 2 and 3 hold the bounds and time panels, and row 4
     * holds a glue that takes all spare height so the content sits at the top. In online mode only
     * row 0 is built, and the bounds and time fields get labels that are not added to the panel,
     * so later setText calls still have a target.
     */
    public CaptureInfoPanel(boolean onlineMode) {
        super(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Uses the default locale with grouping, so for example 1234567 shows as "1,234,567" in an
        // English locale.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
        numberFormat.setMinimumFractionDigits(0);

        //    icon
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        add(new JLabel(icon), c);
        //    file panel
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // Keeps the file panel 10 pixels to the right of the icon.
        c.insets.left = 10;
        add(createFilePanel(), c);
        //    bounds
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        if (!onlineMode) {
            // From row 2 onward each panel spans both columns and drops the left inset; a top gap
            // of one minimum button height separates it from row 0.
            c.gridx = 0; c.gridy = 2; c.gridwidth = 2; c.insets.left = 0;
                c.insets.top = metrics.getMinimumButtonSize().height;
            add(createBoundsPanel(), c);
            //    time
            ++c.gridy;
            add(createTimePanel(), c);
            //    glue
            ++c.gridy;
            c.weighty = 1;
            c.fill = GridBagConstraints.BOTH;
            add(Box.createGlue(), c);
            // These label fields exist only after createBoundsPanel and createTimePanel have run,
            // so these calls must come after them.
            xLabel.setText(texts[3]);
            yLabel.setText(texts[8]);
            widthLabel.setText(texts[6]);
            heightLabel.setText(texts[7]);
            captureTimeLabel.setText(texts[4]);
            elapsedTimeLabel.setText(texts[5]);
        } else {
            xLabel = new JLabel();
            yLabel = new JLabel();
            widthLabel = new JLabel();
            heightLabel = new JLabel();
            captureTimeLabel = new JLabel();
            elapsedTimeLabel = new JLabel();
        }
    }

    @Override
    public void applySettings(QCaptureSettings settings) {
        Rectangle bounds = settings.getBounds();
        xLabel.setText(numberFormat.format(bounds.x));
        yLabel.setText(numberFormat.format(bounds.y));
        widthLabel.setText(numberFormat.format(bounds.width));
        heightLabel.setText(numberFormat.format(bounds.height));
    }

    @Override
    public void storeSettings(QCaptureSettings settings) {
    }

    @Override
    public void updateForMode(QCaptureSettings.Mode mode) {
    }

    /**
     * Refreshes the live figures. The file size comes from the capture manager's current file, the
     * screen count from the event, and both durations from the event via TimeFormatter. The method
     * sets Swing labels directly and does no thread switching of its own.
     */
    public void onCaptureEvent(QCaptureEvent event) {
        File file = QCaptureManager.getInstance().getCaptureFile();
        // An existing file shows its File.length() value, a space and the unit, so 2048 reads
        // "2,048 " followed by the unit. Otherwise texts[0] is shown with the unit appended
        // directly.
        if (file.exists()) {
            fileSizeLabel.setText(
                numberFormat.format(file.length()) + " " + unitText
            );
        } else {
            fileSizeLabel.setText(texts[0] + unitText);
        }

        screenCountLabel.setText(
            numberFormat.format(event.getScreenCount())
        );

        if (captureTimeLabel != null) {
            captureTimeLabel.setText(
                TimeFormatter.formatDuration(event.getCaptureTime())
            );
            elapsedTimeLabel.setText(
                TimeFormatter.formatDuration(event.getElapsedTime())
            );
        }
    }

    /**
     * Builds two caption/value rows, with the value labels in column 1 stretching horizontally. It
     * assigns screenCountLabel and fileSizeLabel, which onCaptureEvent updates, so it must run
     * before the first event; the constructor calls it.
     */
    protected JComponent createFilePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        //    file label
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(fileLabelText), c);
        //    screen count
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1f;
        // An icon-width gap separates each value from its caption.
        c.insets.left = metrics.getIconSize().width;
        screenCountLabel = new JLabel(texts[2]);
        panel.add(screenCountLabel, c);
        //    screen label
        c.gridx = 0;
        ++c.gridy;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // c is reused, so the left inset from row 0 is cleared before the row 1 caption; a
        // menu-item-height top inset then spaces the two rows.
        c.insets.left = 0;
        c.insets.top = metrics.getMenuItemSize().height;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(screenLabelText), c);
        //    file size
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1f;
        c.insets.left = metrics.getIconSize().width;
        fileSizeLabel = new JLabel(texts[1] + unitText);
        panel.add(fileSizeLabel, c);

        return panel;
    }

    /**
     * Builds a titled two-row grid. Columns 0 and 2 hold the X/Y and width/height captions,
     * columns 1 and 3 hold the right-aligned value labels, and a glue in column 4 absorbs spare
     * width so the grid stays left. The value labels start blank until the constructor or
     * applySettings fills them.
     */
    private JPanel createBoundsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(boundsBorderTitle));

        GridBagConstraints c = new GridBagConstraints();
        //    left column
        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel(xLabelText), c);
        ++c.gridy;
        panel.add(new JLabel(yLabelText), c);
        //    second group
        c.gridx = 2;
        c.gridy = 0;
        // Twice the icon width separates the second caption pair from the first values.
        c.insets.left = 2 * metrics.getIconSize().width;
        panel.add(new JLabel(widthLabelText), c);
        ++c.gridy;
        panel.add(new JLabel(heightLabelText), c);
        //    second column
        c.gridx = 1;
        c.gridy = 0;
        c.insets.left = metrics.getIconTextGapSize().width;
        c.anchor = GridBagConstraints.EAST;
        xLabel = new JLabel();
        panel.add(xLabel, c);
        ++c.gridy;
        yLabel = new JLabel();
        panel.add(yLabel, c);
        c.gridx = 3;
        c.gridy = 0;
        widthLabel = new JLabel();
        panel.add(widthLabel, c);
        ++c.gridy;
        heightLabel = new JLabel();
        panel.add(heightLabel, c);
        //    glue
        c.gridx = 4;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    /**
     * Same layout as the bounds panel with one caption column and one value column, and glue in
     * column 2. It assigns captureTimeLabel and elapsedTimeLabel.
     */
    private JPanel createTimePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(timeBorderTitle));

        GridBagConstraints c = new GridBagConstraints();
        //    left column
        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel(captureTimeLabelText), c);
        ++c.gridy;
        panel.add(new JLabel(elapsedTimeLabelText), c);
        //    second column
        c.gridx = 1;
        c.gridy = 0;
        c.insets.left = metrics.getIconTextGapSize().width;
        c.anchor = GridBagConstraints.EAST;
        captureTimeLabel = new JLabel();
        panel.add(captureTimeLabel, c);
        ++c.gridy;
        elapsedTimeLabel = new JLabel();
        panel.add(elapsedTimeLabel, c);
        //    glue
        c.gridx = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    /**
     * Returns the characters of text. Only a one-character text has that character XORed with 25;
     * any other length is returned unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] charArray = text.toCharArray();
        if (charArray.length == 1) charArray[0] ^= 9 + 16;
        return charArray;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5: 9, 73, 61, 111 or 25. For
     * example, index 7 gives 7 % 5 = 2 and uses key 61. The passed array is modified, and the
     * interned result is returned; applying the same keys twice restores the input.
     */
    private static String fromXorChars(char[] encText) {
        for (int i = 0, len = encText.length; i < len; i++) {
            switch(i % 5) {
                case 0: encText[i] ^= 9;
                        break;
                case 1: encText[i] ^= 73;
                        break;
                case 2: encText[i] ^= 61;
                        break;
                case 3: encText[i] ^= 111;
                        break;
                case 4: encText[i] ^= 16 + 9;
                        break;
                default: break;
            }
        }
        return new String(encText).intern();
    }
}
