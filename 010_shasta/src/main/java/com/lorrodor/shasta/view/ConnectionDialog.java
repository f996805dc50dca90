/*
 * Edits a ServerConfig through a form of text fields, a password field, a port field and a check
 * box, built inside the BaseDialog frame with a header and a separator. loadItem copies the config
 * into the fields and saveItem copies them back, trimming most values and falling back to port 21.
 * Both methods use the fields that buildPanel creates, so buildPanel must have run first. confirm
 * lets BaseDialog finish only after validateInput accepts the form, which requires name, host,
 * directory and password and fills in a blank port. Label texts are looked up once, at class load,
 * through QResourceManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.HeaderPanel;
import com.lorrodor.shasta.ui.IntegerField;
import com.lorrodor.shasta.ui.dialog.BaseDialog;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * The <code>ConnectionDialog</code> class implements the connection settings
 * dialog.
 */
@SuppressWarnings("serial")
public class ConnectionDialog extends BaseDialog
{
	private static final String nameLabel;
	private static final String title;
	private static final String description;
	private static final String hostLabel;
	private static final String userLabel;
	private static final String directoryLabel;
	private static final String passwordLabel;
	private static final String portLabel;
	private static final String checkLabel;
	private static final String checkBoxText;

	/**
	 * Runs once when the class loads: each resource key comes from decode and is resolved through
	 * the QResourceManager singleton, so every dialog instance shares the same label texts.
	 */
	static
	{
		nameLabel = QResourceManager.getInstance().getString( decode( "" ) );
		title = QResourceManager.getInstance().getString( decode( "" ) );
		description = QResourceManager.getInstance().getString( decode( "" ) );
		hostLabel = QResourceManager.getInstance().getString( decode( "" ) );
		userLabel = QResourceManager.getInstance().getString( decode( "" ) );
		directoryLabel = QResourceManager.getInstance().getString( decode( "" ) );
		passwordLabel = QResourceManager.getInstance().getString( decode( "" ) );
		portLabel = QResourceManager.getInstance().getString( decode( "" ) );
		checkLabel = QResourceManager.getInstance().getString( decode( "" ) );
		checkBoxText = QResourceManager.getInstance().getString( decode( "" ) );
	}

	/**
	 * Constructs a new dialog.
	 * 
	 * @param owner
	 *            the owner of this dialog
	 * @param modal
	 *            the modal type
	 */
	public ConnectionDialog( Dialog owner, boolean modal )
	{
		// Both constructors hand the shared title to BaseDialog; the form fields stay null until
		// buildPanel runs.
		super( owner, title, modal );
	}

	/**
	 * Constructs a new dialog.
	 * 
	 * @param owner
	 *            the owner of this dialog
	 * @param modal
	 *            the modal type
	 */
	public ConnectionDialog( Frame owner, boolean modal )
	{
		super( owner, title, modal );
	}

	/**
	 * Load this dialog with the data of the specified connection. Call this
	 * method prior to showing the dialog.
	 * 
	 * @param item
	 *            the connection that contains data to load
	 */
	public void loadItem( NamedItem item )
	{
		// The cast throws ClassCastException for any NamedItem that is not a ServerConfig, and the
		// setText calls throw NullPointerException if buildPanel has not yet created the fields.
		ServerConfig itemItem = ( ServerConfig ) item;
		nameField.setText( itemItem.getName() );
		// hostField is filled from getName8 and saved back through setName2, the user field holds
		// getUrl, and the directory field holds getHost.
		hostField.setText( itemItem.getName8() );
		// An empty URL leaves the user field showing empty text; otherwise the URL is shown as
		// stored.
		if( StringUtils2.isEmpty( itemItem.getUrl() ) )
		{
			userField.setText( "" );
			if( NamedItem.flagged )
			{
				userField.setText( itemItem.getUrl() );
			}
		}
		else
		{
			userField.setText( itemItem.getUrl() );
		}
		directoryField.setText( itemItem.getHost() );
		passwordField.setText( itemItem.getPassword() );
		// The stored int port is shown as decimal text, for example 21 becomes "21".
		portField.setText( Integer.toString( itemItem.getPort() ) );
		checkBox.setSelected( itemItem.isEnabled() );
	}

	/**
	 * Save the properties from this set of data to the connection.
	 * 
	 * @param item
	 *            the connection to save to
	 */
	public void saveItem( NamedItem item )
	{
		// The name is stored exactly as typed, while host, URL, directory and password are trimmed
		// before they are stored.
		ServerConfig itemItem = ( ServerConfig ) item;
		itemItem.setName( nameField.getText() );
		itemItem.setName2( hostField.getText().trim() );
		itemItem.setUrl( userField.getText().trim() );
		itemItem.setHost( directoryField.getText().trim() );
		itemItem.setPassword( new String( passwordField.getPassword() ).trim() );
		// 21 is kept whenever the port text is not a valid int: " 2121 " trims and parses to 2121,
		// but "abc" or an out-of-range "99999999999" leaves 21.
		int port = 21;
		try
		{
			port = Integer.parseInt( portField.getText().trim() );
		}
		catch( NumberFormatException ex )
		{
		}
		itemItem.setPort( port );
		itemItem.setEnabled( checkBox.isSelected() );
	}

