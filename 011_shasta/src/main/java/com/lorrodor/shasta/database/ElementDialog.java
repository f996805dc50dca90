package com.lorrodor.shasta.database;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Properties dialog of an element (ui.menu.PropertiesAction): how long the element shows,
 * either for the number of seconds in the value field or without a time of its own
 * (duration 0). The options are radio buttons of one group, laid out in three columns
 * (radio, value field, unit) like the duration panel of ImageSourceDialog, whose texts it
 * shows; the title is the element's display name. Subclasses add their own options below
 * (RadioOptionDialog).
 */
@SuppressWarnings("serial")
public class ElementDialog extends TwoButtonDialog {
    /** Seconds the element shows for. */
    protected JSpinner valueField;
    /** The option buttons of the dialog. */
    protected ButtonGroup buttonGroup;
    protected JRadioButton timedButton;
    protected JRadioButton untimedButton;

    public ElementDialog(Frame parent, boolean modal) {
        super(parent, "", modal);
    }

    /** Shows the settings of the element. */
    public void setElement(Element2 element) {
        setTitle(element.getDisplayName());
        loadFrom(element);
    }

    /** Gives the element the settings shown. */
    public void applyTo(Element2 element) {
        saveTo(element);
    }

    public void loadFrom(Element2 item) {
        int duration = item.getDuration();
        valueField.setValue(new Double(duration / 1000.0));
        timedButton.setSelected(duration > 0);
        untimedButton.setSelected(duration <= 0);
    }

    public void saveTo(Element2 item) {
        if (timedButton.isSelected()) {
            double seconds = ((Number) valueField.getValue()).doubleValue();
            item.setDuration((int) (seconds * 1000));
        } else {
            item.setDuration(0);
        }
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        panel.add(createOptionsPanel(), gc);
        return panel;
    }

    /**
     * Builds the options: row 0 the timed option with the value field and unit, row 1 the
     * untimed option; all buttons go into {@link #buttonGroup}.
     * @return the options panel
     */
    protected JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(ImageSourceDialog.durationBorderTitle));
        buttonGroup = new ButtonGroup();

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        timedButton = new JRadioButton(ImageSourceDialog.defaultOptionText);
        panel.add(timedButton, gc);
        buttonGroup.add(timedButton);

        valueField = ComponentFactory.createSpinner();
        valueField.setModel(new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1)));
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(valueField);
        editor.getTextField().setColumns(5);
        valueField.setEditor(editor);
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getInstance().getLineGap();
        panel.add(valueField, gc);

        gc.gridx++;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(ImageSourceDialog.secondsLabelText), gc);

        gc.gridx = 0;
        gc.gridy = 1;
        gc.gridwidth = 3;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 0;
        untimedButton = new JRadioButton(ImageSourceDialog.customOptionText);
        panel.add(untimedButton, gc);
        buttonGroup.add(untimedButton);

        return panel;
    }
}
