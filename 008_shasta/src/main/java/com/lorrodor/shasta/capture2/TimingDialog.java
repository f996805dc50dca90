/*
 * A two-button dialog that edits a duration and a single on/off choice. createContent stacks two
 * titled panels in one column. The first has a label, a number spinner and a unit label, and the
 * second has a checkbox. Callers pass and read durations 1000 times the spinner's value:
 * setDuration divides by 1000 for display, and getDuration multiplies back. The spinner and
 * checkbox exist only after createContent has run, so the setters and getters need the content
 * built first.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class TimingDialog
    extends TwoButtonDialog
    {

    // ===========================================================
    // Static Constants
    // ===========================================================

    private static final String decimalPattern = decode( "" );

    // ===========================================================
    // Shared Elements
    // ===========================================================

    private JSpinner durationSpinner;
    /**
     * Both controls are created in the panel builders below and hold the dialog's state, read back
     * through the accessors.
     */
    private JCheckBox enabledCheckBox;

    /**
     * The labels and title are resolved once at class load, and dialogTitle also heads the
     * checkbox panel.
     */
    private static final String spinnerTitle = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String spinnerLabel = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String unitLabel = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String dialogTitle = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String checkBoxLabel = QResourceManager.getInstance().getString( decode( "" ) );

    // ===========================================================
    // Constructor
    // ===========================================================

    public TimingDialog( Dialog parent, boolean model )
        {
        // The boolean is passed through unchanged as the superclass's third argument.
        super( parent, dialogTitle, model );
        }

    // ===========================================================
    // Methods for super-class TwoButtonDialog
    // ===========================================================

    @Override
    protected JComponent createContent()
        {
        JPanel uiPanel = new JPanel();
        uiPanel.setLayout( new GridBagLayout() );

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        // The constraints object is reused for the second row, so each of the two panels gets a
        // section-height gap above it.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        uiPanel.add( createSpinnerPanel(), c );

        ++c.gridy;
        uiPanel.add( createCheckBoxPanel(), c );

        return ( uiPanel );
        }

    private JPanel createSpinnerPanel()
        {
        JPanel panel = new JPanel( new GridBagLayout() );
        // One row holds the label, the spinner and the unit label, built left to right by
        // incrementing gridx.
        panel.setBorder( ComponentFactory.createTitledBorder( spinnerTitle ) );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add( new JLabel( spinnerLabel ), c );

        this.durationSpinner = ComponentFactory.createSpinner();
        // Double bounds make the spinner hold Double values, which getDuration casts. The range is
        // 0 to 9999 in steps of 1. Through setDuration, a caller value of 9,999,000 maps to the
        // top of that range.
        this.durationSpinner.setModel(
            new SpinnerNumberModel(
                new Double( 0 ),
                new Double( 0 ),
                new Double( 9999 ),
                new Double( 1 ) )
            );

        // The custom editor formats the value with decimalPattern, and its text field is set to
        // five columns wide.
        JSpinner.NumberEditor editor =
            new JSpinner.NumberEditor( this.durationSpinner, decimalPattern );
        ( (JSpinner.DefaultEditor)editor ).getTextField().setColumns( 5 );

        this.durationSpinner.setEditor( editor );

        // The spinner takes no extra width and keeps its preferred size.
        c.gridx++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add( this.durationSpinner, c );

        // Only the unit label's cell has weight, so all spare width goes there and the label and
        // spinner stay at the left.
        c.gridx++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add( new JLabel( unitLabel ), c );

        return ( panel );
        }

    private JPanel createCheckBoxPanel()
        {
        JPanel panel = new JPanel( new GridBagLayout() );
        // The checkbox sits alone in a titled panel, filling its row from the line start.
        panel.setBorder( ComponentFactory.createTitledBorder( dialogTitle ) );

        this.enabledCheckBox = new JCheckBox( checkBoxLabel );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add( this.enabledCheckBox, c );

        return ( panel );
        }

    // ===========================================================
    // Own Methods
    // ===========================================================

    public void setDuration( double duration )
        { this.durationSpinner.setValue( duration / 1000.0d ); }

    /**
     * setDuration divides by 1000, so 2500 shows as 2.5. This method multiplies back, returning
     * 2500.0 for that same spinner value.
     */
    public double getDuration()
        { return ( ( ( (Double)this.durationSpinner.getValue() ).doubleValue() ) * 1000.0 ); }

    /**
     * Sets the checkbox state directly and fires no validation.
     */
    public void setChecked( boolean checked )
        { this.enabledCheckBox.setSelected( checked ); }

    /**
     * Returns the checkbox state as last set, whether by the user or by setChecked.
     */
    public boolean isChecked()
        { return ( this.enabledCheckBox.isSelected() ); }

    // ===========================================================
    // Static "Constant String" Methods
    // ===========================================================

    private static char[] toChars( String S_ )
        {
        // For one-character input only, that character is first XORed with the key decode uses at
        // every fifth position.
        char[] C = S_.toCharArray();
        if ( C.length == 1 )
            C[ 0 ] = (char)( C[ 0 ] ^ 0x2A );
        return ( C );
        }

    /**
     * Each character is XORed with one of five fixed keys, picked by index modulo 5, and the
     * result is interned.
     */
    private static String decode( String S_ )
        {
        char[] C = toChars( S_ );
        for ( int i = 0; i < C.length; i++ )
            {
            char c = C[i];
            int x = 0;
            switch ( i % 5 )
                {
                case 0:
                    x = 0x38;
                    break;
                case 1:
                    x = 0x0D;
                    break;
                case 2:
                    x = 0x06;
                    break;
                case 3:
                    x = 0x61;
                    break;
                default:
                    x = 0x2A;
                    break;
                }
            C[i] = (char)( c ^ x );
            }
        return ( new String( C ).intern() );
        }

}
