/*
 * Edits a FileSettingItem's name, path and enabled flag in a two-button dialog. The fields exist
 * only once createContent has run, so loadSettings and saveSettings need it first. approve reaches
 * the base approve only when validateInput finds a non-blank name and a path that exists. The
 * browse button picks a directory and fills both fields from it. Labels are looked up once from
 * QResourceManager.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.dialog2.Messages;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.MessagePanel;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class PathEditDialog extends TwoButtonDialog
{ 
    /**
     * messages[0] is looked up as a resource key for the missing-path warning; messages[1] is used
     * directly as the browse button's text.
     */
    private final static String[] messages;
    static 
    {
		String[] arr = new String[2];
		arr[0] = decode( decodeChars( "" ) );
		arr[1] = decode( decodeChars( "" ) );
        messages = arr;
    }

    private final static String title = QResourceManager.getInstance().getString( decode( decodeChars( "" ) ) );
    private final static String subtitle = QResourceManager.getInstance().getString( decode( decodeChars( "" ) ) );
    private final static String pathLabel = QResourceManager.getInstance().getString( decode( decodeChars( "" ) ) );
    private final static String nameLabel = QResourceManager.getInstance().getString( decode( decodeChars( "" ) ) );
    private final static String chooserTitle = QResourceManager.getInstance().getString( decode( decodeChars( "" ) ) );
    private final static String checkboxLabel = QResourceManager.getInstance().getString( decode( decodeChars( "" ) ) );

	private final static ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

    private JTextField nameField;
    private JTextField pathField;
	private JButton browseButton;
    private JCheckBox useDefaultCheckBox;

	public PathEditDialog( Frame parent, boolean modal )
	{
		super( parent, title, modal );
	}
    
	public PathEditDialog( Dialog parent, boolean modal )
	{
		super( parent, title, modal );
	}
	
	public void loadSettings( SettingItem item )
	{
        // Any SettingItem other than a FileSettingItem fails this cast.
        FileSettingItem fsi = (FileSettingItem)item;
		nameField.setText( fsi.getName() );
		pathField.setText( fsi.getPath() );
        useDefaultCheckBox.setSelected( fsi.isEnabled() );
	}
	
	public void saveSettings( SettingItem item )
	{
        FileSettingItem fsi = (FileSettingItem)item;
		fsi.setName( nameField.getText() );
		// The path is trimmed on save, but the name is stored as typed, even though validation
		// checks the trimmed name.
		fsi.setPath( pathField.getText().trim() );
        fsi.setEnabled( useDefaultCheckBox.isSelected() );
    }
	
	@Override
	protected JComponent createContent()
	{
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints gb = new GridBagConstraints();

        // Theme metrics set the vertical gaps: checkbox spacing between each label and its field,
        // and icon height between one label and field pair and the next.
        int checkBoxSpacing = layoutMetrics.getCheckBoxSpacing().height;
        int iconSize = layoutMetrics.getIconSize().height;
        
		gb.gridx = 0; 
		gb.gridy = 0;
		gb.weightx = 0.0;
		gb.fill = GridBagConstraints.NONE;
		gb.anchor = GridBagConstraints.WEST;

		panel.add( new JLabel( pathLabel ), gb );
		
		gb.gridy++;
		gb.weightx = 1;
		gb.fill = GridBagConstraints.HORIZONTAL;
		gb.insets.top = checkBoxSpacing;
		nameField = new JTextField(); 
        // The 50 columns give column 0 its preferred width; the path field below fills that same
        // column.
        nameField.setColumns( 50 );
		panel.add( nameField, gb );
		
		gb.gridy++;
		gb.weightx = 0.0;
		gb.fill = GridBagConstraints.NONE;
		gb.insets.top = iconSize;
        panel.add( new JLabel( nameLabel ), gb );

		gb.gridy++;
		gb.weightx = 1.0;
		gb.fill = GridBagConstraints.HORIZONTAL;
		gb.insets.top = checkBoxSpacing;
		pathField = new JTextField();
        panel.add( pathField, gb );

		// The browse button shares the path field's row in column 1, 5 pixels to its right, and
		// does not stretch.
		gb.gridx = 1;
		gb.weightx = 0;
		gb.weightx = 0;
		gb.fill = GridBagConstraints.NONE;
		gb.insets.left = 5;
		browseButton = new JButton( messages[1] );
		browseButton.addActionListener( this );
		browseButton.setMargin( new Insets( 0, 4, 0, 3 ) );
		panel.add( browseButton, gb );
        
		useDefaultCheckBox = new JCheckBox( checkboxLabel );
		// gb is reused, so gridx and the left inset are reset; otherwise the checkbox would land
		// in the button's column.
		gb.gridx = 0;
        gb.gridy++;
		gb.insets.left = 0;
		gb.insets.top = layoutMetrics.getIconSize().height;
        panel.add( useDefaultCheckBox, gb );
        
		return panel;
	}

    @Override
    protected JComponent createHeader()
    {
        return new MessagePanel( title, subtitle, FileSettingItem.openIcon );
    }

    @Override
    protected JComponent createFooter()
    {
        return new JSeparator();
    }
	
	@Override
	public void approve()
	{
		if ( validateInput() )
			super.approve();
	}

	protected boolean validateInput()
	{
		String name = nameField.getText().trim();

		if ( StringUtils2.isEmpty( name ) )
		{
			// Checks stop at the first failure, so at most one message appears per attempt, and
			// the dialog stays open.
			Messages.showError( getParent() );
			return false;
		}
		
		String path = pathField.getText().trim();
		
		if ( StringUtils2.isEmpty( path ) )
		{	
		    Messages.showError( getParent() );
			return false;
		}


		// Only existence is checked, so the path may name a file or a directory; a relative path
		// is resolved against the working directory.
		File file = new File( path );
		if ( !file.exists() )
		{	
            MessageDialogs.showWarning( QResourceManager.getInstance().getString( messages[0] ), this );
			return false;
		}

		return true;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Browse clicks end here; all other actions go to the base dialog.
		if ( evt.getSource() == browseButton )
		{
			chooseDirectory();
            return;
		}

		super.actionPerformed( evt );
		
	}
	
	private void chooseDirectory()
	{
		DirectoryChooser chooser = new DirectoryChooser( chooserTitle );

		// The chooser always opens in the document manager's temp directory, not at the path
		// already in the field.
		File initDir = DocumentManager.getInstance().getTempDir();
		chooser.setCurrentDirectory( initDir );

		if ( chooser.showDialog( this, chooserTitle ) == JFileChooser.APPROVE_OPTION )
		{
			File file = chooser.getSelectedFile();
            
            // A chosen directory that does not exist yet is created; if creation fails,
            // validateInput later reports the path as missing.
            if ( !file.exists() )
                file.mkdirs();
			pathField.setText( file.getAbsolutePath() );
            // Replaces any typed name with the directory's last path element.
            nameField.setText( file.getName() );
        }
	}

	// Restores the string constants that are stored masked in the class file.
	private static char[] decodeChars( String s )
	{
		char[] cs = s.toCharArray();
		if ( cs.length == 1 )
			cs[0] ^= 0x5b;
		return cs;
	}

	private static String decode( char[] cs )
	{
		for ( int i = 0; i < cs.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 111;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 91;
					break;
			}
			cs[i] = (char)( cs[i] ^ key );
		}
		return new String( cs ).intern();
	}
}
