package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceStore;

/**
 * A dialog that lets a user choose a range of pages.
 */
public class PageRangeDialog extends com.lorrodor.shasta.dialog2.TwoButtonDialog  {
    // CONSTANTS
    //
    /** mode constant for the first radio button */
    private static final int MODE_ALL = 0;

    /** mode constant that indicates a defined range of pages */
    private static final int MODE_RANGE = 1;

    /* mode constant for the last radio button */
    private static final int MODE_CURRENT = 2;


    /** preference key for the first checkbox option. */
    private static final String firstOptionKey = fromXorChars( toXorChars( "" ) );

    /** preference key for the second checkbox option. */
    private static final String secondOptionKey = fromXorChars( toXorChars( "" ) );

    /** preference key for the page range mode. */
    private static final String rangeModeKey = fromXorChars( toXorChars( "" ) );

    /** the dialog title */
    private static final String dialogTitle = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );

    /** the message on the confirm button */
    private static final String message = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );

    /** the message on the first checkbox */
    private static final String firstOptionLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );

    /** the message on the second checkbox */
    private static final String secondOptionLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );

    /** the title of the settings panel */
    private static final String optionsTitle = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );


    /** the label for the first radio button */
    private static final String allPagesLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );

    /** the label for the range radio button */
    private static final String rangeLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );

    /** the label between the two text fields */
    private static final String toLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );

    /** the label for the last radio button */
    private static final String currentPageLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );

    /** the title of the page range panel */
    private static final String rangeTitle = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString( fromXorChars( toXorChars( "" ) ) );


    // VARIABLES
    //
    private com.lorrodor.shasta.view.ItemGroup document;
    private int currentPage;
    private javax.swing.JCheckBox firstCheckBox;
    private javax.swing.JCheckBox secondCheckBox;
    private javax.swing.JRadioButton allPagesRadio;
    private javax.swing.JRadioButton rangeRadio;
    private javax.swing.JTextField rangeStartField;
    private javax.swing.JTextField rangeEndField;
    private javax.swing.JRadioButton currentPageRadio;



    // CONSTRUCTORS
    //
    /**
     * Creates a new dialog.
     * @param parent The parent <code>Frame</code> component.
     */
    public PageRangeDialog( java.awt.Frame parent ) {
        super( parent, dialogTitle );

        this.addComponentListener( new FocusOnShowAdapter( this ) );

        // change the ok button's message
        getConfirmButton().setText( message );
    }



    // PUBLIC METHODS
    //
    /**
     * Returns whether the first checkbox option is selected.
     * @return <code>true</code> the first option is selected; <code>false</code> otherwise.
     */
    public boolean isFirstOptionSelected() {
        return firstCheckBox.isSelected();
    }

    /**
     * Returns whether the second checkbox option is selected.
     * @return <code>true</code> the second option is selected; <code>false</code> otherwise.
     */
    public boolean isSecondOptionSelected() {
        return secondCheckBox.isSelected();
    }

    /**
     * Returns the pages selected by the user.
     * @return A list of the selected pages.
     */
    public java.util.List getSelectedPages() {
        int begin;
        int end;

        java.util.List pages = new java.util.ArrayList<>(document.getChildCount());
        if( allPagesRadio.isSelected() ) {

            pages.add( document.getChildAt( currentPage ) );

        } else if( rangeRadio.isSelected() ) {

            begin = parsePageField( rangeStartField ) - 1;
            end = parsePageField( rangeEndField ) - 1;

            for( int i = begin; i <= end; i++ ) {
                pages.add( document.getChildAt( i ) );
            }

        } else if( currentPageRadio.isSelected() ) {
            for( int i = 0; i < document.getChildCount(); i++ ) {
                pages.add( document.getChildAt( i ) );
            }
        }
        return pages;
    }

    /**
     * Saves the dialog's settings.
     */
    public void savePreferences()   {
        PreferenceStore store;
        int mode;


        store = PreferenceStore.getInstance();

        mode = -1;
        if( allPagesRadio.isSelected() ) {

            mode = MODE_ALL;

        } else if( rangeRadio.isSelected() ) {

            mode = MODE_RANGE;
        } else if( currentPageRadio.isSelected() ) {

            mode = MODE_CURRENT;
        }

        store.setBoolean( firstOptionKey, firstCheckBox.isSelected() );
        store.setBoolean( secondOptionKey, secondCheckBox.isSelected() );
        store.setInt( rangeModeKey, mode );
    }



    // DIALOG OVERRIDES
    //
    @Override
    protected javax.swing.JComponent createContent() {
        javax.swing.JPanel contentPanel;
        java.awt.GridBagConstraints gbc;

        contentPanel = new javax.swing.JPanel( new java.awt.GridBagLayout() );


        gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        contentPanel.add( createOptionsPanel(), gbc );

        gbc.gridy ++;
        gbc.weighty = 1;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets( ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0 );
        contentPanel.add( createRangePanel(), gbc );

        return contentPanel;
    }

    /**
     * Creates the panel that holds the checkboxes.
     * @return The newly created panel.
     */
    protected javax.swing.JPanel createOptionsPanel() {
        javax.swing.JPanel checkPanel;
        PreferenceStore store;
        boolean first;
        boolean second;
        java.awt.GridBagConstraints gbc;

        store = PreferenceStore.getInstance();


        first = store.getBooleanOrDefault( firstOptionKey, true );
        second = store.getBooleanOrDefault( secondOptionKey, false );

        checkPanel = new javax.swing.JPanel( new java.awt.GridBagLayout() );

        gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = java.awt.GridBagConstraints.NONE;

        firstCheckBox = new javax.swing.JCheckBox( firstOptionLabel, first );
        checkPanel.add( firstCheckBox, gbc );


        gbc.gridx ++;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();

        secondCheckBox = new javax.swing.JCheckBox( secondOptionLabel, second );
        checkPanel.add( secondCheckBox, gbc );


        return new com.lorrodor.shasta.widgets.TitledPanel( optionsTitle, checkPanel, true );
    }

    /**
     * Creates the panel that holds the radio buttons.
     * @return The newly created panel.
     */
    protected javax.swing.JPanel createRangePanel() {
        javax.swing.JPanel subPanel;
        javax.swing.ButtonGroup rangeGroup;
        java.awt.GridBagConstraints gbc;
        int mode;
        javax.swing.JLabel toLabelField;


        rangeGroup = new javax.swing.ButtonGroup();

        gbc = new java.awt.GridBagConstraints();

        subPanel = new javax.swing.JPanel( new java.awt.GridBagLayout() );

        // first radio button
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.fill = java.awt.GridBagConstraints.NONE;
        gbc.anchor = java.awt.GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new java.awt.Insets( 0, 0, 0, 0 );
        allPagesRadio = new javax.swing.JRadioButton( allPagesLabel );
        allPagesRadio.addActionListener( new RangeFieldsDisabler( this ) );
        subPanel.add( allPagesRadio, gbc );
        rangeGroup.add( allPagesRadio );


        // page range
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        rangeRadio = new javax.swing.JRadioButton( rangeLabel );
        rangeRadio.addActionListener( new ButtonEnableListener( this ) );
        subPanel.add( rangeRadio, gbc );
        rangeGroup.add( rangeRadio );


        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        rangeStartField = new javax.swing.JTextField( 3 );
        rangeStartField.addFocusListener( new FocusLossHandler2( this ) );
        subPanel.add( rangeStartField, gbc );

        gbc.gridx = 2;
        toLabelField = new javax.swing.JLabel( toLabel );
        subPanel.add( toLabelField, gbc );

        gbc.gridx = 3;
        rangeEndField = new javax.swing.JTextField( 3 );
        rangeEndField.addFocusListener( new FocusLossListener2( this ) );
        subPanel.add( rangeEndField, gbc );


        // last radio button
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets.left = 0;
        currentPageRadio = new javax.swing.JRadioButton( currentPageLabel );
        currentPageRadio.addActionListener( new ButtonDisableListener( this ) );
        subPanel.add( currentPageRadio, gbc );
        rangeGroup.add( currentPageRadio );


        // set the default selected items
        mode = PreferenceStore.getInstance().getIntOrDefault( rangeModeKey, MODE_CURRENT );
        switch( mode ) {
            case MODE_ALL:

                allPagesRadio.setSelected( true );
                break;
            case MODE_RANGE:

                rangeRadio.setSelected( true );
                break;
            case MODE_CURRENT:

                currentPageRadio.setSelected(true);
                break;
            default:
                currentPageRadio.setSelected(true);
        }


        // enable the fields if they need to be
        if( !rangeRadio.isSelected() ) {
            rangeEndField.setEnabled( false );
            rangeStartField.setEnabled( false );
        }


        return new com.lorrodor.shasta.widgets.TitledPanel( rangeTitle, subPanel, true );
    }


    /**
     * Fixes any invalid values in the range text fields.
     */
    private void clampRange() {
        int min;
        int max;
        int less;
        int pages;

        // find out how many pages are in the document
        pages = document.getChildCount();

        // clamp the minimum and maximum values to be within range
        // and ensure that the start is not after the end
        min = Math.min( Math.max( parsePageField( rangeStartField ), 1 ), pages );
        max = Math.min( Math.max( parsePageField( rangeEndField ), 1 ), pages );

        less = Math.min( min, max );

        if( parsePageField( rangeStartField ) != less ) {
            rangeStartField.setText( Integer.toString( less ) );
        }
        if( parsePageField( rangeEndField ) != max ) {
            rangeEndField.setText( Integer.toString( max ) );
        }
    }

    /**
     * Attempts to parse an integer value from a passed text field. Catches and ignores any parsing errors
     * and returns a default of 1.
     * @param textField The field to parse.
     * @return The parsed value or 1 if the value could not be parsed.
     */
    private int parsePageField(javax.swing.JTextField textField ) {
        String value;
        int parsed;


        value = textField.getText();

        parsed = 1;
        try {
            parsed = Integer.parseInt( value );
        } catch( NumberFormatException pe ) {
        }
        return parsed;
    }

    /**
     * Sets the current page being viewed.
     * @param page The index of the current page, or <code>-1</code> to disable the current page option.
     */
    public void setCurrentPage( int page ) {
        this.currentPage = page;

        this.allPagesRadio.setEnabled( this.currentPage > -1 );
        if( !this.allPagesRadio.isEnabled() && this.allPagesRadio.isSelected() ) {
            this.currentPageRadio.setSelected( true );
        }
    }

    /** Sets the root document group. This is used to clamp the page ranges. */
    public void setDocument( com.lorrodor.shasta.view.ItemGroup document ) {
        this.document = document;

        // set the initial values for the text fields.
        rangeStartField.setText( Integer.toString( 1 ) );
        rangeEndField.setText( Integer.toString( this.document.getChildCount() ) );
    }



    /** Returns the first checkbox. */
    static javax.swing.JCheckBox getFirstCheckBox( PageRangeDialog dlg ) {
        return dlg.firstCheckBox;
    }

    /** Returns the right side text field. */
    static javax.swing.JTextField getRangeEndField( PageRangeDialog dlg ) {
        return dlg.rangeEndField;
    }

    /** Returns the left side text field. */
    static javax.swing.JTextField getRangeStartField( PageRangeDialog dlg ) {
        return dlg.rangeStartField;
    }



    /** Clamps the page range fields of the given dialog. */
    static void refreshRange( PageRangeDialog dlg ) {
        dlg.clampRange();
    }




    // OBFUSCATION METHODS
    //
    private static char[] toXorChars( String str ) {
        char[] ch;

        ch = str.toCharArray();
        // single characters get an extra mask on top of the cycling one
        if( ch.length == 1 ) {
            ch[ 0 ] = (char)( ch[ 0 ] ^ 0x25 );
        }

        return ch;
    }


    private static String fromXorChars( char[] ch ) {
        int mask;


        for( int i = 0, len = ch.length; i < len; i++ ) {
            switch( i % 5 ) {
                case 0:
                    mask = 0x1e;
                    break;
                case 1:
                    mask = 0x55;
                    break;
                case 2:
                    mask = 0x4c;
                    break;
                case 3:
                    mask = 0x77;
                    break;
                default:
                    mask = 0x25;
                    break;
            }
            ch[ i ] = (char)( ch[ i ] ^ mask );
        }

        return new String( ch ).intern();
    }



}
