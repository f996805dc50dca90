/*
 * Builds a settings page of titled boxes that edit a document's PageSettings: a seconds-valued
 * delay spinner, an integer count spinner, a ZoomLevel combo and a seconds-valued interval
 * spinner. The combo row exists only when the running Application is a QViewletBuilderApp. load
 * reads width, height, kind and limit from document.getBorders() into the controls, turning
 * milliseconds into seconds. save writes them back, turning seconds into whole milliseconds.
 * typeCombo stays null when its row is not built, so load and save check it before use.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageSettings;
import com.lorrodor.shasta.diagram.ZoomLevel;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * reset and onUnload are empty and isValid is constant, so only load and save move data between
 * the controls and the document.
 */
public class TimingPanel extends JPanel implements SettingsPanel
{
    /**
     * Caption strings shared by all instances; unitLabel serves both the delay and the interval
     * rows.
     */
    private static final String borderTitleDelay;
    private static final String delayLabel;
    private static final String unitLabel;
    private static final String borderTitleCount;
    private static final String countLabel;
    private static final String countUnitLabel;
    private static final String borderTitleCombo;
    private static final String comboLabel;
    private static final String borderTitleInterval;
    private static final String intervalLabel;
    private static final UiMetrics metrics;

    /**
     * Each spinner is created by its row builder during construction; load and save assume all
     * three exist.
     */
    private JSpinner delaySpinner;
    private JSpinner countSpinner;
    private JSpinner intervalSpinner;
    /**
     * Null unless the constructor built the type row.
     */
    private JComboBox typeCombo;

    /**
     * Display pattern for both seconds spinners' NumberEditor; it is set before the static block
     * runs, because static initializers execute in textual order.
     */
    private static final String numberFormat = fromXorChars(toXorChars(""));

    /**
     * Each key passes through toXorChars and fromXorChars before the lookup; getInstance is called
     * again for every string, and metrics is fetched last.
     */
    static
    {
        QResourceManager rm = QResourceManager.getInstance();
        borderTitleDelay = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        delayLabel = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        unitLabel = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        borderTitleCount = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        countLabel = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        countUnitLabel = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        borderTitleCombo = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        comboLabel = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        borderTitleInterval = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        intervalLabel = rm.getString(fromXorChars(toXorChars("")));
        metrics = UiMetrics.getInstance();
    }


    /**
     * Stacks the row boxes in one column, each with the row spacing as its bottom inset; widthHint
     * is passed to each builder so every description wraps at that width.
     */
    public TimingPanel(int widthHint)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 0;
        panelConstraints.weightx = 1;
        panelConstraints.weighty = 0;
        panelConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        // One Insets object serves all rows; GridBagLayout copies the constraints at each add, so
        // later edits do not move earlier rows.
        panelConstraints.insets = new Insets(0, 0, metrics.getRowSpacing().height, 0);
        JComponent row = buildDelayRow(widthHint);
        add(row, panelConstraints);
        panelConstraints.gridy++;
        row = buildCountRow(widthHint);
        add(row, panelConstraints);
        // Only a QViewletBuilderApp gets the type row; for any other Application typeCombo stays
        // null and the interval row takes the next grid position.
        if (Application.getInstance() instanceof QViewletBuilderApp)
        {
            panelConstraints.gridy++;
            row = buildTypeRow(widthHint);
            add(row, panelConstraints);
        }
        panelConstraints.gridy++;
        row = buildIntervalRow(widthHint);
        add(row, panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.weightx = 1;
        panelConstraints.weighty = 1;
        panelConstraints.fill = GridBagConstraints.BOTH;
        // The vertical glue absorbs spare height, keeping the boxes at the top.
        add(Box.createVerticalGlue(), panelConstraints);
    }

