/*
 * Edits a FileItem's name, filesystem path and enabled flag in a BaseDialog form with a header and
 * a separator. loadItem and saveItem move values between the item and the fields that buildPanel
 * creates, so buildPanel must run before either one is called. The browse button sends its clicks
 * to this dialog's actionPerformed, which opens a directory chooser that fills in both path and
 * name. confirm hands over to BaseDialog only when validateInput finds a non-blank name and a path
 * that exists.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.HeaderPanel;
import com.lorrodor.shasta.ui.dialog.BaseDialog;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.DialogUtils;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * The <code>PathDialog</code> class implements the dialog for editing a path item.
 */
@SuppressWarnings("serial")
public class PathDialog extends BaseDialog
{
	private static final String title;
	private static final String description;
	private static final String nameLabel;
	private static final String pathLabel;
	private static final String chooserTitle;
	private static final String checkLabel;
	/** The browse button text and the resource key of the invalid path message. */
	private static final String[] texts;

	/**
	 * Resolved once at class load: texts holds the browse button caption, used as is, and a
	 * resource key that validateInput looks up only on failure, while every other label is looked
	 * up right away.
	 */
	static
	{
		texts = new String[] { decode( prepare( "" ) ), decode( prepare( "" ) ) };
		title = QResourceManager.getInstance().getString( decode( prepare( "" ) ) );
		description = QResourceManager.getInstance().getString( decode( prepare( "" ) ) );
		nameLabel = QResourceManager.getInstance().getString( decode( prepare( "" ) ) );
		pathLabel = QResourceManager.getInstance().getString( decode( prepare( "" ) ) );
		chooserTitle = QResourceManager.getInstance().getString( decode( prepare( "" ) ) );
		checkLabel = QResourceManager.getInstance().getString( decode( prepare( "" ) ) );
	}

	public PathDialog( Frame owner, boolean modal )
	{
		super( owner, title, modal );
	}

	public PathDialog( Dialog owner, boolean modal )
	{
		super( owner, title, modal );
	}

	public void loadItem( NamedItem item )
	{
		// The cast throws ClassCastException for any NamedItem that is not a FileItem.
		FileItem fileItem = ( FileItem ) item;
		nameField.setText( fileItem.getName() );
		pathField.setText( fileItem.getPath() );
		checkBox.setSelected( fileItem.isEnabled() );
	}

	public void saveItem( NamedItem item )
	{
		// The name is stored as typed, while the path is trimmed first.
		FileItem fileItem = ( FileItem ) item;
		fileItem.setName( nameField.getText() );
		fileItem.setPath( pathField.getText().trim() );
		fileItem.setEnabled( checkBox.isSelected() );
	}

	@Override
	protected JComponent buildPanel()
	{
		// Labels sit above their fields in column 0; the top inset switches between the icon-gap
		// height below a label and the check-icon height before the next label, which groups each
		// label with its field.
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();
		int iconGap = metrics.getIconGapSize().height;
		int check = metrics.getCheckIconSize().height;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add( new JLabel( nameLabel ), constraints );
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = iconGap;
		nameField = new JTextField();
		nameField.setColumns( 50 );
		panel.add( nameField, constraints );
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = check;
		panel.add( new JLabel( pathLabel ), constraints );
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = iconGap;
		pathField = new JTextField();
		panel.add( pathField, constraints );
		// The browse button shares the path field's row in column 1 without stretching, so the
		// path field takes the extra width; its left inset of 5 is reset to 0 for the next row.
		constraints.gridx = 1;
		constraints.weightx = 0.0;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 5;
		browseButton = new JButton( texts[ 0 ] );
		browseButton.addActionListener( this );
		browseButton.setMargin( new Insets( 0, 4, 0, 3 ) );
		panel.add( browseButton, constraints );
		// The check box row inherits fill NONE and weightx 0.0 from the button's constraints.
		checkBox = new JCheckBox( checkLabel );
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.insets.top = metrics.getCheckIconSize().height;
		panel.add( checkBox, constraints );
		return panel;
	}

