package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class PasswordDialog extends TwoButtonDialog
{
   public PasswordDialog( ProjectManager owner, java.awt.Frame parent )
   {
      super( parent, ProjectManager.getNewProjectTitleValue() );
      this.owner = owner;
   }

   protected javax.swing.JComponent getFocusComponent()
   {
      return passwordField;
   }

   protected javax.swing.JComponent createContent()
   {
      JPanel panel = new JPanel( new GridBagLayout() );
      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.WEST;
      JLabel label = new JLabel( ProjectManager.getRenameTitleValue() );
      panel.add( label, constraints );

      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      label = new JLabel( ProjectManager.getDuplicateTitleValue() );
      panel.add( label, constraints );

      constraints.gridx++;
      constraints.weightx = 1;
      constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
      passwordField = new JPasswordField( 20 );
      panel.add( passwordField, constraints );

      return panel;
   }

   public void approve()
   {
      String password = passwordField.getText().trim();
      SettingsDocument currProject = owner.getCurrentProject();
      String currPassword = currProject.getName2();
      if ( !currPassword.equals( password ) )
      {
         MessageDialogs.showError( ProjectManager.getSaveTitleValue(), this );
         return;
      }

      super.approve();
   }

   private JTextField passwordField;

   final ProjectManager owner;
}
