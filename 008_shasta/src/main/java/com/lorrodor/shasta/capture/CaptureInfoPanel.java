/*
 * Shows live status for a screen capture: a status icon beside a small grid of screen count and
 * file size, and, unless built with isForecast true, titled panels for capture bounds, capture and
 * elapsed time, and capture mode stacked beneath. The constructor builds every child component and
 * keeps the value labels in fields. applySettings later copies bounds and mode from a
 * QCaptureSettings into those labels and the combo. updateStatus refreshes size, count and times
 * from each QCaptureEvent. Resource keys for all captions and icons are produced at class load by
 * decode(unmask(...)).
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.util.TimeFormat;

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
import javax.swing.border.TitledBorder;

/**
 * Displays current capture status information.
 */
public class CaptureInfoPanel extends CaptureSettingsPanel {

    // XOR mask used to decode the obfuscated string literals
    private static final int[] DES_KB = {20,119,8,71,65};

    /**
     * Initial label texts picked by index: 0 and 1 seed the info rows, 2 is shown when the capture
     * file is absent, and 3 to 8 seed the bounds and time labels in the constructor.
     */
    private static final String[] labelTexts = { decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")) };

    public static final String title =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final ImageIcon statusIcon =
        QResourceManager.getInstance().getImage(decode(unmask("")));

    private static final String screenCountCaption =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String fileSizeCaption =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String fileSizeUnit =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String settingsBorderTitle =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String leftBoundsCaption =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String topBoundsCaption =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String widthCaption =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String heightCaption =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String timeBorderTitle =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String captureTimeCaption =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String elapsedTimeCaption =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String modeBorderTitle =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final Icon smartIcon =
        QResourceManager.getInstance().getImage(decode(unmask("")));

    private static final Icon manualIcon =
        QResourceManager.getInstance().getImage(decode(unmask("")));

    private static final String modeLabel =
        QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String modeHint =
            QResourceManager.getInstance().getString(decode(unmask("")));

    /**
     * Shared singleton giving the gap, inset and icon sizes used for every spacing in this panel.
     */
    private static LayoutMetrics metrics = LayoutMetrics.getInstance();

    private JLabel screenCountLabel;

    private JLabel fileSizeLabel;

    /**
     * The four bounds labels exist only after createBoundsPanel runs, so they stay null when
     * isForecast is true.
     */
    private JLabel boundsXLabel;

    private JLabel boundsYLabel;

    private JLabel boundsWidthLabel;

    private JLabel boundsHeightLabel;

    /**
     * The time labels are created only by createTimePanel; updateStatus tests captureTimeLabel for
     * null to tell whether they exist.
     */
    private JLabel captureTimeLabel;

    private JLabel elapsedTimeLabel;


    /**
     * Created only by createModePanel, so it is null in forecast mode.
     */
    private JComboBox modeCombo;


    /**
     * Row 0 holds the icon in column 0 and the info grid in column 1, which takes all extra width.
     * The full layout puts the bounds, time and mode panels in rows 2 to 4 across both columns,
     * with glue in row 5.
     */
    public CaptureInfoPanel(boolean isForecast) {
        super(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        // format used to convert numbers into Strings
        numberFormat = NumberFormat.getNumberInstance();
        // Grouping makes large values readable, for example 1234567 becomes "1,234,567" in a
        // locale that groups with commas.
        numberFormat.setGroupingUsed(true);
        numberFormat.setMinimumFractionDigits(0);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0d;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        add(new JLabel(statusIcon), gc);
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1d;
        gc.insets.left = 10;
        add(createInfoPanel(), gc);
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        if (!isForecast) {
            gc.gridx = 0;
            gc.gridy = 2;
            gc.gridwidth = 2;
            gc.insets.left = 0;
            // Because gc is reused, this top gap is applied to every panel and the glue added
            // after it, spacing each titled panel from the one above.
            gc.insets.top = metrics.getPanelGap().height;
            add(createBoundsPanel(), gc);
            gc.gridy++;
            add(createTimePanel(), gc);
            gc.gridy++;
            add(createModePanel(), gc);
            gc.gridy++;
            // The glue takes all vertical weight, so spare height collects at the bottom and the
            // panels stay packed at the top.
            gc.weighty = 1d;
            gc.fill = GridBagConstraints.BOTH;
            add(Box.createGlue(), gc);
            // The creator methods leave these labels blank, so they get initial texts here; the
            // index order is not sequential, for example width takes index 8 and height index 3.
            boundsXLabel.setText(labelTexts[4]);
            boundsYLabel.setText(labelTexts[5]);
            boundsWidthLabel.setText(labelTexts[8]);
            boundsHeightLabel.setText(labelTexts[3]);
            captureTimeLabel.setText(labelTexts[7]);
            elapsedTimeLabel.setText(labelTexts[6]);
        }
    }

    @Override
    public void applySettings(QCaptureSettings settings) {
        // Each bounds field is formatted with numberFormat, so a width of 1920 shows as "1,920"
        // under comma grouping.
        Rectangle bounds = settings.getBounds();
        boundsXLabel.setText(numberFormat.format(bounds.x));
        boundsYLabel.setText(numberFormat.format(bounds.y));
        boundsWidthLabel.setText(numberFormat.format(bounds.width));
        boundsHeightLabel.setText(numberFormat.format(bounds.height));
        // The combo holds only SMART and MANUAL; setSelectedItem matches by equals, and on this
        // non-editable combo a value not in the list leaves the selection unchanged.
        modeCombo.setSelectedItem(settings.getMode());
    }

    /**
     * This panel only displays settings, so there is nothing to reset.
     */
    @Override
    public void resetSettings(QCaptureSettings settings) {
        // ignore, we never modify settings
    }

    public void updateStatus(QCaptureEvent event) {
        // The file is fetched from the manager on every call, so the size reflects the file's
        // current length on disk.
        File file = QCaptureManager.getInstance().getCaptureFile();
        if (file.exists()) {
            // file.length() is a byte count; 2048000 is shown as "2,048,000" followed by a space
            // and the unit text.
            fileSizeLabel.setText(numberFormat.format(file.length()) +
                    " " + fileSizeUnit);
        } else {
            // With no file yet, labelTexts[2] is joined directly to the unit text, with no space
            // added between them.
            fileSizeLabel.setText(labelTexts[2] + fileSizeUnit);
        }
        screenCountLabel.setText(numberFormat.format(event.getScreenCount()));
        // Both time labels are created together in createTimePanel, so checking one is enough to
        // skip them in forecast mode.
        if (captureTimeLabel != null) {
            captureTimeLabel.setText(TimeFormat.format(event.getCaptureTime()));
            elapsedTimeLabel.setText(TimeFormat.format(event.getElapsedTime()));
        }
    }

    /**
     * Two caption and value rows; the value column takes all extra width and sits one icon width
     * to the right of its caption.
     */
    protected JComponent createInfoPanel() {
        final JPanel infoPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0d;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        infoPanel.add(new JLabel(screenCountCaption), gc);
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1d;
        gc.insets.left = metrics.getIconSize().width;
        screenCountLabel = new JLabel(labelTexts[1]);
        infoPanel.add(screenCountLabel, gc);
        gc.gridx = 0;
        gc.gridy++;
        gc.weightx = 0d;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 0;
        // Vertical gap between the screen count row and the file size row.
        gc.insets.top = metrics.getToolbarSpacing().height;
        gc.fill = GridBagConstraints.NONE;
        infoPanel.add(new JLabel(fileSizeCaption), gc);
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1d;
        gc.insets.left = metrics.getIconSize().width;
        fileSizeLabel = new JLabel(labelTexts[0] + fileSizeUnit);
        infoPanel.add(fileSizeLabel, gc);
        return infoPanel;
    }

    /**
     * A two by two grid: left and top captions in column 0 with their values in column 1, width
     * and height captions in column 2 with values in column 3, and glue in column 4.
     */
    private JPanel createBoundsPanel() {
        final JPanel captureSettingsPanel = new JPanel(new GridBagLayout());
        final TitledBorder border =
            ComponentFactory.createTitledBorder(settingsBorderTitle);
        captureSettingsPanel.setBorder(border);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        captureSettingsPanel.add(new JLabel(leftBoundsCaption), gc);
        gc.gridy = 1;
        captureSettingsPanel.add(new JLabel(topBoundsCaption), gc);
        gc.gridx = 2;
        gc.gridy = 0;
        // A double icon width separates the position pair from the size pair; it is set before the
        // width and height captions and replaced before the value labels are added.
        gc.insets.left = metrics.getIconSize().width * 2;
        captureSettingsPanel.add(new JLabel(widthCaption), gc);
        gc.gridy = 1;
        captureSettingsPanel.add(new JLabel(heightCaption), gc);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.insets.left = metrics.getSmallGapSize().width;
        // The values are anchored east so that numbers of differing widths line up on their right
        // edge.
        gc.anchor = GridBagConstraints.EAST;
        boundsXLabel = new JLabel();
        captureSettingsPanel.add(boundsXLabel, gc);
        gc.gridy = 1;
        boundsYLabel = new JLabel();
        captureSettingsPanel.add(boundsYLabel, gc);
        gc.gridx = 3;
        gc.gridy = 0;
        boundsWidthLabel = new JLabel();
        captureSettingsPanel.add(boundsWidthLabel, gc);
        gc.gridy = 1;
        boundsHeightLabel = new JLabel();
        captureSettingsPanel.add(boundsHeightLabel, gc);
        gc.gridx = 4;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1d;
        // The glue in the last column takes all extra width, keeping the grid pushed against the
        // left border.
        captureSettingsPanel.add(Box.createGlue(), gc);
        return captureSettingsPanel;
    }

    /**
     * Same scheme as the bounds panel: captions in column 0, right-aligned values in column 1, and
     * glue in column 2.
     */
    private JPanel createTimePanel() {
        final JPanel timePanel = new JPanel(new GridBagLayout());
        final TitledBorder border =
            ComponentFactory.createTitledBorder(timeBorderTitle);
        timePanel.setBorder(border);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        timePanel.add(new JLabel(captureTimeCaption), gc);
        gc.gridy = 1;
        timePanel.add(new JLabel(elapsedTimeCaption), gc);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.insets.left = metrics.getSmallGapSize().width;
        gc.anchor = GridBagConstraints.EAST;
        captureTimeLabel = new JLabel();
        timePanel.add(captureTimeLabel, gc);
        gc.gridy = 1;
        elapsedTimeLabel = new JLabel();
        timePanel.add(elapsedTimeLabel, gc);
        gc.gridx = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1d;
        timePanel.add(Box.createGlue(), gc);
        return timePanel;
    }

    private JPanel createModePanel() {
        final JPanel modePanel = new JPanel(new GridBagLayout());
        final TitledBorder border =
            ComponentFactory.createTitledBorder(modeBorderTitle);
        modePanel.setBorder(border);
        modeCombo = new JComboBox();
        // Combo items are Mode values, and ModeCellRenderer draws each one.
        modeCombo.setRenderer(new ModeCellRenderer(null));
        modeCombo.addItem(QCaptureSettings.Mode.SMART);
        modeCombo.addItem(QCaptureSettings.Mode.MANUAL);
        // GridBagLayout falls back to minimum size when space runs short, so pinning it to the
        // preferred size keeps the combo from shrinking.
        modeCombo.setMinimumSize(modeCombo.getPreferredSize());
        // SMART, the first item, is shown until applySettings selects the mode stored in the
        // settings.
        modeCombo.setSelectedIndex(0);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        modePanel.add(modeCombo, gc);
        return modePanel;
    }

    /**
     * Assigned once in the constructor, before applySettings or updateStatus can use it.
     */
    private NumberFormat numberFormat;

    /**
     * Package-private accessors that give other classes in this package the mode icons and texts
     * loaded above.
     */
    static Icon getSmartIcon() {
        return smartIcon;
    }

    static String getModeLabel() {
        return modeLabel;
    }

    static Icon getManualIcon() {
        return manualIcon;
    }

    static String getModeHint() {
        return modeHint;
    }

    /**
     * Only a one-character string changes here, its single char XORed with 65; any other length
     * comes back as an unmodified char array.
     */
    private static char[] unmask(String x) {
        char[] c = x.toCharArray();
        if (c.length == 1) c[0] ^= 65;
        return c;
    }

    /**
     * Each char is XORed in place with DES_KB[i % 5], so the mask repeats every five chars, and
     * index 7 uses DES_KB[2], which is 8. The result is interned, so equal keys share one String
     * instance.
     */
    private static String decode(char[] s) {
        char c[] = s; int k = c.length;
        for (int i = 0; i < k; i++)
            c[i] ^= (char) DES_KB[i % 5];
        return (new String(c)).intern();
    }

}
