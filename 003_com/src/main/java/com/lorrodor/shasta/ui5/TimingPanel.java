/*
 * Builds a settings page of stacked, titled subpanels, each holding a header text area above an
 * input row: two decimal spinners with a unit label, an integer spinner, and a combo of ZoomLevel
 * values that is added only when the running Application is a QViewletBuilderApp. onLoad copies
 * the document's PageSettings into the controls, dividing the stored ints by 1000 for the decimal
 * spinners. onSave writes the values back, multiplying by 1000 and truncating. The constructor
 * must run first because it assigns the control fields these methods use. modeCombo stays null
 * when the mode panel is skipped, so both methods check it before use.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageSettings;
import com.lorrodor.shasta.diagram.ZoomLevel;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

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
 * The SettingsPage callbacks act on the PageSettings returned by the document's getBorders.
 */
public class TimingPanel extends JPanel implements SettingsPage
{
    /**
     * Resolved once in the static block and shared by every instance.
     */
    private static final String delayBorderTitle;
    private static final String delayHeader;
    private static final String unitLabel;
    
    private static final String countBorderTitle;
    private static final String countHeader;
    private static final String countLabel;

    private static final String modeBorderTitle;
    private static final String modeHeader;
    
    private static final String timeoutBorderTitle;
    private static final String timeoutHeader;

    /**
     * Supplies spacing for the layout: the arrow button height sets vertical gaps, and the icon
     * width sets the gap between a spinner and its label.
     */
    private static final LayoutMetrics metrics;
    
    // children / outputs
    private JSpinner delaySpinner, countSpinner, timeoutSpinner;
    /**
     * Remains null unless createModePanel runs.
     */
    private JComboBox modeCombo;
    
    /**
     * Each resource key is passed through toXoredChars and then fromXoredChars before it is looked
     * up.
     */
    static
    {
        QResourceManager rm;

        rm = QResourceManager.getInstance();
        delayBorderTitle = rm.getString(fromXoredChars(toXoredChars("")));
        rm = QResourceManager.getInstance();
        delayHeader = rm.getString(fromXoredChars(toXoredChars("")));
        rm = QResourceManager.getInstance();
        unitLabel = rm.getString(fromXoredChars(toXoredChars("")));
        
        rm = QResourceManager.getInstance();
        countBorderTitle = rm.getString(fromXoredChars(toXoredChars("")));
        rm = QResourceManager.getInstance();
        countHeader = rm.getString(fromXoredChars(toXoredChars("")));
        rm = QResourceManager.getInstance();
        countLabel = rm.getString(fromXoredChars(toXoredChars("")));
        
        rm = QResourceManager.getInstance();
        modeBorderTitle = rm.getString(fromXoredChars(toXoredChars("")));
        rm = QResourceManager.getInstance();
        modeHeader = rm.getString(fromXoredChars(toXoredChars("")));
        
        rm = QResourceManager.getInstance();
        timeoutBorderTitle = rm.getString(fromXoredChars(toXoredChars("")));
        rm = QResourceManager.getInstance();
        timeoutHeader = rm.getString(fromXoredChars(toXoredChars("")));
        
        metrics = LayoutMetrics.getInstance();
    }

