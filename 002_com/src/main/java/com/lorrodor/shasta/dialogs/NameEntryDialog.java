package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NameEntryDialog extends TwoButtonDialog
{
   public NameEntryDialog( java.awt.Dialog parent )
   {
      super( parent, SettingsDocument.TITLE );
   }

   public NameEntryDialog( java.awt.Frame parent )
   {
      super( parent, SettingsDocument.TITLE );
   }

   public void setValue( String value )
   {
      originalValue = value;
      nameField.setText( value );
   }

   public String getEnteredName()
   {
      return nameField.getText();
   }

   public void setPath( String path )
   {
      boolean enable = !StringUtils2.isEmpty( path );
      checkBox.setSelected( enable );
      pathField.setText( path );
      pathField.setEnabled( enable );
   }

   public String getPath()
   {
      return pathField.getText();
   }

   protected javax.swing.JComponent getFocusComponent()
   {
      return nameField;
   }
   protected javax.swing.JComponent createContent()
   {
      int flag = LoggerFactory.stopFlag;
      JPanel panel = new JPanel( new GridBagLayout() );
      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      JLabel label = new JLabel( nameLabelText );
      panel.add( label, constraints );

      constraints.gridx++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      nameField = new JTextField( 30 );
      panel.add( nameField, constraints );

      constraints.gridx = 0;
      constraints.gridy++;
      constraints.gridwidth = 2;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.left = 0;
      constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      checkBox = new JCheckBox( checkBoxText );
      checkBox.addActionListener( new ToggleFieldListener( this ) );
      panel.add( checkBox, constraints );

      constraints.gridx++;
      constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
      label = new JLabel( pathLabelText );
      panel.add( label, constraints );

      constraints.gridx++;
      constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      pathField = new JTextField( 20 );
      panel.add( pathField, constraints );

      if ( Node.globalCounter != 0 )
      {
         flag++;
         LoggerFactory.stopFlag = flag;
      }

      return panel;
   }

   public void approve()
   {
      String name = nameField.getText().trim();
      if ( StringUtils2.isEmpty( originalValue ) || !name.equals( originalValue ) )
      {
         if ( ProjectManager.getInstance().findProject( name ) != null )
         {
            MessageDialogs.showWarning( duplicateMessage, this );
            return;
         }

         String extension = SettingsCategory.INSTANCE.getExtension2();
         String dotExt = "" + extension;
         extension = dotExt;
         if ( !name.endsWith( extension ) ) name += extension;

         if ( !FileUtils.canWriteTempFile( name ) )
         {
            MessageDialogs.showWarning( invalidMessage, this );
            return;
         }
      }

      super.approve();
   }

   private String originalValue;
   private JTextField nameField;
   private JCheckBox checkBox;
   private JTextField pathField;

   private static final String nameLabelText;
   private static final String pathLabelText;
   private static final String checkBoxText;
   private static final String duplicateMessage;
   private static final String invalidMessage;

   static JCheckBox getCheckBox(NameEntryDialog w) { return w.checkBox; }
   static JTextField getPathField(NameEntryDialog w) { return w.pathField; }

   private static String decode( String encoded )
   {
      char[] chars = encoded.toCharArray();
      for ( int i = 0; i < chars.length; i++ )
         chars[ i ] ^= ( ( i % 5 ) == 0 ? 41 : ( ( i % 5 ) == 1 ? 54 : ( ( i % 5 ) == 2 ? 70 : ( ( i % 5 ) == 3 ? 36 : 45 ) ) ) );
      return new String( chars ).intern();
   }

   static
   {
      com.lorrodor.shasta.resource.QResourceManager resMgr = com.lorrodor.shasta.resource.QResourceManager.getInstance();
      nameLabelText = resMgr.getString( decode( "" ) );
      pathLabelText = resMgr.getString( decode( "" ) );
      checkBoxText = resMgr.getString( decode( "" ) );
      duplicateMessage = resMgr.getString( decode( "" ) );
      invalidMessage = resMgr.getString( decode( "" ) );
   }
}
