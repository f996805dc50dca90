/*
 * Builds a Swing form for the typing-related capture settings and moves values between it and a
 * QCaptureSettings object. The constructor stacks a typing panel (annotation checkbox, three
 * mutually exclusive generation-type radio buttons, key click checkbox, completion-key text and
 * edit button) above a timing panel of three spinners. applySettings fills the controls from a
 * settings object, converting fractions and delays to display units, and storeSettings writes them
 * back with the inverse conversions. Completion keys live in a list edited through a modal dialog
 * and shown as text, and storeSettings rebuilds the keys by parsing that text. Every label and
 * resource name is resolved at class load by passing character arrays through decodeChars and
 * xorDecode.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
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

/**
 * <code>SettingsPanel</code> class specialized in editing
 * <code>QCaptureSettings</code> object instances.
 *
 */
public final class TypingSettingsPanel extends CaptureSettingsPanel {

    /**
     * Panel title.
     */
    public static final String panelTitle =
        QResourceManager.getInstance().getString(
            xorDecode(decodeChars("")));
    
    //
    // Labels
    //

    private static final String
        borderTitle = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        annotationsLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        simulationLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        keyClickLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),        
        assessmentLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        completionKeysLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        keysButtonTooltip = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        noneLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),            
        timingBorderTitle = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        speedLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        speedUnitLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        variabilityLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        variabilityUnitLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        delayLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars(""))),
        delayUnitLabel = QResourceManager.getInstance().getString(
            xorDecode(decodeChars("")));
    
    //
    // Runtime constants
    //

    /**
     * Metrics.
     */
    private static LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();;
    
    /**
     * Creates a new <code>TypingSettingsPanel</code> instance without
     * any settings loaded.
     */
    public TypingSettingsPanel() {
        super(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(this.createTypingPanel(), c);
        c.gridy++;
        // The top inset set here stays in c for later rows, so the timing panel sits one
        // minimum-button height below the typing panel. GridBagLayout copies the constraints on
        // add, so changing c afterwards does not move earlier components.
        c.insets.top = metrics.getMinimumButtonSize().height;
        this.add(this.createTimingPanel(), c);
        c.gridy++;
        // The second increment leaves row 2 empty, which GridBagLayout gives no size. The glue in
        // row 3 takes all extra height through weighty 1, so both panels stay at the top of the
        // form.
        c.gridy++;
        c.weighty = 1.0f;
        c.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), c);
    }
    
    //
    // SettingsPanel implementation
    //
    
    /**
     * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#applySettings(com.lorrodor.shasta.capture.QCaptureSettings)
     */
    @Override
    public void applySettings(QCaptureSettings settings) {
        annotationsCheckBox.setSelected(settings.isAddTextAnnotations());
        keyClickCheckBox.setSelected(settings.isAddKeyClickSounds());
        // Any generation type other than SIMULATION or ASSESSMENT selects the none button.
        if (settings.getTextGenerationType() ==
            QCaptureSettings.GenerationType.SIMULATION) {
            simulationButton.setSelected(true);
        }
        else if (settings.getTextGenerationType() ==
            QCaptureSettings.GenerationType.ASSESSMENT) {
            assessmentButton.setSelected(true);
        }
        else {
            noneButton.setSelected(true);
        }
        // A new list filled with stroke.clone() results, so the panel never holds the settings
        // object's own list. completionKeys is first assigned here, so applySettings has to run
        // before the keys button is used, or the dialog is handed null.
        this.completionKeys = new LinkedList<QKeyStroke>();
        Iterator<QKeyStroke> iterator =
            settings.getTypingCompletionKeys().iterator();
        while (iterator.hasNext()) {
            QKeyStroke stroke = iterator.next();
            this.completionKeys.add ((QKeyStroke)stroke.clone());
        }
        this.refreshKeysText();
        speedSpinner.setValue(
            settings.getTypingSpeed());
        // Variability is a fraction in the settings but a whole percentage in the spinner: 0.25
        // becomes 25. The cast truncates toward zero.
        variabilitySpinner.setValue(
            (int) (100.0f * settings.getTypingVariability()));
        // The spinner shows one thousandth of the stored integer: a stored 1500 appears as 1.5.
        delaySpinner.setValue(
            settings.getDelayAfterTyping()/1000.0d);
        // setSelected does not fire ActionEvents, so the listeners added in createTypingPanel do
        // not run during the calls above. This call brings the enabled states in line with the
        // selection that was just loaded.
        this.updateEnabledState();
    }
    
    /**
     * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#storeSettings(com.lorrodor.shasta.capture.QCaptureSettings)
     */
    @Override
    public void storeSettings(QCaptureSettings settings) {
        settings.setAddTextAnnotations(
            annotationsCheckBox.isSelected());
        settings.setAddKeyClickSounds(
            keyClickCheckBox.isSelected());
        // If no radio button is selected, as when the group has never had a selection, NONE is
        // stored.
        if (simulationButton.isSelected()) {
            settings.setTextGenerationType(QCaptureSettings.GenerationType.SIMULATION);
        }
        else if (assessmentButton.isSelected()) {
            settings.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
        }
        else {
            settings.setTextGenerationType(QCaptureSettings.GenerationType.NONE);
        }
        LinkedList<QKeyStroke> keyStrokes =
            new LinkedList<QKeyStroke>();
        // Keys are rebuilt from the text field, not from completionKeys, so what is stored depends
        // on QKeyStroke.parse reading back what refreshKeysText wrote with toString. Tokens that
        // parse to null are dropped without notice.
        StringTokenizer tokenizer = new StringTokenizer(
            keysField.getText(), "");
        while (tokenizer.hasMoreTokens()) {
            QKeyStroke stroke = QKeyStroke.parse(tokenizer.nextToken());
            if (stroke != null) {
                keyStrokes.add(stroke);
            }
        }
        settings.setTypingCompletionKeys(keyStrokes);
        // The Integer and Double casts here and below match the value types of the spinner models
        // built in createTimingPanel and createDelaySpinner.
        settings.setTypingSpeed(
            ((Integer)speedSpinner.getValue()).intValue());
        // Inverse of the conversion in applySettings: 25 in the spinner is stored as 0.25.
        settings.setTypingVariability(
            (float) (((Integer)variabilitySpinner.getValue()).intValue() / 100.0));
        // Seconds in the spinner are scaled by 1000 and truncated: 1.2345 becomes 1234.
        settings.setDelayAfterTyping((int)(
            ((Double)delaySpinner.getValue()).doubleValue() * 1000.0d)); 
    }
    
    /**
     * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#updateForMode(com.lorrodor.shasta.capture.QCaptureSettings.Mode)
     */
    @Override
    public void updateForMode(QCaptureSettings.Mode mode) {
        // We don't do anything at the moment
    }
        
    //
    // Auxiliary methods
    //
    
    /**
     * Creates and returns the typing settings panel.
     * 
     * @return typing settings panel.
     */
    private JPanel createTypingPanel() {
        SelectionListener2 selectionListener =
            new SelectionListener2(this); 
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(
            borderTitle));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // The checkbox and radio rows span all three columns that the label, field and button use
        // further down.
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        
        annotationsCheckBox = new JCheckBox(annotationsLabel);
        panel.add(annotationsCheckBox, c);

        c.gridy++;
        // This top gap stays in c for every later row of this panel until it is changed again for
        // the completion-keys row.
        c.insets.top = metrics.getVerticalGapSize().height;
        simulationButton = new JRadioButton(simulationLabel);
        panel.add(simulationButton, c);
        simulationButton.addActionListener(selectionListener);

        c.gridy++;        
        // The key click checkbox is indented under the simulation button, because
        // updateEnabledState enables it only while simulation is selected.
        c.insets.left = metrics.getCheckBoxWidth();
        keyClickCheckBox = new JCheckBox(keyClickLabel);
        panel.add(keyClickCheckBox, c);

        c.gridy++;        
        c.insets.left = 0;
        assessmentButton = new JRadioButton(assessmentLabel);
        panel.add(assessmentButton, c);
        assessmentButton.addActionListener(selectionListener);

        c.gridy++;        
        c.insets.left = 0;
        noneButton = new JRadioButton(noneLabel);
        panel.add(noneButton, c);
        noneButton.addActionListener(selectionListener);
        
        // The group makes the three buttons mutually exclusive. It starts with none selected until
        // applySettings picks one.
        ButtonGroup group = new ButtonGroup();
        group.add(simulationButton);
        group.add(assessmentButton);
        group.add(noneButton);
        
        c.gridy++;        
        c.gridwidth = 1;
        // From here on the row is split into three columns: label, text field and edit button.
        c.insets.top = metrics.getIconTextGapSize().height;
        panel.add(new JLabel(completionKeysLabel), c);

        c.gridx = 1;
        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = metrics.getIconTextGapSize().width;
        this.keysField = new JTextField();
        // The field is display only, so the edit button and editCompletionKeys are the only way to
        // change the keys.
        keysField.setEditable(false);
        keysField.setFocusable(false);
        panel.add(keysField, c);

        c.gridx = 2;
        c.weightx = 0.0f;
        c.fill = GridBagConstraints.NONE;
        // The two images come from the first two resourceNames entries, in reverse order.
        this.keysButton = new ToolbarButton(
            QResourceManager.getInstance().getImage(resourceNames[1]),
            QResourceManager.getInstance().getImage(resourceNames[0]));
        keysButton.setToolTipText(keysButtonTooltip);
        keysButton.addActionListener(
            new EditKeysAction(this));
        panel.add(keysButton, c);
        
        return panel;
    }

    /**
     * Creates and returns the timing settings panel.
     * 
     * @return timing settings panel.
     */
    private JPanel createTimingPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(
            timingBorderTitle));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(speedLabel), c);
        
        c.gridx = 1;
        c.insets.left = metrics.getIconTextGapSize().width;
        speedSpinner = DialogFactory.createSpinner();
        // Whole numbers from 0 to 9999 in steps of 10. Integer values here match the Integer cast
        // in storeSettings.
        speedSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 10));
        panel.add(speedSpinner, c);

        c.gridx = 2;
        // Each unit label gets the spare width, so the spinners keep their preferred size.
        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(speedUnitLabel), c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0f;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = metrics.getIconTextGapSize().height;
        panel.add(new JLabel(variabilityLabel), c);
        
        c.gridx = 1;
        c.insets.left = metrics.getIconTextGapSize().width;
        variabilitySpinner = DialogFactory.createSpinner();
        // Range 0 to 100 maps to a variability fraction of 0.0 to 1.0 through the factor of 100 in
        // applySettings and storeSettings.
        variabilitySpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        // The editor formats with the pattern in resourceNames[3]. The cast on the next line works
        // because NumberEditor is the editor just installed.
        variabilitySpinner.setEditor(new JSpinner.NumberEditor(
            variabilitySpinner, resourceNames[3]));
        ((JSpinner.NumberEditor)variabilitySpinner.getEditor()).getTextField().
            setColumns(5);
        panel.add(variabilitySpinner, c);

        c.gridx = 2;
        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(variabilityUnitLabel), c);
        
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0f;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = metrics.getIconTextGapSize().height;
        panel.add(new JLabel(delayLabel), c);
        
        c.gridx = 1;
        c.insets.left = metrics.getIconTextGapSize().width;
        delaySpinner = createDelaySpinner();
        panel.add(delaySpinner, c);

        c.gridx = 2;
        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(delayUnitLabel), c);

        return panel;
    }

    /**
     * Creates a new spinner for delay.
     * 
     * @return spinner for delay.
     */
    private JSpinner createDelaySpinner() {
        JSpinner spinner = DialogFactory.createSpinner();
        // Double bounds and step make the spinner produce Double values, which storeSettings casts
        // to Double. The range is 0.0 to 9999.0 in steps of 0.1.
        spinner.setModel(new SpinnerNumberModel(new Double(0.0),
            new Double(0.0), new Double(9999.0), new Double(0.1)));
        // The format pattern comes from resourceNames[2]. The text field is narrowed to five
        // columns before the editor is installed.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(
            spinner, resourceNames[2]);
        ((JSpinner.DefaultEditor)editor).getTextField().setColumns(5);
        spinner.setEditor(editor);
        return spinner;
    }
    
    /**
     * Updates interface enabled/disabled state.
     */
    private void updateEnabledState() {
        // Key click sounds only make sense for simulation. The keys field and button serve both
        // simulation and assessment, so choosing none disables all three.
        this.keyClickCheckBox.setEnabled(
            this.simulationButton.isSelected());
        this.keysField.setEnabled(
            this.simulationButton.isSelected() ||
            this.assessmentButton.isSelected());
        this.keysButton.setEnabled(
            this.simulationButton.isSelected() ||
            this.assessmentButton.isSelected());
    }

    /**
     * Refreshes the keys text field.
     */
    private void refreshKeysText() {
        // completionKeys must be non-null here, which holds after applySettings.
        StringBuffer buffer = new StringBuffer();
        Iterator<QKeyStroke> iterator = this.completionKeys.iterator();
        while (iterator.hasNext()) {
            QKeyStroke stroke = iterator.next();
            // The length check puts the separator only between entries, never before the first.
            if (buffer.length() > 0) {
                buffer.append("");
            }
            buffer.append(stroke.toString());
        }
        this.keysField.setText(buffer.toString());
    }
    
    /**
     * Edits completion keys.
     */
    private void editCompletionKeys() {
        // Returns null when the panel is not inside a JDialog, and the dialog is then created with
        // a null parent.
        JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(
            JDialog.class, this);
        KeyStrokeListDialog dialog = new KeyStrokeListDialog(parent);
        dialog.setKeyStrokes(this.completionKeys);
        // Only a confirmed dialog replaces the list and the text. On cancel both stay unchanged.
        // Neither case touches any settings object until storeSettings runs.
        if (dialog.showModal()) {
            this.completionKeys = dialog.getKeyStrokes();
            this.refreshKeysText();
        }
    }

    /**
     * A package-level static entry that opens the same editor as the keys button for code holding
     * a panel reference.
     */
    static void callEditCompletionKeys(TypingSettingsPanel panel) {
        panel.editCompletionKeys();
    }

    /**
     * Returns the characters of the given string; a string shorter than
     * two characters gets its first character flipped.
     * 
     * @param s source string.
     * @return characters to decode.
     */
    private static char[] decodeChars(String s) {
        // Only an array of exactly one element has that element XORed with 0x4d. Arrays of any
        // other length are returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    /**
     * Decodes the given characters with a repeating five-value XOR key.
     * 
     * @param chars characters to decode, modified in place.
     * @return decoded, interned string.
     */
    private static String xorDecode(char[] chars) {
        // The key depends on the position modulo 5, so index 7 uses the key of case 2, the same as
        // index 2. The array is overwritten, and the interned result is the canonical String
        // instance for that text.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //
    // Inner classes
    //

    /**
     * Action to edit completion keys.
     */
    private class EditKeysAction implements ActionListener {

        /**
         * Owner.
         */
        private TypingSettingsPanel owner;
        
        /**
         * Creates a new <code>EditKeysAction</code> instance.
         * 
         * @param owner owner of this action.
         */
        public EditKeysAction(TypingSettingsPanel owner) {
            // The owner is stored explicitly even though the class is an inner class. Access to
            // the private editCompletionKeys works because both classes share one top-level class.
            this.owner = owner;
        }
        
        /**
         * Action handler.
         */
        public void actionPerformed(ActionEvent ev) {
            // Each click of the keys button opens the modal key editor for the owning panel.
            this.owner.editCompletionKeys();
        }
        
    }
    
	//
	// Variable declarations
	// 
    
    /**
     * Add text annotations checkbox.
     */
    private JCheckBox annotationsCheckBox;
    
    /**
     * Simulation mode button.
     */
    private JRadioButton simulationButton;

    /**
     * Key click checkbox.
     */
    private JCheckBox keyClickCheckBox;
    
    /**
     * Assessment mode button.
     */
    private JRadioButton assessmentButton;

    /**
     * None mode button.
     */
    private JRadioButton noneButton;
    
    /**
     * List of completion keys.
     */
    private LinkedList<QKeyStroke> completionKeys;

    /**
     * Completion keys textfield.
     */
    private JTextField keysField;
    
    /**
     * Completion keys edit button.
     */
    private JButton keysButton;
    
    /**
     * Typing speed spinner.
     */
    private JSpinner speedSpinner;
    
    /**
     * Typing speed variability spinner.
     */
    private JSpinner variabilitySpinner;
    
    /**
     * Button image names and spinner number format patterns.
     */
    private final static String[] resourceNames = {
        xorDecode(decodeChars("")),
        xorDecode(decodeChars("")),
        xorDecode(decodeChars("")),
        xorDecode(decodeChars(""))
    };

    /**
     * Delay spinner.
     */
    private JSpinner delaySpinner;
 
}
