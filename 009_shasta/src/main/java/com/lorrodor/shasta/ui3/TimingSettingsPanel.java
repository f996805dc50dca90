/*
 * Builds an editor page with two titled sections, each a wrapped heading above a number spinner
 * and a unit label. The two spinners map to the width and height of the PageSettings returned by
 * the document's getBorders. The first spinner edits a decimal value: loadFrom shows the stored
 * width divided by 1000, and saveTo multiplies it back by 1000. The second spinner edits the
 * height as an integer. The section text is looked up from encoded resource keys at class load,
 * and the static block decodes the delay editor's number pattern before any instance is built.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.PageSettings;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel that makes the timing settings of a document visible and editable.
 **/
public class TimingSettingsPanel extends JPanel implements EntityEditor {
    /**
     * These six strings are resolved once at class load through the shared ResourceManager, so
     * they keep the locale that was active at that moment.
     */
    private static final String firstTitle = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String firstHeading = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String firstUnit = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String secondTitle = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String secondHeading = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String secondUnit = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final DialogMetrics layoutMetrics = DialogMetrics.getInstance();
    
    /**
     * Its model holds Double values, and loadFrom and saveTo depend on that type.
     */
    private JSpinner delaySpinner;
    /**
     * Its model holds Integer values, which saveTo casts directly.
     */
    private JSpinner countSpinner;
    /**
     * Decimal format pattern for the delay editor, set in the static block below.
     */
    private static String editorPattern;
    
