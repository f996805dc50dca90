/*
 * Shows the live status of a capture: a header icon beside a status grid with the screen count and
 * file size. Unless built in simple mode, it adds titled panels for the capture region, the
 * capture and elapsed times, and a mode selector. applySettings copies a settings object's bounds
 * and mode into those widgets. updateProgress refreshes the file size from the capture manager's
 * file and the counts and times from a capture event. Labels, icons and texts are static and
 * resolved through the resource manager at class initialisation; a few are exposed to the package
 * through static getters.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.TimeFormatter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CaptureInfoPanel extends BaseInfoPanel {

    /**
     * These nine texts fill value labels before real data arrives. Indices are assigned out of
     * order: 0 for a missing file, 1 and 2 for the status labels, and 3 to 8 for the time and
     * region labels in the constructor.
     */
    private static final String[] initialValueTexts = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Its initialiser and those below call the static decode helpers. Those helpers touch no
     * static fields, so field order does not matter to them.
     */
    public static final String title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final ImageIcon headerIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final String screenSizeLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String positionLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String fileUnit = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String regionTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String xLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String yLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String widthLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String heightLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String timeTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String captureTimeLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String elapsedTimeLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String modeTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final Icon smallIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon largeIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final String hintText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String tooltipText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    /**
     * A shared metrics object; its icon, arrow and menu item sizes set the spacing throughout the
     * layout.
     */
    private static UiMetrics metrics = UiMetrics.getInstance();

    private JLabel screenCountLabel;
    private JLabel fileSizeLabel;
    private JLabel xValueLabel;
    private JLabel yValueLabel;
    private JLabel widthValueLabel;
    private JLabel heightValueLabel;
    private JLabel captureTimeValueLabel;
    private JLabel elapsedTimeValueLabel;
    private JComboBox modeComboBox;
    /**
     * Built per instance in the constructor and used for every number shown. Grouping is on, so in
     * an English locale 1234567 formats as 1,234,567.
     */
    private NumberFormat numberFormat;

    public CaptureInfoPanel(boolean simpleMode) {
        super(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
        numberFormat.setMinimumFractionDigits(0);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;

        // Row 0: the header icon at its natural size in column 0 and the status grid in column 1,
        // which takes the extra width through weightx 1.
        add(new JLabel(headerIcon), constraints);

        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets.left = 10;

        // createStatusPanel runs in both modes, so screenCountLabel and fileSizeLabel always exist
        // for updateProgress.
        add(createStatusPanel(), constraints);

        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // In simple mode the region, time and mode panels are never built, so their labels and the
        // combo box stay null.
        if (!simpleMode) {
            constraints.gridx = 0;
            // Row 1 is left empty, and GridBagLayout gives an empty row no height. Each later
            // panel keeps the same top inset, because the constraints carry it from add to add.
            constraints.gridy = 2;
            constraints.gridwidth = 2;
            constraints.insets.left = 0;
            constraints.insets.top = metrics.getArrowSize().height;

            add(createRegionPanel(), constraints);
            constraints.gridy++;

            add(createTimePanel(), constraints);
            constraints.gridy++;

            add(createModePanel(), constraints);
            constraints.gridy++;

            // The glue row takes all leftover height, which keeps the titled panels packed at the
            // top.
            constraints.weighty = 1;
            constraints.fill = GridBagConstraints.BOTH;

            add(Box.createGlue(), constraints);

            // The value labels exist only now, because the create methods above assign them. Hence
            // this seeding sits inside the non-simple branch.
            xValueLabel.setText(initialValueTexts[5]);
            yValueLabel.setText(initialValueTexts[7]);
            widthValueLabel.setText(initialValueTexts[8]);
            heightValueLabel.setText(initialValueTexts[4]);
            captureTimeValueLabel.setText(initialValueTexts[6]);
            elapsedTimeValueLabel.setText(initialValueTexts[3]);
        }
    }

    @Override
    public void applySettings(QCaptureSettings settings) {
        Rectangle bounds = settings.getBounds();

        xValueLabel.setText(numberFormat.format(bounds.x));
        yValueLabel.setText(numberFormat.format(bounds.y));

        widthValueLabel.setText(numberFormat.format(bounds.width));
        heightValueLabel.setText(numberFormat.format(bounds.height));

        // Selects by value, matching the enum constants added in createModePanel.
        modeComboBox.setSelectedItem(settings.getMode());
    }

    @Override
    public void resetSettings(QCaptureSettings defaultSettings) {
    }

    public void updateProgress(final QCaptureEvent event) {
        // The file size comes from the capture manager's current file, not from the event. When
        // the file does not exist yet, the label falls back to placeholder text plus the unit.
        File captureFile = QCaptureManager.getInstance().getCaptureFile();

        if (captureFile.exists()) {
            fileSizeLabel.setText(numberFormat.format(captureFile.length()) + " " + fileUnit);
        } else {
            fileSizeLabel.setText(initialValueTexts[0] + fileUnit);
        }

        screenCountLabel.setText(numberFormat.format(event.getScreenCount()));

        // A null check stands for simple mode: the time labels are built only by createTimePanel,
        // and both are assigned together, so one check covers both.
        if (captureTimeValueLabel != null) {
            captureTimeValueLabel.setText(TimeFormatter.formatDuration(event.getCaptureTime()));
            elapsedTimeValueLabel.setText(TimeFormatter.formatDuration(event.getElapsedTime()));
        }
    }

    protected JComponent createStatusPanel() {
        // Builds a two-row grid of caption labels in column 0 and values in column 1. It assigns
        // screenCountLabel and fileSizeLabel, the fields updateProgress writes.
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;

        panel.add(new JLabel(screenSizeLabelText), constraints);

        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        // Value columns take the extra width and are offset from their captions by the check icon
        // width.
        constraints.insets.left = metrics.getCheckIconSize().width;

        screenCountLabel = new JLabel(initialValueTexts[1]);
        panel.add(screenCountLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        // The second row is spaced from the first by the menu item height. Left inset and weight
        // are reset so its caption lines up under the first.
        constraints.insets.top = metrics.getMenuItemSize().height;
        constraints.fill = GridBagConstraints.NONE;

        panel.add(new JLabel(positionLabelText), constraints);

        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets.left = metrics.getCheckIconSize().width;

        fileSizeLabel = new JLabel(initialValueTexts[2] + fileUnit);
        panel.add(fileSizeLabel, constraints);

        return panel;
    }

    private JPanel createRegionPanel() {
        // Builds a 2x2 grid of name/value pairs: names in columns 0 and 2, values in columns 1 and
        // 3, and glue in column 4 to absorb extra width.
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(UiFactory.createTitledBorder(regionTitle));

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        panel.add(new JLabel(xLabelText), constraints);
        constraints.gridy = 1;

        panel.add(new JLabel(yLabelText), constraints);

        constraints.gridx = 2;
        constraints.gridy = 0;
        // A left inset of twice the check icon width separates the width and height pair from the
        // x and y pair.
        constraints.insets.left = metrics.getCheckIconSize().width * 2;

        panel.add(new JLabel(widthLabelText), constraints);
        constraints.gridy = 1;

        panel.add(new JLabel(heightLabelText), constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets.left = metrics.getIconGapSize().width;
        // Value columns use a smaller gap and right alignment. These settings carry over to every
        // later add in this method, glue included.
        constraints.anchor = GridBagConstraints.EAST;

        xValueLabel = new JLabel();
        panel.add(xValueLabel, constraints);
        constraints.gridy = 1;

        yValueLabel = new JLabel();
        panel.add(yValueLabel, constraints);

        constraints.gridx = 3;
        constraints.gridy = 0;

        widthValueLabel = new JLabel();
        panel.add(widthValueLabel, constraints);
        constraints.gridy = 1;

        heightValueLabel = new JLabel();
        panel.add(heightValueLabel, constraints);

        constraints.gridx = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;

        panel.add(Box.createGlue(), constraints);

        return panel;
    }

    private JPanel createTimePanel() {
        // Builds the same layout as the region panel with a single pair of columns: names in
        // column 0, values in column 1, and glue in column 2.
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(UiFactory.createTitledBorder(timeTitle));

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        panel.add(new JLabel(captureTimeLabelText), constraints);
        constraints.gridy = 1;

        panel.add(new JLabel(elapsedTimeLabelText), constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets.left = metrics.getIconGapSize().width;
        constraints.anchor = GridBagConstraints.EAST;

        captureTimeValueLabel = new JLabel();
        panel.add(captureTimeValueLabel, constraints);
        constraints.gridy = 1;

        elapsedTimeValueLabel = new JLabel();
        panel.add(elapsedTimeValueLabel, constraints);

        constraints.gridx = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;

        panel.add(Box.createGlue(), constraints);

        return panel;
    }

    private JPanel createModePanel() {
        // Builds a combo box listing the two capture modes, drawn by CaptureModeRenderer and
        // stretched across its titled panel.
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(UiFactory.createTitledBorder(modeTitle));

        modeComboBox = new JComboBox();
        modeComboBox.setRenderer(new CaptureModeRenderer());
        modeComboBox.addItem(QCaptureSettings.Mode.SMART);
        modeComboBox.addItem(QCaptureSettings.Mode.MANUAL);
        // Pinning the minimum to the preferred size keeps GridBagLayout from shrinking the box
        // when space runs short.
        modeComboBox.setMinimumSize(modeComboBox.getPreferredSize());
        // Starts on SMART, the first item added, until applySettings selects another mode.
        modeComboBox.setSelectedIndex(0);

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(modeComboBox, constraints);

        return panel;
    }

    /**
     * These package-level accessors hand out icons and texts loaded once at class initialisation.
     * Other classes can reuse them without this class being instantiated.
     */
    static Icon getSmallIcon() {
        return smallIcon;
    }

    static String getHintText() {
        return hintText;
    }

    static Icon getLargeIcon() {
        return largeIcon;
    }

    static String getTooltipText() {
        return tooltipText;
    }

    // Unmasks the encoded string constants of this class (first step).
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra mask. Longer input passes through as its char
        // array for decodeString to mask.
        if (chars.length == 1) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    // Unmasks the encoded string constants of this class (second step).
    private static String decodeString(char[] chars) {
        // Each char is XORed in place with a key chosen by index modulo 5, from the cycle 119, 44,
        // 42, 20, 57. For example, index 3 takes key 20, and index 5 wraps back to 119.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