    /**
     * rows is passed to every header text area. The panel is a single column, with each subpanel
     * on its own row below the previous one.
     */
    public TimingPanel(int rows)
    {
        super();
    
        setLayout(new GridBagLayout());

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // The bottom inset puts a gap equal to one arrow button height under each subpanel.
        constraints.insets = new Insets(0, 0, metrics.getArrowButtonSize().height, 0);

        add(createDelayPanel(rows), constraints);
        constraints.gridy++;

        add(createCountPanel(rows), constraints);
        constraints.gridy++;

        // The mode panel appears only for this application type, so for any other application the
        // timeout panel takes its row.
        if (Application.getInstance() instanceof QViewletBuilderApp)
        {
            add(createModePanel(rows), constraints);
            constraints.gridy++;
        }

        add(createTimeoutPanel(rows), constraints);
        constraints.gridy++;
        
        // The trailing glue takes all extra vertical space, which keeps the subpanels packed at
        // the top.
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createVerticalGlue(), constraints);
    }

    /**
     * Row 0 holds the header across three columns. Row 1 holds the spinner, the unit label and a
     * stretching glue. GridBagLayout copies the constraints on each add, so gc can be changed
     * freely between adds.
     */
    private JComponent createDelayPanel(int rows)
    {
        final JPanel subpanel = new JPanel(new GridBagLayout());

        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = 3;
        subpanel.add(ComponentFactory.createTextArea(delayHeader, rows), gc);
        gc.gridy++;
        
        // Setting this only after the header is added makes the gap fall above the input row
        // alone.
        gc.insets.top = metrics.getArrowButtonSize().height;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = 1;
    
        delaySpinner = ComponentFactory.createSpinner();
        // The Double model, from 0 to 9999 in steps of 1, matters: onSave casts this value to
        // Double.
        delaySpinner.setModel(new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1)));
        // editorPattern formats the shown number, and the text field is widened to five columns.
        final JSpinner.NumberEditor editor = new JSpinner.NumberEditor(delaySpinner, editorPattern);
        ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
        delaySpinner.setEditor(editor);
        subpanel.add(delaySpinner, gc);
        gc.gridx++;
    
        gc.insets.left = metrics.getIconSize().width;
        subpanel.add(new JLabel(unitLabel), gc);
        gc.gridx++;
        
        gc.insets.left = 0;
        // The glue absorbs the extra width, so the spinner and label stay at the left.
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        subpanel.add(Box.createGlue(), gc);
        
        subpanel.setBorder(ComponentFactory.createTitledBorder(
            delayBorderTitle));

        return subpanel;
    }
    
    /**
     * Same layout as the delay panel, but the spinner holds ints.
     */
    private JComponent createCountPanel(int rows)
    {
        final JPanel subpanel = new JPanel(new GridBagLayout());

        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = 3;
        subpanel.add(ComponentFactory.createTextArea(countHeader, rows), gc);
        gc.gridy++;

        gc.insets.top = metrics.getArrowButtonSize().height;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = 1;

        countSpinner = ComponentFactory.createSpinner();
        // The int model runs from 0 to 9999 in steps of 10. onSave casts this value to Integer, so
        // it must stay an int model.
        countSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 10));
        subpanel.add(countSpinner, gc);
        gc.gridx++;

        gc.insets.left = metrics.getIconSize().width;
        subpanel.add(new JLabel(countLabel), gc);
        gc.gridx++;

        gc.insets.left = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        subpanel.add(Box.createGlue(), gc);

        subpanel.setBorder(ComponentFactory.createTitledBorder(
            countBorderTitle));

        return subpanel;
    }

    /**
     * Uses two columns because the input row has only the combo and the glue.
     */
    private JComponent createModePanel(int rows)
    {
        final JPanel subpanel = new JPanel(new GridBagLayout());

        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = 2;
        subpanel.add(ComponentFactory.createTextArea(modeHeader, rows), gc);
        gc.gridy++;

        gc.insets.top = metrics.getArrowButtonSize().height;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = 1;

        modeCombo = new JComboBox(ZoomLevel.VALUES);
        // The renderer is handed this panel as its owner.
        modeCombo.setRenderer(new ModeRenderer(this));
        subpanel.add(modeCombo, gc);
        gc.gridx++;

        gc.insets.left = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        subpanel.add(Box.createGlue(), gc);

        subpanel.setBorder(ComponentFactory.createTitledBorder(
            modeBorderTitle));

        return subpanel;
    }

    /**
     * Same layout as the delay panel, and it reuses the same unit label.
     */
    private JComponent createTimeoutPanel(int rows)
    {
        final JPanel subpanel = new JPanel(new GridBagLayout());

        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = 3;
        subpanel.add(ComponentFactory.createTextArea(timeoutHeader, rows), gc);
        gc.gridy++;

        gc.insets.top = metrics.getArrowButtonSize().height;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = 1;

        timeoutSpinner = ComponentFactory.createSpinner();
        timeoutSpinner.setModel(new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1)));
        final JSpinner.NumberEditor editor = new JSpinner.NumberEditor(timeoutSpinner, editorPattern);
        ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
        timeoutSpinner.setEditor(editor);
        subpanel.add(timeoutSpinner, gc);
        gc.gridx++;

        gc.insets.left = metrics.getIconSize().width;
        subpanel.add(new JLabel(unitLabel), gc);
        gc.gridx++;

        gc.insets.left = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        subpanel.add(Box.createGlue(), gc);

        subpanel.setBorder(ComponentFactory.createTitledBorder(
            timeoutBorderTitle));

        return subpanel;
    }
    
    /**
     * Nothing to prepare; all state is read in onLoad.
     */
    @Override
    public void onOpen(PageDocument doc)
    {
    }

    /**
     * For example, a stored width of 1500 shows as 1.5 in the delay spinner.
     */
    @Override
    public void onLoad(PageDocument doc)
    {
        final PageSettings fills = doc.getBorders();

        delaySpinner.setValue(new Double(fills.getWidth() / 1000.0));
        countSpinner.setValue(new Integer(fills.getHeight()));
        timeoutSpinner.setValue(new Double(fills.getLimit() / 1000.0));
        // The null check covers pages built without the mode panel.
        if (modeCombo != null) modeCombo.setSelectedItem(fills.getKind());
    }
    
    /**
     * Casting to int truncates, so 1.5 is stored as 1500, while 0.0005 becomes 0. The spinner
     * maximum of 9999 gives at most 9,999,000, which fits in an int.
     */
    @Override
    public void onSave(PageDocument doc)
    {
        final PageSettings fills = doc.getBorders();

        fills.setWidth((int) (((Double) delaySpinner.getValue()).doubleValue() * 1000.0));
        fills.setHeight(((Integer) countSpinner.getValue()).intValue());
        fills.setLimit((int) (((Double) timeoutSpinner.getValue()).doubleValue() * 1000.0));
        // When the combo is absent, the stored kind is left unchanged.
        if (modeCombo != null) fills.setKind((ZoomLevel) modeCombo.getSelectedItem());
    }

    /**
     * Accepts every state; the spinner models already limit the values to their ranges.
     */
    @Override
    public boolean onValidate(PageDocument doc)
    {
        return true;
    }
    
    /**
     * Nothing to release.
     */
    @Override
    public void onClose(PageDocument doc)
    {
    }
    
    /**
     * This initializer runs after the static block, in textual order, but still before any
     * instance is built, so the constructor always sees it set. The static block does not read it.
     */
    private static final String editorPattern = fromXoredChars(toXoredChars(""));

    /**
     * Only a one-character string is changed, XORed with 39; any other string's characters come
     * back unchanged.
     */
    private static char [] toXoredChars(String s) {
        char [] chars = s.toCharArray();
        if (chars.length == 1) chars[0] = (char) (39 ^ ((int) chars[0]));
        return chars;
    } //end toXoredChars

    // Decodes with a key that repeats every five characters
    private static String fromXoredChars(char [] chars) {
        // Works in place on the given array, so the caller's array is overwritten. XOR with the
        // same key reverses itself, so position i is restored by applying the key for i % 5 again.
        for (int i = 0, n = chars.length; i < n; i++) {
            final int key;
            switch (i % 5) {
                case 0: key = 84; break;
                case 1: key = 115; break;
                case 2: key = 20; break;
                case 3: key = 8; break;
                default: key = 39; break;
            }
            chars[i] = (char) (((int) chars[i]) ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
