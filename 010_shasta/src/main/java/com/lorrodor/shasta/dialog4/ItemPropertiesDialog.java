/*
 * Shows a Page's properties in a dialog and lets the user edit them. The dialog has a read-only
 * source section (page id and document name), an editable title, a duration in seconds and one
 * checkbox. createMainComponent builds the panels and keeps their input components in fields.
 * populate copies page values into those components and applyTo writes them back, so both need
 * createMainComponent to have run first. The source section is built only when the application's
 * system flag is set, so its two fields can stay null. All label texts are set once in the static
 * initializers, either from QResourceManager or from the local texts table.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.ThreeButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

public class ItemPropertiesDialog extends ThreeButtonDialog {

    //- Title -----------------------------------------------------------------

    private static final String dialogTitle;

    //- Title panel - auto-layout variables -----------------------------------

    private static final String titleBorderText;

    //- Duration panel - auto-layout variables --------------------------------

    private static final String durationBorderText;
    /**
     * durationLabel goes to the left of the spinner and durationUnitLabel to its right, so the
     * user reads the value with its unit.
     */
    private static final String durationLabel;
    private static final String durationUnitLabel;

    //- Flag panel - auto-layout variables ------------------------------------

    private static final String flagBorderText;
    private static final String flagLabel;

    //- Source panel ----------------------------------------------------------

    private JTextField sourceField;

    //- Page index panel ------------------------------------------------------

    private JTextField indexField;

    //- Title panel -----------------------------------------------------------

    private JTextField titleField;

    //- Duration panel --------------------------------------------------------

    private JSpinner durationSpinner;

    //- Flag panel ------------------------------------------------------------

    private JCheckBox activeCheckBox;

    //- Manual layout text ----------------------------------------------------

    private static final String[] texts;
    static {
        // Slots by use: 0 is shown when a page has no document, 1 labels the source row, 2 titles
        // the source border, 3 labels the index row, and 4 is the number format pattern for the
        // duration spinner.
        String[] textArray = new String[5];

        //  0

        textArray[0] = unscramble( scramble(
                "" ) );

        //  1

        textArray[1] = unscramble( scramble(
                "" ) );

        //  2

        textArray[2] = unscramble( scramble(
                "" ) );

        //  3

        textArray[3] = unscramble( scramble(
                "" ) );

        //  4

        textArray[4] = unscramble( scramble(
                "" ) );

        texts = textArray;
    }
    static {
        //- Title -------------------------------------------------------------

        dialogTitle = QResourceManager.getInstance().getString( unscramble( scramble(
                "" ) ) );

        //- Title panel -------------------------------------------------------

        titleBorderText = QResourceManager.getInstance().getString( unscramble( scramble(
                "" ) ) );

        //- Duration panel ----------------------------------------------------

        durationBorderText = QResourceManager.getInstance().getString( unscramble( scramble(
                "" ) ) );

        // Each label text is looked up in QResourceManager under a key that
        // unscramble(scramble(...)) rebuilds from the literal beside it.
        durationLabel = QResourceManager.getInstance().getString( unscramble( scramble(
                "" ) ) );

        durationUnitLabel = QResourceManager.getInstance().getString( unscramble( scramble(
                "" ) ) );

        //- Flag panel --------------------------------------------------------

        flagBorderText = QResourceManager.getInstance().getString( unscramble( scramble(
                "" ) ) );

        flagLabel = QResourceManager.getInstance().getString( unscramble( scramble(
                "" ) ) );
    }

    //- Constructors ----------------------------------------------------------

    public ItemPropertiesDialog(Frame parent, boolean modal) {
        // dialogTitle is static and was set when the class loaded, so it is ready before the
        // superclass constructor uses it.
        super( parent, dialogTitle, modal );
    }

    //- Public methods --------------------------------------------------------

    public void populate(Page page) {
        // sourceField and indexField are null unless createMainComponent built the source panel,
        // which it does only when the system flag is set.
        if ( sourceField != null ) {
            // A page without a document shows the text in slot 0 in place of a document name.
            if ( page.getDocument() == null ) {
                sourceField.setText( texts[0] );
                if ( com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0 ) {
                    sourceField.setText( page.getDocument().getName() );
                }
            }
            else {
                sourceField.setText( page.getDocument().getName() );
            }
        }

        if ( indexField != null ) {
            // The page id is shown in decimal, read-only.
            indexField.setText( Integer.toString( page.getId() ) );
        }

        //- Title panel ---------------------------------------------------

        titleField.setText( page.getTitle() );

        //- Duration panel ------------------------------------------------

        double minimumDuration = page.resetLayout() / 1000.0;
        // Page lengths are held in milliseconds and the spinner works in seconds, so 2500 becomes
        // 2.5.
        double pageDuration = page.getLength() / 1000.0;

        ((SpinnerNumberModel) durationSpinner.getModel())
            .setMinimum( new Double( minimumDuration ) );

        // The minimum is set first so that the model's bounds reflect this page before its value
        // is shown.
        durationSpinner.setValue( new Double (pageDuration ) );

        //- Flag panel ----------------------------------------------------

        activeCheckBox.setSelected( page.isHighlighted() );
    }

    /**
     * Writes the title, the duration and the flag back to the page, and ignores the read-only
     * source fields. The spinner's seconds are turned back into milliseconds and the cast
     * truncates, so 1.2345 s becomes 1234 ms. The value is a Double because createDurationPanel
     * built the model from Doubles.
     */
    public void applyTo(Page page) {
        //- Title panel ---------------------------------------------------

        page.setName(titleField.getText());

        //- Duration panel ------------------------------------------------

        page.setLength( (int)
            (1000.0 * ((Double) durationSpinner.getValue()).doubleValue()) );

        //- Flag panel ----------------------------------------------------

        page.setHighlighted( activeCheckBox.isSelected() );
    }

    //- Protected methods -----------------------------------------------------

    @Override
    protected JComponent createMainComponent() {
        JPanel panel = new JPanel();

        // Panels are stacked in one column. They share a single constraints object, so each panel
        // inherits the settings made for the one before it.
        panel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        c.weightx = 1;

        c.fill = GridBagConstraints.HORIZONTAL;

        c.anchor = GridBagConstraints.LINE_START;

        // The source panel comes first and only under the system flag. After it, a top inset
        // separates it from the title panel.
        if ( Application.getInstance().hasSystemFlag() ) {
            panel.add( createSourcePanel(), c );

            c.gridy++;
            c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        }

        panel.add( createTitlePanel(), c );

        c.gridy++;

        // From here on every panel gets the section spacing above it, because the insets carry
        // over to the remaining add calls.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        panel.add( createDurationPanel(), c );

        c.gridy++;

        panel.add( createFlagPanel(), c );

        return panel;
    }

    //- Private methods -------------------------------------------------------

    //- Source panel ----------------------------------------------------------

    private JPanel createSourcePanel() {
        // border: create a titled border with source info

        JPanel panel = new JPanel( new GridBagLayout() );

        // Two rows: the page index first, then the document name, each a label followed by a field
        // that takes the spare width.
        Border border = ComponentFactory.createTitledBorder( texts[2] );

        panel.setBorder(border);

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        c.anchor = GridBagConstraints.LINE_START;

        JLabel indexLabel = new JLabel( texts[3] );

        panel.add( indexLabel, c );

        c.gridx++;

        c.weightx = 1;

        c.fill = GridBagConstraints.HORIZONTAL;

        // The inset keeps a gap between each label and its field. It is reset to 0 before the next
        // row's label.
        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

        indexField = new JTextField();
        // Both fields are display-only: populate fills them and applyTo never reads them.
        indexField.setEditable( false );

        panel.add( indexField, c );

        c.gridx = 0;
        c.gridy++;

        c.weightx = 0;

        c.fill = GridBagConstraints.NONE;

        c.insets.left = 0;
        // A vertical gap separates the second row from the first.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        JLabel sourceLabel = new JLabel( texts[1] );

        panel.add( sourceLabel, c );

        c.gridx++;

        c.weightx = 1;

        c.fill = GridBagConstraints.HORIZONTAL;

        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

        sourceField = new JTextField();
        sourceField.setEditable( false );

        panel.add( sourceField, c );

        return panel;
    }

    //- Title panel -----------------------------------------------------------

    private JPanel createTitlePanel() {
        // border: create a titled border with the given text

        JPanel panel = new JPanel( new GridBagLayout() );

        Border border = ComponentFactory.createTitledBorder( titleBorderText );

        panel.setBorder(border);

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        c.weightx = 1;

        c.fill = GridBagConstraints.HORIZONTAL;

        c.anchor = GridBagConstraints.LINE_START;

        // 30 columns sets the field's preferred width. The HORIZONTAL fill still lets it grow with
        // the panel.
        titleField = new JTextField( 30 );

        panel.add(titleField, c);

        return panel;
    }

    //- Duration panel --------------------------------------------------------

    private JPanel createDurationPanel() {
        // border: create a titled border with the given text

        JPanel panel = new JPanel( new GridBagLayout() );

        Border border = ComponentFactory.createTitledBorder( durationBorderText );

        panel.setBorder( border );

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        // One row: label, spinner and unit label, left to right.
        c.anchor = GridBagConstraints.WEST;

        JLabel durationElement = new JLabel( durationLabel );

        panel.add( durationElement, c );

        // The pattern from slot 4 controls how the editor formats the number.
        String pattern = texts[4];

        durationSpinner = ComponentFactory.createSpinner();

        // Range 0 to 9999 seconds in steps of 1, all as Doubles. populate later raises the minimum
        // per page.
        SpinnerModel spinnerModel = new SpinnerNumberModel( new Double(0),
            new Double(0), new Double( 9999 ), new Double(1));

        // The model is set before the editor is built because JSpinner.NumberEditor requires the
        // spinner to already hold a SpinnerNumberModel.
        durationSpinner.setModel( spinnerModel );

        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(
            durationSpinner, pattern );

        ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);

        // Installing the editor replaces the one that ComponentFactory.createSpinner supplied.
        durationSpinner.setEditor(editor);

        c.gridx++;

        c.weightx = 0;

        c.fill = GridBagConstraints.NONE;

        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

        panel.add( durationSpinner, c );

        //- the spinner component is placed right next to the
        //- 'duration' label

        c.gridx++;

        // Only the unit label takes the extra width, which keeps the label and the spinner packed
        // at the left.
        c.weightx = 1;

        c.fill = GridBagConstraints.HORIZONTAL;

        // The title gap is used here instead of the label spacing.
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();

        JLabel unitElement = new JLabel( durationUnitLabel );

        panel.add( unitElement, c );

        //- Let the user know that the duration value is given in seconds
        //- by means of a label right next to the spinner component

        return panel;
    }

    //- Flag panel ------------------------------------------------------------

    private JPanel createFlagPanel() {
        // border: create a titled border with the given text

        JPanel panel = new JPanel( new GridBagLayout() );

        Border border = ComponentFactory.createTitledBorder( flagBorderText );

        panel.setBorder(border);

        // The checkbox is kept in a field so that populate and applyTo can read and set its state.
        activeCheckBox = new JCheckBox( flagLabel );

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        c.weightx = 1;

        c.fill = GridBagConstraints.HORIZONTAL;

        c.anchor = GridBagConstraints.LINE_START;

        panel.add( activeCheckBox, c );

        return panel;
    }

    //- Manual layout variables' support --------------------------------------

    private static char[] scramble( String value ) {

        // toCharArray returns a new array, so unscramble can change it in place without touching
        // the literal.
        char[] charArray = value.toCharArray();

        // Only a one-character input is changed here. Any longer input passes through as it is.
        if ( charArray.length == 1 ) {

            // The single character is XORed with 12.
            charArray[0] = (char) (charArray[0] ^ 12);

        }

        return charArray;
    }

    private static String unscramble( char[] charArray ) {

        // Each character is XORed with one of five constants chosen by its index modulo 5. Index 0
        // uses 48 and index 6 uses 112, so the cycle repeats every five characters.
        for ( int i = 0, l = charArray.length; i < l; i++ ) {

            charArray[i] = (char) (charArray[i] ^ ( i % 5 == 0 ? 48 :
                i % 5 == 1 ? 112 : i % 5 == 2 ? 77 : i % 5 == 3 ? 25 : 12 ));
        }

        // Interning returns the shared canonical instance of the resulting string.
        return (new String( charArray )).intern();
    }
}