	/**
	 * Build the dialog's internal custom component.
	 * 
	 * @return the component of this dialog
	 */
	@Override
	protected JComponent buildPanel()
	{
		boolean flagged = NamedItem.flagged;
		// Two-column grid with labels in column 0 (no stretch) and inputs in column 1 (weightx
		// 1.0); one constraints object is reused for every cell, so any value not reset carries
		// over to later cells.
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add( new JLabel( nameLabel ), constraints );
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// This top inset is never reset, so every later row also gets a gap of the menu-item
		// height; only the first label sits without it.
		constraints.insets.top = metrics.getMenuItemSize().height;
		constraints.insets.left = metrics.getIconGapSize().width;
		nameField = new JTextField();
		nameField.setColumns( 50 );
		panel.add( nameField, constraints );
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		// Labels drop the left inset so they align with the panel edge, and each input sets it
		// again to the icon-gap width.
		constraints.insets.left = 0;
		panel.add( new JLabel( hostLabel ), constraints );
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = metrics.getIconGapSize().width;
		hostField = new JTextField();
		panel.add( hostField, constraints );
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add( new JLabel( userLabel ), constraints );
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = metrics.getIconGapSize().width;
		userField = new JTextField();
		panel.add( userField, constraints );
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add( new JLabel( directoryLabel ), constraints );
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		// Directory, password and port use fill NONE and keep their own width instead of
		// stretching; pinning the minimum size to the preferred size stops GridBagLayout from
		// shrinking them when the dialog is narrower than its preferred size.
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = metrics.getIconGapSize().width;
		directoryField = new JTextField();
		directoryField.setColumns( 20 );
		directoryField.setMinimumSize( directoryField.getPreferredSize() );
		panel.add( directoryField, constraints );
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add( new JLabel( passwordLabel ), constraints );
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = metrics.getIconGapSize().width;
		passwordField = new JPasswordField();
		passwordField.setColumns( 20 );
		passwordField.setMinimumSize( passwordField.getPreferredSize() );
		panel.add( passwordField, constraints );
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add( new JLabel( portLabel ), constraints );
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = metrics.getIconGapSize().width;
		portField = new IntegerField( 4 );
		// The minimum size is taken before setColumns(5), so it reflects the width the field had
		// right after construction.
		portField.setMinimumSize( portField.getPreferredSize() );
		portField.setColumns( 5 );
		panel.add( portField, constraints );
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add( new JLabel( checkLabel ), constraints );
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = metrics.getIconGapSize().width;
		// This second assignment wins, so the check box sits with no left inset.
		constraints.insets.left = 0;
		checkBox = new JCheckBox( checkBoxText );
		panel.add( checkBox, constraints );
		if( flagged == true )
		{
			com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
		}
		return panel;
	}

	/**
	 * Create a header panel.
	 * 
	 * @return the header panel
	 */
	@Override
	protected JComponent createHeader()
	{
		// The header repeats the dialog title, adds the description text and shows the
		// ServerConfig large icon.
		HeaderPanel headerPanel = new HeaderPanel( title, description, ServerConfig.largeIcon );
		return headerPanel;
	}

	/**
	 * Create a separator component.
	 * 
	 * @return the separator component
	 */
	@Override
	protected JComponent createSeparator()
	{
		return new JSeparator();
	}

	/**
	 * Confirm pressed.
	 */
	@Override
	public void confirm()
	{
		// super.confirm is reached only when validation passes; otherwise nothing further happens
		// here.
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
		// Checks stop at the first failure, so a blank name is reported before the port default or
		// the user-field cleanup below is applied.
		if( StringUtils2.isEmpty( nameField.getText().trim() ) )
		{
			MessageDialogs.showAlert( getParent() );
			return false;
		}
		if( StringUtils2.isEmpty( portField.getText().trim() ) )
		{
			// A blank port is written back into the field as 21, the same fallback that saveItem
			// uses.
			portField.setText( Integer.toString( 21 ) );
		}
		if( StringUtils2.isEmpty( userField.getText().trim() ) )
		{
			// Whitespace-only user text is cleared; the user field is the one optional text input.
			userField.setText( "" );
		}
		// Host, directory and password are all required, and whitespace-only entries count as
		// empty because each value is trimmed before the check.
		if( StringUtils2.isEmpty( hostField.getText().trim() ) || StringUtils2.isEmpty( directoryField.getText().trim() ) || StringUtils2.isEmpty( new String( passwordField.getPassword() ).trim() ) )
		{
			MessageDialogs.showAlert( getParent() );
			return false;
		}
		return true;
	}

	/**
	 * Reverses the character masking of a stored string.
	 */
	private static String decode( String text )
	{
		// Each character is XORed in place with one of five fixed keys chosen by its index modulo
		// 5, so applying the same operation twice restores the input.
		char[] chars = text.toCharArray();
		for( int index = 0; index < chars.length; index++ )
		{
			int key;
			switch( index % 5 )
			{
				case 0:
					key = 45;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 23;
					break;
			}
			chars[ index ] = ( char ) ( chars[ index ] ^ key );
		}
		// Interning returns the canonical String instance, so equal decoded keys share one object.
		return new String( chars ).intern();
	}
	// components
	/** The name field. */
	private JTextField nameField;
	/** The host field. */
	private JTextField hostField;
	/** The user field. */
	private JTextField userField;
	/** The initial directory field. */
	private JTextField directoryField;
	/** The user password field. */
	private JPasswordField passwordField;
	/** The port field. */
	private IntegerField portField;
	/** The active check box. */
	private JCheckBox checkBox;
	/**
	 * UiMetrics singleton that supplies the menu-item height and icon-gap width used for spacing
	 * in buildPanel.
	 */
	private static final UiMetrics metrics = UiMetrics.getInstance();
}