    /**
     * Creates a new timing settings panel.
     * @param fieldWidth the width passed to the wrapped headings
     **/
    public TimingSettingsPanel(int fieldWidth) {
        super();
        setLayout(new GridBagLayout());

        // One constraints object serves both sections and the glue. The bottom inset of one
        // checkbox height is kept on all three adds, which spaces the sections apart.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, layoutMetrics.getCheckBoxSize().height, 0);
        JComponent delayPart = buildDelaySection(fieldWidth);
        add(delayPart, constraints);
        
        constraints.gridy++;
        JComponent countPart = buildCountSection(fieldWidth);
        add(countPart, constraints);
        
        // Vertical glue in row 2 with weighty 1 takes the leftover height, so both sections stay
        // at the top.
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createVerticalGlue(), constraints);
    }

    /**
     * Row 0 holds the heading across three columns; row 1 holds the spinner, its unit label and a
     * glue filler.
     */
    private JComponent buildDelaySection(int fieldWidth) {
        JPanel section = new JPanel(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Spanning three columns lets the heading cover the spinner, unit and filler cells of the
        // next row.
        constraints.gridwidth = 3;
        JComponent legend = ComponentFactory.createWrappedTextArea(firstHeading, fieldWidth);
        section.add(legend, constraints);
        
        constraints.gridy++;
        constraints.insets.top = layoutMetrics.getCheckBoxSize().height;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        delaySpinner = ComponentFactory.createSpinner();
        // Values run from 0 to 9999 and the arrows step by 1. Because all the arguments are
        // Double, getValue returns a Double, which saveTo casts.
        SpinnerNumberModel model = new SpinnerNumberModel(
            new Double(0), new Double(0), new Double(9999), new Double(1));
        delaySpinner.setModel(model);
        // NumberEditor requires the spinner to already have a SpinnerNumberModel, so setModel must
        // come before this line.
        JSpinner.NumberEditor delayEditor = new JSpinner.NumberEditor(delaySpinner, editorPattern);
        // Five columns set the preferred width of the editor's text field.
        delayEditor.getTextField().setColumns(5);
        delaySpinner.setEditor(delayEditor);
        section.add(delaySpinner, constraints);
        
        constraints.gridx++;
        // The icon width sets the gap between the spinner and the unit label; the filler resets
        // the left inset to 0.
        constraints.insets.left = layoutMetrics.getIconSize().width;
        JComponent delayUnit = new JLabel(firstUnit);
        section.add(delayUnit, constraints);
        
        constraints.gridx++;
        constraints.insets.left = 0;
        // The filler's weightx 1 absorbs extra width in row 1, keeping the spinner and the label
        // at the left.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        Component filler = Box.createGlue();
        section.add(filler, constraints);
        
        Border border = new TitledBorder(firstTitle);
        // The empty border inside the titled border pads the content by the button insets.
        border = new CompoundBorder(border, new EmptyBorder(layoutMetrics.getButtonInsets()));
        section.setBorder(border);
        return section;
    }

    /**
     * Uses the same layout as the delay section, but with an integer spinner.
     */
    private JComponent buildCountSection(int fieldWidth) {
        JPanel section = new JPanel(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 3;
        JComponent legend = ComponentFactory.createWrappedTextArea(secondHeading, fieldWidth);
        section.add(legend, constraints);
        
        constraints.gridy++;
        constraints.insets.top = layoutMetrics.getCheckBoxSize().height;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        countSpinner = ComponentFactory.createSpinner();
        // The int arguments create an Integer model from 0 to 9999 that steps by 10; saveTo casts
        // its value to Integer.
        SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 9999, 10);
        countSpinner.setModel(model);
        section.add(countSpinner, constraints);
        
        constraints.gridx++;
        constraints.insets.left = layoutMetrics.getIconSize().width;
        JComponent countUnit = new JLabel(secondUnit);
        section.add(countUnit, constraints);
        
        constraints.gridx++;
        constraints.insets.left = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        Component filler = Box.createGlue();
        section.add(filler, constraints);
        
        Border border = new TitledBorder(secondTitle);
        border = new CompoundBorder(border, new EmptyBorder(layoutMetrics.getButtonInsets()));
        section.setBorder(border);
        return section;
    }

    /**
     * Prepares the editor for the specified document.
     * @param document the document of interest
     **/
    public void prepare(PageDocument document) {
    }
    
    /**
     * Initializes the editor with the given document settings.
     * @param document the document whose settings are to be edited
     **/
    public void loadFrom(PageDocument document) {
        // getBorders supplies the PageSettings whose width and height these two spinners edit.
        PageSettings borders = document.getBorders();
        // The width is divided by 1000.0, so a stored 2500 shows as 2.5; the Double type matches
        // the spinner's model.
        Double delayAmount = new Double(borders.getWidth() / 1000.0);
        delaySpinner.setValue(delayAmount);
        Integer countAmount = new Integer(borders.getHeight());
        countSpinner.setValue(countAmount);
    }

        
    /**
     * Saves the panel state into the given document settings object.
     * @param document the document whose settings are to be updated
     */
    public void saveTo(PageDocument document) {
        PageSettings borders = document.getBorders();
        Double delayAmount = (Double)delaySpinner.getValue();
        // Multiplying by 1000 and casting truncates toward zero: 2.5 gives 2500 and 0.0019 gives
        // 1, so digits past the third decimal are lost.
        borders.setWidth((int)(1000 * delayAmount.doubleValue()));
        Integer countAmount = (Integer)countSpinner.getValue();
        borders.setHeight(countAmount.intValue());
    }
        
    /**
     * Checks whether the settings of this panel are valid
     * @param document the document whose settings must be checked
     */
    public boolean isValid(PageDocument document) {
        return true;
    }
        
    /**
     * Finishes editing the given document.
     * @param document the document of interest
     */
    public void release(PageDocument document) {
    }

    static {
        // Runs after the string fields above are initialized and before any constructor, so
        // editorPattern is set by the time buildDelaySection uses it.
        editorPattern = xorToString(toXorChars(""));
    }

    /**
     * Splits an encoded string into characters, adjusting single-character input.
     */
    private static char[] toXorChars(String s)
    {
        // Only a one-character string is XORed here, with 0x51; strings of any other length pass
        // through unchanged.
        char[] xorChars = s.toCharArray();
        if (xorChars.length == 1)
            xorChars[0] ^= 0x0051;
        return xorChars;
    }

    /**
     * Decodes the given characters with a repeating five-value key.
     */
    private static String xorToString(char[] xorChars)
    {
        int len = xorChars.length;
        // Each character is XORed in place with one of five keys chosen by its index modulo 5; for
        // example, index 5 gives 0 and key 0x2B. These keys differ from the ones in the locale
        // panel.
        for (int i = 0; i < len; i++)
        {
            switch (i%5)  //xorOffset
            {
                case 0:
                    xorChars[i] ^= 0x002B;
                    break;
                case 1:
                    xorChars[i] ^= 0x004E;
                    break;
                case 2:
                    xorChars[i] ^= 0x003D;
                    break;
                case 3:
                    xorChars[i] ^= 0x0044;
                    break;
                default:
                    xorChars[i] ^= 0x0051;
                    break;
            }
        }
        // Interning returns the pooled copy of the decoded string, so equal results share one
        // object.
        return new String(xorChars).intern();
    }
}
