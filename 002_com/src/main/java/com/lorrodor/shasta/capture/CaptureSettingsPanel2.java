package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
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

public class CaptureSettingsPanel2
        extends CaptureSettingsPanel {
    
    public static final String title;
    private static final ImageIcon icon;
    private static final String screensText;
    private static final String fileSizeText;
    private static final String fileUnit;
    private static final String regionBorderTitle;
    private static final String xLabelText;
    private static final String yLabelText;
    private static final String widthLabelText;
    private static final String heightLabelText;
    private static final String timeBorderTitle;
    private static final String captureTimeLabelText;
    private static final String elapsedTimeLabelText;
    private static final String modeBorderTitle;
    private static final Icon smartIcon;
    private static final Icon manualIcon;
    private static final String modeText;
    private static final String smartText;
    private static ThemeMetrics layoutMetrics;

    static {
        String[] strings = new String[9];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        messages = strings;
        QResourceManager res = QResourceManager.getInstance();
        title = res.getString(decodeString(decodeChars("")));
        icon = res.getImage(decodeString(decodeChars("")));
        screensText = res.getString(decodeString(decodeChars("")));
        fileSizeText = res.getString(decodeString(decodeChars("")));
        fileUnit = res.getString(decodeString(decodeChars("")));
        regionBorderTitle = res.getString(decodeString(decodeChars("")));
        xLabelText = res.getString(decodeString(decodeChars("")));
        yLabelText = res.getString(decodeString(decodeChars("")));
        widthLabelText = res.getString(decodeString(decodeChars("")));
        heightLabelText = res.getString(decodeString(decodeChars("")));
        timeBorderTitle = res.getString(decodeString(decodeChars("")));
        captureTimeLabelText = res.getString(decodeString(decodeChars("")));
        elapsedTimeLabelText = res.getString(decodeString(decodeChars("")));
        modeBorderTitle = res.getString(decodeString(decodeChars("")));
        smartIcon = res.getImage(decodeString(decodeChars("")));
        manualIcon = res.getImage(decodeString(decodeChars("")));
        modeText = res.getString(decodeString(decodeChars("")));
        smartText = res.getString(decodeString(decodeChars("")));
        layoutMetrics = ThemeMetrics.getInstance();
    }

    private JLabel screenCountLabel;
    private JLabel fileSizeLabel;
    private JLabel xLabel;
    private JLabel yLabel;
    private JLabel widthLabel;
    private JLabel heightLabel;
    private JLabel captureTimeLabel;
    private JLabel elapsedTimeLabel;
    private JComboBox modeCombo;

    /** number format **/
    private NumberFormat numberFormat;
    
    private static final String[] messages;

    /**
     * Creates the panel; the region, time and mode panels are added only when
     * <code>hideDetails</code> is false.
     *
     * @param hideDetails whether to leave out the detail panels
     */
    public CaptureSettingsPanel2(boolean hideDetails) {
        // layout
        super(new GridBagLayout());
        
        // constraints
        GridBagConstraints constraints = new GridBagConstraints();

        // number format
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
        numberFormat.setMinimumFractionDigits(0);
        
        // label
        JLabel titleLabel;

        // icon label
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.anchor = 18;
        constraints.fill = 0;
        titleLabel = new JLabel(icon);
        add(titleLabel, constraints);

        // information panel
        constraints.gridx = 1;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        add(createInfoPanel(), constraints);

        // reset
        constraints.weighty = 0.0;
        constraints.fill = 2;

        // detail panels
        if (!hideDetails) {
            // regionPanel
            constraints.gridx = 0;
            constraints.gridy = 2;
            constraints.gridwidth = 2;
            constraints.insets.left = 0;
            constraints.insets.top = layoutMetrics.getBorderSize().height;
            add(createRegionPanel(), constraints);

            // time panel
            constraints.gridy++;
            add(createTimePanel(), constraints);

            // mode panel
            constraints.gridy++;
            add(createModePanel(), constraints);

            // glue
            constraints.gridy++;
            constraints.weighty = 1.0;
            constraints.fill = 1;
            add(Box.createGlue(), constraints);

        // initial label texts
        xLabel.setText(messages[2]);
        yLabel.setText(messages[4]);
        widthLabel.setText(messages[0]);
        heightLabel.setText(messages[1]);
        captureTimeLabel.setText(messages[3]);
        elapsedTimeLabel.setText(messages[5]);
        }
    }

    @Override
    public void applySettings(QCaptureSettings settings) {
        // region
        Rectangle bounds = settings.getBounds();
        xLabel.setText(numberFormat.format(bounds.x));
        yLabel.setText(numberFormat.format(bounds.y));
        widthLabel.setText(numberFormat.format(bounds.width));
        heightLabel.setText(numberFormat.format(bounds.height));

        // mode
        modeCombo.setSelectedItem(settings.getMode());
    }

    @Override
    public void storeSettings(QCaptureSettings settings) {
    }

    public void updateStatus(QCaptureEvent event) {
        // file size
        File imageFile = QCaptureManager.getInstance().getCaptureFile();
        if (imageFile.exists()) {
            fileSizeLabel.setText(numberFormat.format(imageFile.length()) + " " + fileUnit);
        } else {
            fileSizeLabel.setText(messages[6] + fileUnit);
        }
        
        // screen count
        screenCountLabel.setText(numberFormat.format(event.getScreenCount()));
        
        // times
        if (captureTimeLabel != null) {
            captureTimeLabel.setText(TimeFormatter.formatDuration(event.getCaptureTime()));
            elapsedTimeLabel.setText(TimeFormatter.formatDuration(event.getElapsedTime()));
        }
    }
    
    protected JComponent createInfoPanel() {
        // panel
        JPanel panel = new JPanel(new GridBagLayout());

        // constraints
        GridBagConstraints constraints = new GridBagConstraints();

        // screens label
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.anchor = 17;
        constraints.fill = 0;
        panel.add(new JLabel(screensText), constraints);
        
        // screen count label
        constraints.gridx = 1;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        constraints.insets.left = layoutMetrics.getIconSize().width;
        screenCountLabel = new JLabel(messages[8]);
        panel.add(screenCountLabel, constraints);
        
        // file size label
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = layoutMetrics.getTitleSpacing().height;
        constraints.fill = 0;
        panel.add(new JLabel(fileSizeText), constraints);
        
        // file size
        constraints.gridx = 1;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        constraints.insets.left = layoutMetrics.getIconSize().width;
        fileSizeLabel = new JLabel(messages[7] + fileUnit);
        panel.add(fileSizeLabel, constraints);

        // return panel
        return panel;
    }

    private JPanel createRegionPanel() {
        // panel
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(regionBorderTitle));

        // constraints
        GridBagConstraints c = new GridBagConstraints();

        // x label
        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel(xLabelText), c);

        // y label
        c.gridy = 1;
        panel.add(new JLabel(yLabelText), c);

        // width label
        c.gridx = 2;
        c.gridy = 0;
        c.insets.left = layoutMetrics.getIconSize().width * 2;
        panel.add(new JLabel(widthLabelText), c);

        // height label
        c.gridy = 1;
        panel.add(new JLabel(heightLabelText), c);

        // x
        c.gridx = 1;
        c.gridy = 0;
        c.insets.left = layoutMetrics.getCheckBoxSpacing().width;
        c.anchor = 13;
        xLabel = new JLabel();
        panel.add(xLabel, c);

        // y
        c.gridy = 1;
        yLabel = new JLabel();
        panel.add(yLabel, c);

        // width
        c.gridx = 3;
        c.gridy = 0;
        widthLabel = new JLabel();
        panel.add(widthLabel, c);

        // height
        c.gridy = 1;
        heightLabel = new JLabel();
        panel.add(heightLabel, c);

        // glue
        c.gridx = 4;
        c.fill = 2;
        c.weightx = 1.0;
        panel.add(Box.createGlue(), c);

        // return panel
        return panel;
    }
    
    private JPanel createTimePanel() {
        // panel
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(timeBorderTitle));

        // constraints
        GridBagConstraints c = new GridBagConstraints();

        // capture time label
        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel(captureTimeLabelText), c);

        // elapsed time label
        c.gridy = 1;
        panel.add(new JLabel(elapsedTimeLabelText), c);

        // capture time
        c.gridx = 1;
        c.gridy = 0;
        c.insets.left = layoutMetrics.getCheckBoxSpacing().width;
        c.anchor = 13;
        captureTimeLabel = new JLabel();
        panel.add(captureTimeLabel, c);

        // elapsed time
        c.gridy = 1;
        elapsedTimeLabel = new JLabel();
        panel.add(elapsedTimeLabel, c);

        // glue
        c.gridx = 2;
        c.fill = 2;
        c.weightx = 1.0;
        panel.add(Box.createGlue(), c);

        // return panel
        return panel;
    }
    
    private JPanel createModePanel() {
        // panel
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(modeBorderTitle));

        // modeCombo
        modeCombo = new JComboBox();
        modeCombo.setRenderer(new ModeRenderer(null));
        modeCombo.addItem(QCaptureSettings.Mode.SMART);
        modeCombo.addItem(QCaptureSettings.Mode.MANUAL);
        modeCombo.setMinimumSize(modeCombo.getPreferredSize());
        modeCombo.setSelectedIndex(0);

        // constraints
        GridBagConstraints constraints = new GridBagConstraints();

        // panel
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(modeCombo, constraints);

        // return panel
        return panel;
    }

    static Icon getSmartIcon() {
        return smartIcon;
    }

    static String getModeText() {
        return modeText;
    }

    static Icon getManualIcon() {
        return manualIcon;
    }

    static String getSmartText() {
        return smartText;
    }

    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 'k');
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char c;
            switch (i % 5) {
                case 0: {
                    c = 's';
                    break;
                }
                case 1: {
                    c = '\u0016';
                    break;
                }
                case 2: {
                    c = '\u0004';
                    break;
                }
                case 3: {
                    c = '\\';
                    break;
                }
                default: {
                    c = 'k';
                }
            }
            chars[i] = (char)(chars[i] ^ c);
        }
        return new String(chars).intern();
    }
}
