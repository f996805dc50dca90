package com.lorrodor.shasta.ui3;

/**
 * A dialog with a built in check box.
 */

public class CheckBoxDialog extends com.lorrodor.shasta.dialog2.MessageDialog {
    // VARIABLES
    //
    private javax.swing.JCheckBox checkBox;



    // CONSTRUCTORS
    //
    /**
     * Creates a new dialog.
     * @param owner The parent component.
     * @param title The dialog title.
     * @param message The message.
     * @param messageType The message type.
     * @param checkboxLabel The text to place next to the check box.
     * @param checked Whether the check box is initially checked.
     */
    public CheckBoxDialog( java.awt.Frame owner, String title, String message, int messageType,
                     String checkboxLabel, boolean checked )    {
        super( owner, title, message, messageType, false );

        checkBox = new javax.swing.JCheckBox( checkboxLabel );
        checkBox.setSelected( checked );

        initLayout();
    }



    // UI INITIALIZATION
    //
    /**
     * Overrides the default method to add a check box to the panel.
     * @return The component.
     */
    @Override
    protected javax.swing.JComponent createMessagePanel()   {
        javax.swing.JComponent panel;
        javax.swing.JPanel dialogPanel;
        java.awt.GridBagConstraints gbc;

        panel = super.createMessagePanel();

        dialogPanel = new javax.swing.JPanel( new java.awt.GridBagLayout() );

        gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.insets.left = 4;
        gbc.insets.bottom = 10;
        dialogPanel.add( panel, gbc );

        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = java.awt.GridBagConstraints.WEST;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        dialogPanel.add( checkBox, gbc );

        return dialogPanel;
    }



    // PUBLIC METHODS
    //

    /**
     * Returns the check box state that was chosen by the user.
     * @return <code>true</code> when the user checked the check box; <code>false</code> otherwise.
     */
    public boolean isChecked()  {
        return checkBox.isSelected();
    }
}
