/*
 * A modal dialog for editing a resolution's name, width and height. A caller fills the fields from
 * a QResolution with loadResolution and shows the dialog. It then writes the edited values back
 * with updateResolution. accept keeps the dialog open while the trimmed name is empty or either
 * size is not positive. The name field and both spinners are created only in createContent, so
 * loadResolution and updateResolution need that content to exist first.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class ResolutionDialog2
    extends TwoButtonDialog
    {

    // ===========================================================
    // Static Constants
    // ===========================================================

    private static final String dialogTitle = QResourceManager.getInstance().getString( decode( "" ) );
    /**
     * All labels and the error text are looked up in the resource manager once, when the class
     * loads.
     */
    private static final String nameLabel = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String sizeLabel = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String byLabel = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String nameErrorMessage = QResourceManager.getInstance().getString( decode( "" ) );

    // ===========================================================
    // Member Variables
    // ===========================================================

    private JTextField nameField;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ResolutionDialog2( Frame parent )
        { super( parent, dialogTitle, true ); }

    public ResolutionDialog2( Dialog parent )
        { super( parent, dialogTitle, true ); }

    // ===========================================================
    // Own Methods
    // ===========================================================

    public void loadResolution( QResolution res )
        {
        // The width and height autobox to Integer, which matches the Integer models from
        // createContent that updateResolution and accept cast back.
        this.nameField.setText( res.getName() );

        this.widthSpinner.setValue( res.getSize().width );
        this.heightSpinner.setValue( res.getSize().height );
        }

    public void updateResolution( QResolution res )
        {
        // The name is stored as typed. accept checks only the trimmed text, so leading or trailing
        // spaces reach the resolution.
        res.setName( this.nameField.getText() );

        // These casts rely on the spinner models holding Integer values, as built with int
        // arguments in createContent.
        int w = ((Integer)this.widthSpinner.getValue()).intValue();
        int h = ((Integer)this.heightSpinner.getValue()).intValue();

        res.setSize( new Dimension( w, h ) );
        }

    @Override
    public void accept()
        {
        // Trimming makes a name made only of spaces count as empty. A blank name at 800 by 600 is
        // rejected, and so is the name "HD" at 0 by 600. Both failures show the same message.
        String name = this.nameField.getText().trim();
        int w = ((Integer)this.widthSpinner.getValue()).intValue();
        int h = ((Integer)this.heightSpinner.getValue()).intValue();

        if ( StringUtils2.isEmpty( name ) || w <= 0 || h <= 0 )
            {
            // Returning before super.accept keeps the dialog open, so the fields can be corrected.
            Dialogs.showError( nameErrorMessage, this );
            return;
            }

        super.accept();
        }

    @Override
    protected JComponent createContent()
        {
        // The grid has five columns. Row 0 holds the name label and a name field spanning columns
        // 1 to 4. Row 1 holds the size label, the width spinner, the "by" label, the height
        // spinner and a glue cell.
        JPanel uiPanel = new JPanel( new GridBagLayout() );

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        uiPanel.add( new JLabel( nameLabel ), c );

        c.gridx = 1;
        // The theme's vertical gap is reused here as the horizontal space between each label and
        // its control.
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        c.gridwidth = 4;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        this.nameField = new JTextField( 30 );
        uiPanel.add( this.nameField, c );

        c.gridx = 0;
        c.gridy = 1;
        // The constraints object carries over from row 0, so its left inset, span, fill and weight
        // are reset before row 1 is laid out.
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        uiPanel.add( new JLabel( sizeLabel ), c );

        c.gridx = 1;
        // ipady adds two pixels of height to the spinners only. The "by" label resets it to 0, and
        // the height spinner sets it again.
        c.ipady = 2;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        this.widthSpinner = ComponentFactory.createSpinner();
        // The range is 0 to 2000 in steps of 1, starting at 0. Since accept rejects 0, a positive
        // size must be entered unless loadResolution supplied one.
        this.widthSpinner.setModel(
            new SpinnerNumberModel( 0, 0, 2000, 1 )
            );
        uiPanel.add( this.widthSpinner, c );

        c.gridx = 2;
        c.ipady = 0;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        uiPanel.add( new JLabel( byLabel ), c );

        c.gridx = 3;
        c.ipady = 2;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        this.heightSpinner = ComponentFactory.createSpinner();
        this.heightSpinner.setModel(
            new SpinnerNumberModel( 0, 0, 2000, 1 )
            );
        uiPanel.add( this.heightSpinner, c );

        // The glue takes all spare width with weight 1, so the size controls stay packed to the
        // left.
        c.gridx = 4;
        c.insets.left = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        uiPanel.add( Box.createGlue(), c );

        return ( uiPanel );
        }

    // ===========================================================
    // Static "Constant String" Methods
    // ===========================================================

    private static char[] toChars( String S_ )
        { return ( S_.toCharArray() ); }

    /**
     * Each character is XORed with one of five fixed keys, picked by index modulo 5, and the
     * result is interned. Here toChars does no extra step for one-character input.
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
                    x = 0x34;
                    break;
                case 1:
                    x = 0x0D;
                    break;
                case 2:
                    x = 0x4B;
                    break;
                case 3:
                    x = 0x73;
                    break;
                default:
                    x = 0x10;
                    break;
                }
            C[i] = (char)( c ^ x );
            }
        return ( new String( C ).intern() );
        }

}