	@Override
	protected JComponent createHeader()
	{
		HeaderPanel headerPanel = new HeaderPanel( title, description, FileItem.DEFAULT_ICON );
		return headerPanel;
	}

	@Override
	protected JComponent createSeparator()
	{
		return new JSeparator();
	}

	@Override
	public void confirm()
	{
		if( validateInput() == true )
		{
			super.confirm();
		}
	}

	/**
	 * Validate user input.
	 * 
	 * @return <code>true</code> if all input is valid
	 */
	protected boolean validateInput()
	{
		// Checks stop at the first failure: a blank name, then a blank path, then a path that does
		// not exist. java.io.File resolves a relative path against the process working directory.
		if( StringUtils2.isEmpty( nameField.getText().trim() ) )
		{
			MessageDialogs.showAlert( getParent() );
			return false;
		}
		String path = pathField.getText().trim();

		if( StringUtils2.isEmpty( path ) )
		{
			MessageDialogs.showAlert( getParent() );
			return false;
		}
		File pathFile = new File( path );
		if( !pathFile.exists() )
		{
			// texts[1] is a resource key, so the message text is fetched only at the point of
			// failure.
			String message = QResourceManager.getInstance().getString( texts[ 1 ] );
			DialogUtils.showAlert( message, this );
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// A browse click is handled here and, unless NamedItem.flagged is set, is not passed on;
		// every other event goes to BaseDialog's handler.
		Object source = evt.getSource();
		if( source == browseButton )
		{
			chooseDirectory();
			if( !NamedItem.flagged )
			{
				return;
			}
		}
		super.actionPerformed( evt );
	}

	/**
	 * Internal method to choose a directory.
	 */
	private void chooseDirectory()
	{
		// The chooser opens in the DocumentController's current directory.
		PreferredFileChooser chooser = new DirectoryChooser( chooserTitle );
		File currentDir = DocumentController.getInstance().getDirectory();
		chooser.setCurrentDirectory( currentDir );
		// zero is the chooser's approve result
		if( chooser.showDialog( this, chooserTitle ) == 0 )
		{
			File dirName = chooser.getSelectedFile();
			// A chosen directory that does not exist yet is created; then its absolute path fills
			// the path field and its last name element replaces whatever name was typed.
			if( !dirName.exists() )
			{
				dirName.mkdirs();
			}
			pathField.setText( dirName.getAbsolutePath() );
			nameField.setText( dirName.getName() );
		}
	}

	/**
	 * Prepares a stored string for decoding; a single character is unmasked first.
	 */
	private static char[] prepare( String text )
	{
		char[] chars = text.toCharArray();
		// Only a one-character input gets this extra XOR with 0x61 before decode applies its
		// position keys.
		if( chars.length == 1 )
		{
			chars[ 0 ] ^= 0x61;
		}
		return chars;
	}

	/**
	 * Reverses the character masking of a stored string.
	 */
	private static String decode( char[] chars )
	{
		// Each character is XORed in place with a key chosen by its index modulo 5, and the result
		// is interned.
		for( int index = 0; index < chars.length; index++ )
		{
			int key;
			switch( index % 5 )
			{
				case 0:
					key = 114;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 97;
					break;
			}
			chars[ index ] = ( char ) ( chars[ index ] ^ key );
		}
		return new String( chars ).intern();
	}
	// components
	/** The name field. */
	private JTextField nameField;
	/** The file path field. */
	private JTextField pathField;
	/** The "Browse..." button. */
	private JButton browseButton;
	/** The active check box. */
	private JCheckBox checkBox;
	/**
	 * UiMetrics singleton that supplies the icon-gap and check-icon heights used as row spacing in
	 * buildPanel.
	 */
	private static final UiMetrics metrics = UiMetrics.getInstance();
}
