package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class PreferredFileChooser extends JFileChooser
{
	private static final String openButtonText;
	private static final String openButtonToolTip;
	private static final String saveButtonText;
	private static final String saveButtonToolTip;
	private String dialogTitle;
	private String preferenceKey;
	private static final String[] strings;

	static
	{
		// Decode the string table and the button texts, then install the localized file chooser texts.
		strings = new String[] {
				fromScrambled( toScrambled( "" ) ),
				fromScrambled( toScrambled( "" ) )
		};
		openButtonText = QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) );
		openButtonToolTip = QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) );
		saveButtonText = QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) );
		saveButtonToolTip = QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) );
		UIManager.put( fromScrambled( toScrambled( "" ) ), saveButtonText );
		UIManager.put( fromScrambled( toScrambled( "" ) ), openButtonText );
		UIManager.put( fromScrambled( toScrambled( "" ) ), QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) ) );
		UIManager.put( fromScrambled( toScrambled( "" ) ), saveButtonToolTip );
		UIManager.put( fromScrambled( toScrambled( "" ) ), openButtonToolTip );
		UIManager.put( fromScrambled( toScrambled( "" ) ), QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) ) );
		UIManager.put( fromScrambled( toScrambled( "" ) ), QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) ) );
		UIManager.put( fromScrambled( toScrambled( "" ) ), QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) ) );
		UIManager.put( fromScrambled( toScrambled( "" ) ), QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) ) );
		UIManager.put( fromScrambled( toScrambled( "" ) ), QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) ) );
		UIManager.put( fromScrambled( toScrambled( "" ) ), QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) ) );
		UIManager.put( fromScrambled( toScrambled( "" ) ), QResourceManager.getInstance().getString( fromScrambled( toScrambled( "" ) ) ) );
	}

	public PreferredFileChooser( String dialogTitle )
	{
		this( dialogTitle, (String)null, null );
	}

	public PreferredFileChooser( String dialogTitle, String extension )
	{
		this( dialogTitle, extension, "" );
	}

	public PreferredFileChooser( String dialogTitle, String extension, String description )
	{
		super();
		this.dialogTitle = dialogTitle;
		if( extension != null ) {
			ExtensionFileFilter filter = new ExtensionFileFilter( null );
			filter.addExtension( extension );
			filter.setDescription( description );
			setFileFilter( filter );
		}
		setPreferenceKey( strings[0] );
	}

	public PreferredFileChooser( String dialogTitle, String[] extensions, String description )
	{
		super();
		this.dialogTitle = dialogTitle;
		ExtensionFileFilter filter = new ExtensionFileFilter( null );
		for( int counter = 0; counter != extensions.length; counter++ )
			filter.addExtension( extensions[counter] );
		filter.setDescription( description );
		setFileFilter( filter );
		setPreferenceKey( strings[0] );
	}

	/**
	 * Pops up an "Open File" file chooser dialog.
	 *
	 * @param parent the chooser's parent component.
	 */
	@Override
	public int showOpenDialog( Component parent )
	{
		setApproveButtonText( openButtonText );
		setApproveButtonToolTipText( openButtonToolTip );
		setDialogType( JFileChooser.OPEN_DIALOG );
		if( parent instanceof Frame )
			return ( runInFrame( (Frame)parent ) );
		else if( parent instanceof Dialog )
			return ( runInDialog( (Dialog)parent ) );
		else
			return ( JFileChooser.CANCEL_OPTION );
	}

	/**
	 * Set up defaults for saving, and then run the dialog.
	 *
	 * @param owner the component that "owns" the dialog, typically the main Frame
	 * @param directory the directory in which to save the file
	 * @param file the name of the file to save
	 */
	public int showSaveDialogIn( Component owner, String file, String directory )
	{
		if( directory != null )
			setCurrentDirectory( new File( directory ) );
		if( file != null ) {
			File dir = getCurrentDirectory();
			setSelectedFile( new File( dir.getPath() + File.separator + file ) );
		}
		setApproveButtonText( saveButtonText );
		setApproveButtonToolTipText( saveButtonToolTip );
		setDialogType( JFileChooser.SAVE_DIALOG );
		if( owner instanceof Frame )
			return ( runInFrame( (Frame)owner ) );
		else if( owner instanceof Dialog )
			return ( runInDialog( (Dialog)owner ) );
		else
			return ( JFileChooser.CANCEL_OPTION );
	}

	/**
	 * Pops up a "Save File" file chooser dialog.
	 *
	 * @param parent the chooser's parent component.
	 */
	@Override
	public int showSaveDialog( Component parent )
	{
		return showSaveDialogIn( parent, null, null );
	}

	public String getPreferenceKey()
	{
		return ( preferenceKey );
	}

	public void setPreferenceKey( String preferenceKey )
	{
		this.preferenceKey = preferenceKey;
		File directory = loadDirectory();
		if( directory != null )
			setCurrentDirectory( directory );
	}

	/**
	 * Loads the remembered directory for this chooser, creating it if it does not exist.
	 */
	protected File loadDirectory()
	{
		File directoryFile = null;
		String defaultDirectory = getAppDirectory().getAbsolutePath();
		String description = strings[1] + getPreferenceKey();
		description = Preferences.getInstance().getString( description, defaultDirectory );
		directoryFile = new File( description );
		if( directoryFile.exists() == false )
			directoryFile.mkdirs();
		return ( directoryFile );
	}

	protected File getAppDirectory()
	{
		return ( DocumentController.getInstance().getDirectory() );
	}

	/**
	 * Remembers the given directory for this chooser.
	 */
	protected void saveDirectory( File directory )
	{
		String description = strings[1] + getPreferenceKey();
		Preferences.getInstance().setAttributeValue( description, directory.getAbsolutePath() );
	}

	/**
	 * Run in a dialog with the given owner.
	 *
	 * @param owner the dialog that owns this dialog
	 */
	private int runInDialog( Dialog owner )
	{
		FileChooserDialog dialog = new FileChooserDialog( owner, dialogTitle, true, this );
		return ( runChooser( dialog ) );
	}

	/**
	 * Run in a dialog with the given owner.
	 *
	 * @param owner the frame that owns this dialog
	 */
	private int runInFrame( Frame owner )
	{
		FileChooserDialog dialog = new FileChooserDialog( owner, dialogTitle, true, this );
		return ( runChooser( dialog ) );
	}

	/**
	 * Run in a dialog with the given owner.
	 *
	 * @param dialog the BaseDialog to use for presentation
	 */
	private int runChooser( BaseDialog dialog )
	{
		dialog.setResizable( true );
		boolean approved = dialog.showModal();
		saveDirectory( getCurrentDirectory() );
		if( approved == true )
			return ( JFileChooser.APPROVE_OPTION );
		else
			return ( JFileChooser.CANCEL_OPTION );
	}

	static String getSaveButtonText()
	{
		return ( saveButtonText );
	}

	// First decoding step: a string shorter than two characters has its first character masked with 0x3e.
	private static char[] toScrambled( String title )
	{
		char[] encrypted = title.toCharArray();
		if( encrypted.length == 1 )
			encrypted[0] = (char)( encrypted[0] ^ 0x3e );
		return ( encrypted );
	}

	// Second decoding step: XOR with a repeating five-value key.
	private static String fromScrambled( char[] encrypted )
	{
		for( int counter = 0; encrypted.length > counter; counter++ ) {
			int key;
			switch( counter % 5 ) {
			case 0: key = 12; break;
			case 1: key = 62; break;
			case 2: key = 48; break;
			case 3: key = 55; break;
			default: key = 62;
			}
			encrypted[counter] = (char)( encrypted[counter] ^ key );
		}
		return ( new String( encrypted ).intern() );
	}

}
