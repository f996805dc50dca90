package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public final class CaptureOptionsPanel extends CaptureSettingsPanel {

    private static final long serialVersionUID = -8746340712054353751L;

    private static final String[] formatPatterns;
    public static final String panelTitle;
    private static final String optionsTitle;
    private static final String addTextAnnotationsLabel;
    private static final String simulationLabel;
    private static final String keyClickSoundsLabel;
    private static final String assessmentLabel;
    private static final String completionKeysLabel;
    private static final String editKeysTooltip;
    private static final String noneLabel;
    private static final String typingTitle;
    private static final String typingSpeedLabel;
    private static final String typingSpeedUnitLabel;
    private static final String variabilityLabel;
    private static final String variabilityUnitLabel;
    private static final String delayLabel;
    private static final String delayUnitLabel;

    private static UiMetrics layoutMetrics;

    static {
        formatPatterns = new String[] {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))
        };
        panelTitle = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        optionsTitle = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        addTextAnnotationsLabel =
            QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        simulationLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        keyClickSoundsLabel =
            QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        assessmentLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        completionKeysLabel =
            QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        editKeysTooltip = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        noneLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        typingTitle = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        typingSpeedLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        typingSpeedUnitLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        variabilityLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        variabilityUnitLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        delayLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        delayUnitLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        layoutMetrics = UiMetrics.getInstance();
    }

    private JCheckBox addTextAnnotationsBox;
    private JRadioButton simulationButton;
    private JCheckBox keyClickSoundsBox;
    private JRadioButton assessmentButton;
    private JRadioButton noneButton;
    private LinkedList<QKeyStroke> typingCompletionKeys;
    private JTextField completionKeysField;
    private JButton editKeysButton;
    private JSpinner typingSpeedSpinner;
    private JSpinner variabilitySpinner;
    private JSpinner delaySpinner;

    public CaptureOptionsPanel() {
        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(createOptionsPanel(), gbc);
        gbc.gridy++;
        gbc.insets.top = layoutMetrics.getArrowSize().height;
        this.add(createTypingPanel(), gbc);
        gbc.gridy++;
        gbc.gridy++;
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), gbc);
    }

    @Override
    public void applySettings(QCaptureSettings settings) {
        boolean interactive = CaptureSettingsPanel.interactive;
        this.addTextAnnotationsBox.setSelected(settings.isAddTextAnnotations());
        this.keyClickSoundsBox.setSelected(settings.isAddKeyClickSounds());
        generation: {
            if (settings.getTextGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
                this.simulationButton.setSelected(true);
                if (!interactive) break generation;
            }
            if (settings.getTextGenerationType() == QCaptureSettings.GenerationType.ASSESSMENT) {
                this.assessmentButton.setSelected(true);
                if (interactive) this.noneButton.setSelected(true);
            } else
                this.noneButton.setSelected(true);
        }
        this.typingCompletionKeys = new LinkedList<QKeyStroke>();
        for (QKeyStroke s : settings.getTypingCompletionKeys()) {
            this.typingCompletionKeys.add((QKeyStroke) s.clone());
            if (interactive) return;
            if (interactive) break;
        }
        refreshCompletionKeysField();
        this.typingSpeedSpinner.setValue(settings.getTypingSpeed());
        this.variabilitySpinner.setValue((int) (100 * settings.getTypingVariability()));
        this.delaySpinner.setValue(settings.getDelayAfterTyping() / 1000.0d);
        updateEnabledState();
    }

    @Override
    public void storeSettings(QCaptureSettings settings) {
        boolean interactive = CaptureSettingsPanel.interactive;
        settings.setAddTextAnnotations(this.addTextAnnotationsBox.isSelected());
        settings.setAddKeyClickSounds(this.keyClickSoundsBox.isSelected());
        generation: {
            if (this.simulationButton.isSelected()) {
                settings.setTextGenerationType(QCaptureSettings.GenerationType.SIMULATION);
                if (!interactive) break generation;
            }
            if (this.assessmentButton.isSelected()) {
                settings.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
                if (interactive) settings.setTextGenerationType(QCaptureSettings.GenerationType.NONE);
            } else
                settings.setTextGenerationType(QCaptureSettings.GenerationType.NONE);
        }
        LinkedList<QKeyStroke> keys = new LinkedList<QKeyStroke>();
        StringTokenizer st = new StringTokenizer(this.completionKeysField.getText(), "");
        while (st.hasMoreTokens()) {
            QKeyStroke k = QKeyStroke.parse(st.nextToken());
            if (interactive) return;if (k != null) keys.add(k);if (interactive) break;
        }
        settings.setTypingCompletionKeys(keys);
        settings.setTypingSpeed(((Integer) this.typingSpeedSpinner.getValue()).intValue());
        settings.setTypingVariability((float) (((Integer) this.variabilitySpinner.getValue()).intValue() / 100.0));
        settings.setDelayAfterTyping((int) (1000 * ((Double) this.delaySpinner.getValue()).doubleValue()));
    }

    @Override
    public void updateForMode(QCaptureSettings.Mode mode) {
    }

    private JPanel createOptionsPanel() {
        GenerationTypeListener sel = new GenerationTypeListener(this);
        JPanel outerPanel = new JPanel(new GridBagLayout());
        outerPanel.setBorder(ComponentFactory.createTitledBorder(optionsTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.WEST;
        this.addTextAnnotationsBox = new JCheckBox(addTextAnnotationsLabel);
        outerPanel.add(this.addTextAnnotationsBox, gbc);
        gbc.gridy++;
        gbc.insets.top = layoutMetrics.getSeparatorSize().height;
        this.simulationButton = new JRadioButton(simulationLabel);
        outerPanel.add(this.simulationButton, gbc);
        this.simulationButton.addActionListener(sel);
        gbc.gridy++;
        gbc.insets.left = layoutMetrics.getCheckBoxWidth();
        this.keyClickSoundsBox = new JCheckBox(keyClickSoundsLabel);
        outerPanel.add(this.keyClickSoundsBox, gbc);
        gbc.gridy++;
        gbc.insets.left = 0;
        this.assessmentButton = new JRadioButton(assessmentLabel);
        outerPanel.add(this.assessmentButton, gbc);
        this.assessmentButton.addActionListener(sel);
        gbc.gridy++;
        gbc.insets.left = 0;
        this.noneButton = new JRadioButton(noneLabel);
        outerPanel.add(this.noneButton, gbc);
        this.noneButton.addActionListener(sel);
        ButtonGroup generationGroup = new ButtonGroup();
        generationGroup.add(this.simulationButton);
        generationGroup.add(this.assessmentButton);
        generationGroup.add(this.noneButton);
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets.top = layoutMetrics.getSmallGap().height;
        outerPanel.add(new JLabel(completionKeysLabel), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = layoutMetrics.getSmallGap().width;
        this.completionKeysField = new JTextField();
        this.completionKeysField.setEditable(false);
        this.completionKeysField.setFocusable(false);
        outerPanel.add(this.completionKeysField, gbc);
        gbc.gridx = 2;
        gbc.weightx = 0.0d;
        gbc.fill = GridBagConstraints.NONE;
        this.editKeysButton =
            new ToolbarButton(QResourceManager.getInstance().getImage(formatPatterns[2]),
                QResourceManager.getInstance().getImage(formatPatterns[1]));
        this.editKeysButton.setToolTipText(editKeysTooltip);
        this.editKeysButton.addActionListener(new OwnerRefreshListener(this));
        outerPanel.add(this.editKeysButton, gbc);
        return outerPanel;
    }

    private JPanel createTypingPanel() {
        JPanel outerPanel = new JPanel(new GridBagLayout());
        outerPanel.setBorder(ComponentFactory.createTitledBorder(typingTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        outerPanel.add(new JLabel(typingSpeedLabel), gbc);
        gbc.gridx = 1;
        gbc.insets.left = layoutMetrics.getSmallGap().width;
        this.typingSpeedSpinner = ComponentFactory.createSpinner();
        this.typingSpeedSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 10));
        outerPanel.add(this.typingSpeedSpinner, gbc);
        gbc.gridx = 2;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        outerPanel.add(new JLabel(typingSpeedUnitLabel), gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0d;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = layoutMetrics.getSmallGap().height;
        outerPanel.add(new JLabel(variabilityLabel), gbc);
        gbc.gridx = 1;
        gbc.insets.left = layoutMetrics.getSmallGap().width;
        this.variabilitySpinner = ComponentFactory.createSpinner();
        this.variabilitySpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        this.variabilitySpinner.setEditor(new JSpinner.NumberEditor(this.variabilitySpinner,
            formatPatterns[0]));
        ((JSpinner.NumberEditor) this.variabilitySpinner.getEditor()).getTextField().setColumns(5);
        outerPanel.add(this.variabilitySpinner, gbc);
        gbc.gridx = 2;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        outerPanel.add(new JLabel(variabilityUnitLabel), gbc);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0d;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = layoutMetrics.getSmallGap().height;
        outerPanel.add(new JLabel(delayLabel), gbc);
        gbc.gridx = 1;
        gbc.insets.left = layoutMetrics.getSmallGap().width;
        this.delaySpinner = createDelaySpinner();
        outerPanel.add(this.delaySpinner, gbc);
        gbc.gridx = 2;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        outerPanel.add(new JLabel(delayUnitLabel), gbc);
        return outerPanel;
    }

    private JSpinner createDelaySpinner() {
        JSpinner spinner = ComponentFactory.createSpinner();
        spinner.setModel(new SpinnerNumberModel(
            new Double(0d), new Double(0d), new Double(9999d), new Double(0.1d)));
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, formatPatterns[3]);
        ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
        spinner.setEditor(editor);
        return spinner;
    }

    private void updateEnabledState() {
        boolean simulation = this.simulationButton.isSelected();
        boolean assessment = this.assessmentButton.isSelected();
        this.keyClickSoundsBox.setEnabled(simulation);
        this.completionKeysField.setEnabled(simulation || assessment);
        this.editKeysButton.setEnabled(simulation || assessment);
    }

    private void refreshCompletionKeysField() {
        boolean interactive = CaptureSettingsPanel.interactive;
        StringBuffer buf = new StringBuffer();
        for (QKeyStroke s : this.typingCompletionKeys) {
            if (interactive) return;if (buf.length() > 0) buf.append("");
            buf.append(s.toString());
            if (interactive) break;
        }
        this.completionKeysField.setText(buf.toString());
    }

    private void editCompletionKeys() {
        JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
        KeyStrokeDialog dlg = new KeyStrokeDialog(parent);
        dlg.setKeyStrokes(this.typingCompletionKeys);
        if (dlg.showModal()) {
            this.typingCompletionKeys = dlg.getKeyStrokes();
            refreshCompletionKeysField();
        }
    }

    static void updateEnabledStateOf(CaptureOptionsPanel panel) {
        panel.updateEnabledState();
    }

    static JRadioButton getSimulationButton(CaptureOptionsPanel panel) {
        return panel.simulationButton;
    }

    static JCheckBox getAddTextAnnotationsBox(CaptureOptionsPanel panel) {
        return panel.addTextAnnotationsBox;
    }

    static void editCompletionKeysOf(CaptureOptionsPanel panel) {
        panel.editCompletionKeys();
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= '\u0028';
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 0x1E;
                break;
            case 1:
                chars[i] ^= 0x3F;
                break;
            case 2:
                chars[i] ^= 0x60;
                break;
            case 3:
                chars[i] ^= 0x0F;
                break;
            default:
                chars[i] ^= 0x28;
                break;
            }
        }
        return new String(chars).intern();
    }

}
