package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QCaptureSettings.Mode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.layout.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.SpinnerNumberModel;

public final class CaptureOptionsPanel extends CaptureSettingsPanel {

    private static final long serialVersionUID = -795519105617612354L;

    public static final String title = QResourceManager.getInstance().getString(decodeString(prepareChars("")));

    private static final String frameRateSectionTitle = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    private static final String frameRateSectionLabel = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    private static final String frameRateLabel = QResourceManager.getInstance().getString(decodeString(prepareChars("")));

    private static final String delaySectionTitle = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    private static final String delaySectionLabel = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    private static final String delayLabel = QResourceManager.getInstance().getString(decodeString(prepareChars("")));

    private static final String popupCapture = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    private static final String popupSectionLabel = QResourceManager.getInstance().getString(decodeString(prepareChars("")));

    private static final String compressDuringCapture = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    private static final String compressSectionLabel = QResourceManager.getInstance().getString(decodeString(prepareChars("")));

    private static UiMetrics layoutMetrics = UiMetrics.getInstance ();

    private JPanel frameRatePanel;
    private JSpinner frameRateSpinner;

    private JPanel delayPanel;
    private JSpinner delaySpinner;

    private JCheckBox popupCheckBox;
    private JCheckBox compressCheckBox;

    private static final String decimalFormat = decodeString(prepareChars(""));

    public CaptureOptionsPanel() {
        super(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.bottom = layoutMetrics.getArrowSize().height;

        frameRatePanel = createFrameRatePanel();
        add(frameRatePanel, constraints);
        constraints.gridy++;

        delayPanel = createDelayPanel();
        add(delayPanel, constraints);
        constraints.gridy++;

        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(createPopupPanel(), constraints);
        constraints.gridy++;
        constraints.insets.bottom = 0;
        add(createCompressPanel(), constraints);
        constraints.gridy++;

        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    @Override
    public void applySettings(QCaptureSettings settings) {
        int maxRate = settings.getMaxFrameRate();
        frameRateSpinner.setModel(new SpinnerNumberModel(1, 1, maxRate, 1));
        int initialRate = Math.min(maxRate, Math.max(1, settings.getFrameRate()));
        frameRateSpinner.setValue(initialRate);

        int maxDelay = settings.getMaxScreenshotDelay();
        delaySpinner.setModel(new SpinnerNumberModel(new Double(1.00), new Double(0.1), new Double(maxDelay / 1000.0), new Double(0.1)));
        double initialDelay = settings.getScreenshotDelay() / 1000.0;
        delaySpinner.setValue(new Double(initialDelay));

        popupCheckBox.setSelected(settings.isPopupCapture());
        compressCheckBox.setSelected(settings.isCompressDuringCapture());
    }

    @Override
    public void storeSettings(QCaptureSettings settings) {
        int frameRate = (Integer) frameRateSpinner.getValue();
        settings.setFrameRate(frameRate);

        double ssDelay = (Double) delaySpinner.getValue();
        int delay = (int) (ssDelay * 1000.0);
        settings.setScreenshotDelay(delay);

        boolean popup = popupCheckBox.isSelected();
        settings.setPopupCapture(popup);

        boolean c = compressCheckBox.isSelected();
        settings.setCompressDuringCapture(c);
    }

    @Override
    public void updateForMode(Mode mode) {
        frameRatePanel.setVisible(mode == Mode.SMART);
        delayPanel.setVisible(mode == Mode.SMART);
    }

    private JPanel createFrameRatePanel() {
        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBorder(ComponentFactory.createTitledBorder(frameRateSectionTitle));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        pane.add(ComponentFactory.createTextArea(frameRateSectionLabel, labelWidth), constraints);
        constraints.gridy++;

        constraints.insets.top = layoutMetrics.getTextFieldSpacing ().height;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;

        frameRateSpinner = ComponentFactory.createSpinner();
        frameRateSpinner.setModel(new SpinnerNumberModel(0, 0, 5, 1));
        pane.add(frameRateSpinner, constraints);
        constraints.gridx = 1;

        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = layoutMetrics.getIconSize ().width;
        pane.add(new JLabel(frameRateLabel), constraints);

        return pane;
    }

    private JPanel createDelayPanel() {
        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBorder(ComponentFactory.createTitledBorder(delaySectionTitle));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        pane.add(ComponentFactory.createTextArea(delaySectionLabel, labelWidth), constraints);
        constraints.gridy++;

        constraints.insets.top = layoutMetrics.getTextFieldSpacing ().height;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;

        delaySpinner = ComponentFactory.createSpinner();
        delaySpinner = ComponentFactory.createSpinner();
        delaySpinner.setModel(new SpinnerNumberModel(new Double(1.00),
                new Double(0.1), new Double(9999), new Double(0.1)));
        NumberEditor editor = new NumberEditor(delaySpinner, decimalFormat);
        ((DefaultEditor) editor).getTextField().setColumns(3);
        delaySpinner.setEditor(editor);

        pane.add(delaySpinner, constraints);
        constraints.gridx = 1;

        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = layoutMetrics.getIconSize ().width;
        pane.add(new JLabel(delayLabel), constraints);

        return pane;
    }

    private JPanel createPopupPanel() {
        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBorder(ComponentFactory.createTitledBorder(popupCapture));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        pane.add(ComponentFactory.createTextArea(popupSectionLabel, labelWidth), constraints);
        constraints.gridy++;

        constraints.insets.top = layoutMetrics.getTextFieldSpacing ().height;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        popupCheckBox = new JCheckBox(popupCapture);
        pane.add(popupCheckBox, constraints);

        return pane;
    }

    private JPanel createCompressPanel() {
        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBorder(ComponentFactory.createTitledBorder(compressDuringCapture));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        pane.add(ComponentFactory.createTextArea(compressSectionLabel, labelWidth), constraints);
        constraints.gridy++;

        constraints.insets.top = layoutMetrics.getTextFieldSpacing ().height;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        compressCheckBox = new JCheckBox(compressDuringCapture);
        pane.add(compressCheckBox, constraints);

        return pane;
    }

    private static char[] prepareChars (String input){
        char []arr = input.toCharArray();
        if( arr.length == 1 ){
            arr[0] ^= 0x35;
        }
        return arr;
    }

    private static String decodeString (char []arr){
        char [] chars = arr; 
        for (int i = 0; i < chars.length; i++) {
            char xor = 0;
            switch (i % 5) {
                case 0:
                     xor = 'I';
                     break;
                case 1:
                     xor = 'i';
                     break;
                case 2:
                     xor = '\u0003';
                     break;
                case 3:
                     xor = '~';
                     break;
                default:
                     xor = '5';
                     break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }

	    return new String(chars).intern();
    }
}