    /**
     * Uses a three-column grid: the description spans all columns on row 0, and row 1 holds the
     * spinner, its unit label and a glue cell that takes the extra width, so the first two keep
     * their natural size at the left. Assigns delaySpinner as a side effect.
     */
    private JComponent buildDelayRow(int widthHint)
    {
        JPanel container = new JPanel(new GridBagLayout());
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 0;
        panelConstraints.weightx = 1;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.gridwidth = 3;
        container.add(ComponentFactory.createTextArea(delayLabel, widthHint), panelConstraints);

        panelConstraints.gridy++;
        panelConstraints.insets.top = metrics.getRowSpacing().height;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.weightx = 0;
        panelConstraints.anchor = GridBagConstraints.WEST;
        panelConstraints.gridwidth = 1;
        delaySpinner = ComponentFactory.createSpinner();
        // Doubles from 0 to 9999 in steps of 1; save casts getValue() to Double, so this model
        // must stay Double-typed.
        delaySpinner.setModel(new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1)));
        // The editor formats values with numberFormat, and its text field is fixed at 5 columns
        // before it is installed, so the spinner's width does not follow the value shown.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(delaySpinner, numberFormat);
        ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
        delaySpinner.setEditor(editor);
        container.add(delaySpinner, panelConstraints);
        panelConstraints.gridx++;
        // The unit label sits one label gap to the right of the spinner.
        panelConstraints.insets.left = metrics.getLabelGapSize().width;
        container.add(new JLabel(unitLabel), panelConstraints);
        panelConstraints.gridx++;
        panelConstraints.insets.left = 0;
        panelConstraints.weightx = 1;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        container.add(Box.createGlue(), panelConstraints);
        // The titled border names the box; the description above the spinner is a separate
        // caption.
        container.setBorder(ComponentFactory.createTitledBorder(borderTitleDelay));
        return container;
    }

    /**
     * Same grid as the delay row but without a custom editor, and with the integer model that load
     * fills from getHeight.
     */
    private JComponent buildCountRow(int widthHint)
    {
        JPanel container = new JPanel(new GridBagLayout());
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 0;
        panelConstraints.weightx = 1;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.gridwidth = 3;
        container.add(ComponentFactory.createTextArea(countLabel, widthHint), panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.insets.top = metrics.getRowSpacing().height;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.weightx = 0;
        panelConstraints.anchor = GridBagConstraints.WEST;
        panelConstraints.gridwidth = 1;
        countSpinner = ComponentFactory.createSpinner();
        // Integers from 0 to 9999, stepping by 10; save casts the value to Integer, so the model
        // must stay integer-typed.
        countSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 10));
        container.add(countSpinner, panelConstraints);
        panelConstraints.gridx++;
        panelConstraints.insets.left = metrics.getLabelGapSize().width;
        container.add(new JLabel(countUnitLabel), panelConstraints);
        panelConstraints.gridx++;
        panelConstraints.insets.left = 0;
        panelConstraints.weightx = 1;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        container.add(Box.createGlue(), panelConstraints);
        container.setBorder(ComponentFactory.createTitledBorder(borderTitleCount));
        return container;
    }

    /**
     * Two-column variant of the row layout: the description spans a combo and a glue cell. Assigns
     * typeCombo as a side effect, which is why the field is null when this method is not called.
     */
    private JComponent buildTypeRow(int widthHint)
    {
        JPanel container = new JPanel(new GridBagLayout());
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 0;
        panelConstraints.weightx = 1;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.gridwidth = 2;
        container.add(ComponentFactory.createTextArea(comboLabel, widthHint), panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.insets.top = metrics.getRowSpacing().height;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.weightx = 0;
        panelConstraints.anchor = GridBagConstraints.WEST;
        panelConstraints.gridwidth = 1;
        // Lists ZoomLevel.VALUES and draws entries through a ComboRenderer built with this panel.
        typeCombo = new JComboBox<ZoomLevel>(ZoomLevel.VALUES);
        typeCombo.setRenderer(new ComboRenderer(this));
        container.add(typeCombo, panelConstraints);
        panelConstraints.gridx++;
        panelConstraints.insets.left = 0;
        panelConstraints.weightx = 1;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        container.add(Box.createGlue(), panelConstraints);
        container.setBorder(ComponentFactory.createTitledBorder(borderTitleCombo));
        return container;
    }

    /**
     * Same layout as the delay row, reusing numberFormat and unitLabel; only the captions and the
     * target field differ.
     */
    private JComponent buildIntervalRow(int widthHint)
    {
        JPanel container = new JPanel(new GridBagLayout());
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 0;
        panelConstraints.weightx = 1;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.gridwidth = 3;
        container.add(ComponentFactory.createTextArea(intervalLabel, widthHint), panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.insets.top = metrics.getRowSpacing().height;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.weightx = 0;
        panelConstraints.anchor = GridBagConstraints.WEST;
        panelConstraints.gridwidth = 1;
        intervalSpinner = ComponentFactory.createSpinner();
        // Same Double range and step as the delay spinner, so save's cast to Double also holds
        // here.
        intervalSpinner.setModel(new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1)));
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(intervalSpinner, numberFormat);
        ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
        intervalSpinner.setEditor(editor);
        container.add(intervalSpinner, panelConstraints);
        panelConstraints.gridx++;
        panelConstraints.insets.left = metrics.getLabelGapSize().width;
        container.add(new JLabel(unitLabel), panelConstraints);
        panelConstraints.gridx++;
        panelConstraints.insets.left = 0;
        panelConstraints.weightx = 1;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        container.add(Box.createGlue(), panelConstraints);
        container.setBorder(ComponentFactory.createTitledBorder(borderTitleInterval));
        return container;
    }

    @Override
    public void reset(PageDocument document)
    {
    }

    @Override
    public void load(PageDocument document)
    {
        // The settings hold milliseconds and the spinners show seconds, so width and limit are
        // divided by 1000: a width of 2500 shows as 2.5. Height is shown unchanged in the count
        // spinner.
        final PageSettings borders = document.getBorders();
        delaySpinner.setValue(new Double((double) borders.getWidth() / 1000.0));
        countSpinner.setValue(new Integer(borders.getHeight()));
        intervalSpinner.setValue(new Double((double) borders.getLimit() / 1000.0));
        // Skipped when the type row was not built.
        if (typeCombo != null)
        {
            typeCombo.setSelectedItem(borders.getKind());
        }
    }

    @Override
    public void save(PageDocument document)
    {
        // Seconds go back to milliseconds by multiplying by 1000 and casting to int, which
        // truncates: 2.5 becomes 2500, while 0.0015 gives about 1.5 and is stored as 1.
        final PageSettings borders = document.getBorders();
        borders.setWidth((int) (((Double) delaySpinner.getValue()) * 1000.0));
        borders.setHeight(((Integer) countSpinner.getValue()).intValue());
        borders.setLimit((int) (((Double) intervalSpinner.getValue()) * 1000.0));
        // Without the combo, the stored kind keeps its previous value.
        if (typeCombo != null) borders.setKind((ZoomLevel) typeCombo.getSelectedItem());
    }

    @Override
    public boolean isValid(PageDocument document)
    {
        // Any spinner or combo value is accepted.
        return true;
    }

    @Override
    public void onUnload(PageDocument document)
    {
    }


    // Removes the XOR mask from an encoded string constant
    private static String fromXorChars(char[] chars)
    {
        // Same in-place XOR as in ModePanel but with this class's own five keys; for example,
        // index 8 gives 8 % 5 = 3 and key 0x47. The result is interned.
        for (int i = 0, chars_length = chars.length; i < chars_length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 0x66;
                    break;
                case 1:
                    chars[i] ^= 0x30;
                    break;
                case 2:
                    chars[i] ^= 0x01;
                    break;
                case 3:
                    chars[i] ^= 0x47;
                    break;
                default:
                    chars[i] ^= 0x4a;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Copies the string into a new char array, altering only a one-char string by XORing its char
     * with 0x4a before fromXorChars applies its index-0 key.
     */
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x4a;
        }
        return chars;
    }
}
