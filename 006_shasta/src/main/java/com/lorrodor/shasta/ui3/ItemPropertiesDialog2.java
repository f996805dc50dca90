/*
 * Builds a three-button dialog for viewing and editing a Page, laid out as stacked titled
 * sections. createContent builds a name field, a duration spinner with a unit label and a
 * checkbox, plus a read-only section only when the application reports its system flag. setItem
 * copies a page's values into those controls and updateItem writes the name, span and checkbox
 * state back. Both dereference nameField, durationSpinner and optionCheckBox without checks, so
 * createContent must have built them first. The page holds durations in thousandths, which the
 * spinner shows divided by 1000, and every label is produced at class load by the class's own
 * character decoding.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class ItemPropertiesDialog2 extends ThreeButtonDialog  {

    /**
     * Each label is resolved once at class load by decoding a key with the private helpers and
     * looking it up in the resource manager singleton.
     */
    private static final String dialogTitle  = QResourceManager.getInstance().getString( 
    decodeString(decodeChars("")));
   
    private static final String nameGroupTitle  = QResourceManager.getInstance().getString(
    decodeString(decodeChars("")));
    
    private static final String durationGroupTitle  = QResourceManager.getInstance().getString(
    decodeString(decodeChars("")));
       
    private static final String durationLabel  = QResourceManager.getInstance().getString( 
    decodeString(decodeChars("")));
   
    private static final String unitLabel  = QResourceManager.getInstance().getString(  
    decodeString(decodeChars("")));

    private static final String optionGroupTitle  = QResourceManager.getInstance().getString(
    decodeString(decodeChars("")));
    
    private static final String optionLabel  = QResourceManager.getInstance().getString(
    decodeString(decodeChars("")));
    
    /**
     * pathField and sizeField are assigned only in createPathPanel, so they stay null when that
     * section is not built, which is why setItem tests them.
     */
    private JTextField pathField;
    private JTextField sizeField;
    private JTextField nameField;
   
    private JSpinner durationSpinner ;
    private JCheckBox optionCheckBox;


    /**
     * Filled once by the static block: entries 0 and 1 label the two rows of the path panel, 2 is
     * its border title, 3 is the text shown when a page has no host, and 4 is the spinner's number
     * format pattern.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        decoded[0] = decodeString(decodeChars(""));

        decoded[1] = decodeString(decodeChars(""));

        decoded[2] = decodeString(decodeChars(""));

        decoded[3] = decodeString(decodeChars(""));

        decoded[4] = decodeString(decodeChars(""));

        strings = decoded;
    }
    
    /**
     * The title is the decoded dialogTitle constant; parent and modality pass straight to the base
     * dialog.
     */
    public ItemPropertiesDialog2( Frame parent, boolean modal )   {
        super( parent, dialogTitle, modal );
    }

    public void setItem(Page item) {
        if (pathField != null) {
            // A page without a host shows the fixed strings[3] text instead of a host name.
            if (item.getHost() == null) {
               pathField.setText(strings[3]);
               if(LoggerFactory.stopFlag != 0)
                  pathField.setText(item.getHost().getName());
            } else {
                pathField.setText(item.getHost().getName());
            }
        }
        if (sizeField != null) {
            // The node id is shown as decimal text in the field held by sizeField.
            sizeField.setText(Integer.toString(item.getNodeId()));
        }

        nameField.setText( item.getClassName() );
      
        // Page values are in thousandths, so a minimum duration of 500 and a span of 2500 become a
        // spinner minimum of 0.5 and a value of 2.5.
        double min = item.getMinimumDuration() / 1000.0;
        double selected = item.getSpan() / 1000.0;
      
        ((SpinnerNumberModel)durationSpinner.getModel()).setMinimum(new Double(min));
        durationSpinner.setValue(new Double(selected));
      
        optionCheckBox.setSelected(item.getSelected());
    }

    /**
     * Reverses the scaling in setItem by multiplying by 1000 and truncating with the int cast, so
     * 2.5 stores 2500 and 1.2345 stores 1234; the cast to Double holds because the spinner model
     * is built from Double values.
     */
    public void updateItem(Page item) {
        item.setName(nameField.getText());
        item.setSpan((int) (((Double)durationSpinner.getValue()).doubleValue() * 1000.0));
        item.setSelected(optionCheckBox.isSelected());
    }

    @Override
    protected JComponent createContent( )  {
        JPanel contentPane = new JPanel();
        contentPane.setLayout( new GridBagLayout() );
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;  
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
          
        if (Application.getInstance().hasSystemFlag()) {
            JPanel pathPanel = createPathPanel( );
            contentPane.add( pathPanel, gridBagConstraints );
            gridBagConstraints.gridy++;

            // The top inset is set only after the first section is added, so the first section has
            // no gap above it and each later one gets the theme's section spacing; without the
            // system flag, the assignment before the duration panel does the same job.
            gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        }
      
        JPanel namePanel = createNamePanel( );
        contentPane.add( namePanel, gridBagConstraints );
        gridBagConstraints.gridy++;
         
        gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      
        JPanel durationPanel = createDurationPanel( );
        contentPane.add( durationPanel, gridBagConstraints );
        gridBagConstraints.gridy++;

        JPanel optionPanel = createOptionPanel( );
        contentPane.add( optionPanel, gridBagConstraints );
    
        return contentPane;
    }
    
    /**
     * Builds a two-row grid with a label and a read-only field on each row: strings[0] with
     * sizeField, then strings[1] with pathField.
     */
    private JPanel createPathPanel( )    {
        JPanel pathPanel = new JPanel( new GridBagLayout());
        pathPanel.setBorder(DialogFactory.createTitledBorder(strings[2]));
      
        GridBagConstraints pathGridBagConstraints = new GridBagConstraints();
        pathGridBagConstraints.gridx = 0;
        pathGridBagConstraints.gridy = 0;
        pathGridBagConstraints.anchor = GridBagConstraints.LINE_START;
        pathPanel.add( new JLabel( strings[0]), pathGridBagConstraints );
      
        pathGridBagConstraints.gridx++;
        pathGridBagConstraints.weightx = 1.0;  
        pathGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        pathGridBagConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
      
        sizeField = new JTextField();
        sizeField.setEditable( false );
      
        pathPanel.add( sizeField, pathGridBagConstraints );
        // The shared constraints are reset for the label column, because weightx, fill and the
        // left inset were changed for the field column.
        pathGridBagConstraints.gridx = 0;
        pathGridBagConstraints.gridy++;
        pathGridBagConstraints.weightx = 0.0;
        pathGridBagConstraints.fill = GridBagConstraints.NONE;
        pathGridBagConstraints.insets.left = 0;
        // The top inset separates the second row from the first and stays in effect for its field.
        pathGridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        pathPanel.add( new JLabel( strings[1]), pathGridBagConstraints );
      
        pathGridBagConstraints.gridx++;
        pathGridBagConstraints.weightx = 1.0;
        pathGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        pathGridBagConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        pathField = new JTextField();
        pathField.setEditable( false );
        pathPanel.add( pathField, pathGridBagConstraints );
       
        return pathPanel;
    }
    
    private JPanel createNamePanel( )    {
        JPanel namePanel = new JPanel( new GridBagLayout());
        namePanel.setBorder(DialogFactory.createTitledBorder(nameGroupTitle));

        GridBagConstraints nameGridBagConstraints = new GridBagConstraints();
        nameGridBagConstraints.gridx = 0;
        nameGridBagConstraints.gridy = 0;
        nameGridBagConstraints.weightx = 1.0;
        nameGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameGridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // A 30-column field that stretches horizontally with the panel.
        nameField = new JTextField( 30 );
        
        namePanel.add( nameField, nameGridBagConstraints );
        return namePanel;
    }
   
    /**
     * Places the label, spinner and unit label on one row; only the unit label has weight, so the
     * spinner keeps its preferred width and the leftover space goes after the unit text.
     */
    private JPanel createDurationPanel( )    {
        JPanel durationPanel = new JPanel( new GridBagLayout());
        durationPanel.setBorder(DialogFactory.createTitledBorder(durationGroupTitle));

        GridBagConstraints durationGridBagConstraints = new GridBagConstraints();
        durationGridBagConstraints.gridx = 0;
        durationGridBagConstraints.gridy = 0;
        durationGridBagConstraints.anchor = GridBagConstraints.WEST;
        durationPanel.add( new JLabel( durationLabel ), durationGridBagConstraints );
      
        durationSpinner = DialogFactory.createSpinner();
       
        // The initial range 0 to 9999 in steps of 1 applies until setItem raises the minimum.
        durationSpinner.setModel( new SpinnerNumberModel(
                                  new Double(0),     // current value
                                  new Double(0),     // min
                                  new Double(9999),  // max
                                  new Double(1) ));  // step

        // strings[4] serves as the number format pattern for the editor, whose text field is set
        // five columns wide.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor( durationSpinner, strings[4] );
        ((JSpinner.DefaultEditor)editor).getTextField().setColumns( 5 );
     
        durationSpinner.setEditor( editor );
        durationGridBagConstraints.gridx++;
        durationGridBagConstraints.weightx = 0.0;  
        durationGridBagConstraints.fill = GridBagConstraints.NONE;
        durationGridBagConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        durationPanel.add( durationSpinner, durationGridBagConstraints );
    
        durationGridBagConstraints.gridx++;
        durationGridBagConstraints.weightx = 1.0;  
        durationGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        durationGridBagConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        durationPanel.add( new JLabel( unitLabel ), durationGridBagConstraints );
       
        return durationPanel;
    }
    
    /**
     * A single checkbox in its own titled section, which setItem and updateItem map to the page's
     * selected state.
     */
    private JPanel createOptionPanel( )    {
        JPanel optionPanel = new JPanel( new GridBagLayout());
        optionPanel.setBorder(DialogFactory.createTitledBorder(optionGroupTitle));
        optionCheckBox = new JCheckBox( optionLabel );

        GridBagConstraints optionGridBagConstraints = new GridBagConstraints();
        optionGridBagConstraints.gridx = 0;
        optionGridBagConstraints.gridy = 0;
        optionGridBagConstraints.weightx = 1.0;  
        optionGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionGridBagConstraints.anchor = GridBagConstraints.LINE_START;
        optionPanel.add( optionCheckBox, optionGridBagConstraints );
       
        return optionPanel;
    }
    /**
     * Turns the source into a char array; a one-character input first gets an extra XOR with 88,
     * so after decodeString it is combined with both the slot-0 and slot-4 keys, and an empty
     * input gives an empty array.
     */
    private static char[] decodeChars(String source)
    {
        char[] sourceChars = source.toCharArray();
        if (sourceChars.length == 1)
        {
            sourceChars[0] ^= 88;
        }
        return sourceChars;
    }

    /**
     * Decodes the array in place by XORing each char with a key picked by its index modulo 5, so
     * index 7 uses slot 2; the result is interned, so equal decoded values share one String
     * instance.
     */
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        int index = 0;
        while (index < length)
        {
            int pos = index;
            char c = chars[pos];
            int slot = index % 5;
            int key;
            if (slot == 0)
            {
                key = 107;
            }
            else if (slot == 1)
            {
                key = 44;
            }
            else if (slot == 2)
            {
                key = 87;
            }
            else if (slot == 3)
            {
                key = 116;
            }
            else
            {
                key = 88;
            }
            chars[pos] = (char) (c ^ key);

            index++;
        }
        return new String(chars).intern();
    }
}
