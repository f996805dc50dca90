/*
 * Builds a settings page where the user picks an audio quality from four mutually exclusive radio
 * buttons, each followed by an indented summary, plus a checkbox that turns a chosen quality into
 * its stereo variant. Through the ItemEditor methods, loadFrom pushes a project's layout value
 * into the controls via setSelectedMode, and saveTo reads it back via selectedMode. Between those
 * calls the radio group and the checkbox hold the panel's state. The panel listens to its own
 * radio buttons so it can grey out the checkbox while the off option is selected.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.AudioQuality;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ModePanel extends JPanel implements ItemEditor, ActionListener {
    /**
     * Prepended to the debug line that selectedMode writes.
     */
    private static final String     logPrefix   = decode( toChars( "" ) );

    static final Logger         log         = LogManager.getLogger( decode( toChars( "" ) ) );

    /**
     * Resolved once at class load through the resource manager and shown as the wrapped intro text
     * in the top row.
     */
    private static String           label               = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
    private static String           checkBoxLabel       = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
    private static final ThemeMetrics   metrics     = ThemeMetrics.getInstance();

    /**
     * The first three buttons stand for the high, mid and low qualities; their mono or stereo form
     * is decided by the checkbox.
     */
    private JRadioButton        optionOneButton;
    private JRadioButton        optionTwoButton;
    private JRadioButton        optionThreeButton;
    private JRadioButton        noneButton;

    /**
     * When ticked, a chosen quality is saved as its stereo value instead of its mono value.
     */
    private JCheckBox           flagCheckBox;

    /**
     * Stacks one component per grid row: the intro in row 0, button and summary pairs in rows 1 to
     * 8, the checkbox in row 9 and glue in row 10. labelWidth is passed to every text area, so all
     * wrapped text shares one width.
     */
    public ModePanel( int labelWidth ) {
        super();
        // Grouping makes selecting one button deselect the others, so at most one quality is
        // selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        GridBagConstraints constraints = new GridBagConstraints();

        setLayout( new GridBagLayout() );

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add( ComponentFactory.createTextArea( label, labelWidth ), constraints );

        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        // This Insets object is later edited in place. That works because GridBagLayout keeps its
        // own copy of the constraints on each add, so an edit only affects components added
        // afterwards.
        constraints.insets = new Insets( metrics.getSmallSeparatorSize().height, 0, 0, 0 );
        optionOneButton = new JRadioButton( AudioQuality.HIGH_MONO.getTitle() );
        optionOneButton.addActionListener( this );
        buttonGroup.add( optionOneButton );
        add( optionOneButton, constraints );
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.insets.top = 0;
        // Indenting by the radio button width places each summary under its button's text instead
        // of at the left edge.
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add( ComponentFactory.createTextArea( AudioQuality.HIGH_MONO.getSummary(), labelWidth ), constraints );

        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        // The extra 5 pixels above each later button set it apart from the previous button's
        // summary.
        constraints.insets.top = metrics.getLabelSpacing().height + 5;
        constraints.insets.left = 0;
        optionTwoButton = new JRadioButton( AudioQuality.MID_MONO.getTitle() );
        optionTwoButton.addActionListener( this );
        buttonGroup.add( optionTwoButton );
        add( optionTwoButton, constraints );
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add( ComponentFactory.createTextArea( AudioQuality.MID_MONO.getSummary(), labelWidth ), constraints );

        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getLabelSpacing().height + 5;
        constraints.insets.left = 0;
        optionThreeButton = new JRadioButton( AudioQuality.LOW_MONO.getTitle() );
        optionThreeButton.addActionListener( this );
        buttonGroup.add( optionThreeButton );
        add( optionThreeButton, constraints );
        // Low mono is preselected, so a panel that is never loaded saves LOW_MONO, or LOW_STEREO
        // if the box is ticked.
        optionThreeButton.setSelected( true );
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add( ComponentFactory.createTextArea( AudioQuality.LOW_MONO.getSummary(), labelWidth ), constraints );

        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getLabelSpacing().height + 5;
        constraints.insets.left = 0;
        noneButton = new JRadioButton( AudioQuality.OFF.getTitle() );
        noneButton.addActionListener( this );
        buttonGroup.add( noneButton );
        add( noneButton, constraints );
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add( ComponentFactory.createTextArea( AudioQuality.OFF.getSummary(), labelWidth ), constraints );

        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getLabelSpacing().height + 5;
        constraints.insets.left = 0;
        flagCheckBox = new JCheckBox( checkBoxLabel );
        // No listener is attached to the checkbox; its state is only read when selectedMode runs.
        add( flagCheckBox, constraints );

        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        // The glue takes all spare vertical space because of weighty 1.0, so the rows stay packed
        // at the top.
        add( Box.createGlue(), constraints );
    }

    /**
     * Maps the selected button and the checkbox to one AudioQuality value; for example, the second
     * button with the box ticked gives MID_STEREO.
     */
    private AudioQuality selectedMode() {
        // Stays OFF when the none button is selected, whatever the checkbox shows.
        AudioQuality mode = AudioQuality.OFF;
        if ( optionOneButton.isSelected() ) {
            mode = flagCheckBox.isSelected() ? AudioQuality.HIGH_STEREO : AudioQuality.HIGH_MONO;
        }
        else if ( optionTwoButton.isSelected() ) {
            mode = flagCheckBox.isSelected() ? AudioQuality.MID_STEREO : AudioQuality.MID_MONO;
        }
        else if ( optionThreeButton.isSelected() ) {
            mode = flagCheckBox.isSelected() ? AudioQuality.LOW_STEREO : AudioQuality.LOW_MONO;
        }
        log.debug( logPrefix + mode );
        return mode;
    }

    /**
     * Selects the radio button whose quality matches mode, in mono or stereo form, and ticks the
     * checkbox only for the three stereo values.
     */
    private void setSelectedMode( AudioQuality mode ) {
        if ( ( mode == AudioQuality.HIGH_MONO ) || ( mode == AudioQuality.HIGH_STEREO ) ) {
            optionOneButton.setSelected( true );
            flagCheckBox.setSelected( ( mode == AudioQuality.HIGH_STEREO ) || ( mode == AudioQuality.MID_STEREO ) || ( mode == AudioQuality.LOW_STEREO ) );
        }
        else if ( ( mode == AudioQuality.MID_MONO ) || ( mode == AudioQuality.MID_STEREO ) ) {
            optionTwoButton.setSelected( true );
            flagCheckBox.setSelected( ( mode == AudioQuality.HIGH_STEREO ) || ( mode == AudioQuality.MID_STEREO ) || ( mode == AudioQuality.LOW_STEREO ) );
        }
        else if ( ( mode == AudioQuality.LOW_MONO ) || ( mode == AudioQuality.LOW_STEREO ) ) {
            optionThreeButton.setSelected( true );
            flagCheckBox.setSelected( ( mode == AudioQuality.HIGH_STEREO ) || ( mode == AudioQuality.MID_STEREO ) || ( mode == AudioQuality.LOW_STEREO ) );
        }
        else if ( mode == AudioQuality.OFF ) {
            // setSelected does not fire an action event, so actionPerformed does not run here and
            // the checkbox is disabled directly.
            noneButton.setSelected( true );
            flagCheckBox.setEnabled( false );
        }
        // This final assignment sets the checkbox for every input. A value that matches no branch
        // leaves the radio selection unchanged and clears the box.
        flagCheckBox.setSelected( ( mode == AudioQuality.HIGH_STEREO ) || ( mode == AudioQuality.MID_STEREO ) || ( mode == AudioQuality.LOW_STEREO ) );
    }

    @Override
    public void onShow( Document2 project ) {
    }

    @Override
    public void loadFrom( Document2 project ) {
        // The project's layout value drives both the radio selection and the checkbox.
        setSelectedMode( project.getLayout() );
    }

    @Override
    public void saveTo( Document2 project ) {
        // Stores whatever selectedMode derives from the current controls.
        project.setLayout( selectedMode() );
    }

    @Override
    public boolean isValid( Document2 project ) {
        // Always accepted, since any combination of controls maps to an AudioQuality.
        return true;
    }

    @Override
    public void onHide( Document2 project ) {
    }

    @Override
    public void actionPerformed( ActionEvent ae ) {
        // Runs only on a click of one of the four radio buttons. The stereo choice only applies to
        // a real quality, so the checkbox is enabled whenever the selection is not none.
        flagCheckBox.setEnabled( !noneButton.isSelected() );
        invalidate();
        repaint();
    }

    // Turns an encoded literal into chars; a single char is pre-masked.
    private static char[] toChars( String s ) {
        // toCharArray returns a fresh array, so the in-place edits below never touch the string
        // itself.
        char[] chars = s.toCharArray();
        if ( chars.length == 1 ) {
            // A one-char literal is masked here first and then masked again by decode.
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Decodes an encoded literal with a repeating five-value XOR key.
    private static String decode( char[] chars ) {
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            // The key cycles with the index, so index 7 uses the case 2 key and index 10 uses the
            // case 0 key.
            switch ( i % 5 ) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        // Interning returns the pooled instance for equal text.
        return new String( chars ).intern();
    }
}
