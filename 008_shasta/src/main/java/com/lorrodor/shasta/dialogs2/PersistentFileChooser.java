package com.lorrodor.shasta.dialogs2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialog2.ExtensionFileFilter;

import com.lorrodor.shasta.dialog3.BaseDialog;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * A file chooser that persists the location of the last accessed/saved file within
 * the file system such that it is presented the next time the chooser is used. This
 * makes save and open operations more initiative by automatically visiting the
 * context the user works in.
 *
 */
public class PersistentFileChooser extends JFileChooser
{
	private static final int[] keys = new int[] {
	    19, 90, 59, 118, 6
	};

	private static final String[] strings;

	private static final String openApproveText, saveApproveText, openToolTip, saveToolTip;
	static{
		strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

		QResourceManager resourceManager = QResourceManager.getInstance();
		openApproveText = resourceManager.getString(decodeString(decodeChars("")));
		openToolTip = resourceManager.getString(decodeString(decodeChars("")));
		saveApproveText = resourceManager.getString(decodeString(decodeChars("")));
		saveToolTip = resourceManager.getString(decodeString(decodeChars("")));

		UIManager.put(decodeString(decodeChars("")),saveApproveText);
		UIManager.put(decodeString(decodeChars("")),openApproveText);
		UIManager.put(decodeString(decodeChars("")),resourceManager.getString(decodeString(decodeChars(""))));
		UIManager.put(decodeString(decodeChars("")),saveToolTip);
		UIManager.put(decodeString(decodeChars("")),openToolTip);
		UIManager.put(decodeString(decodeChars("")),resourceManager.getString(decodeString(decodeChars(""))));
		UIManager.put(decodeString(decodeChars("")),resourceManager.getString(decodeString(decodeChars(""))));
		UIManager.put(decodeString(decodeChars("")),resourceManager.getString(decodeString(decodeChars(""))));
		UIManager.put(decodeString(decodeChars("")),resourceManager.getString(decodeString(decodeChars(""))));
		UIManager.put(decodeString(decodeChars("")),resourceManager.getString(decodeString(decodeChars(""))));
		UIManager.put(decodeString(decodeChars("")),resourceManager.getString(decodeString(decodeChars(""))));
	}

	private String directoryKey;

	/** The title for this dialog */
	private String title;

	/**
	 * Constructs a chooser for all types of files
	 * @param title The dialog's title
	 */
	public PersistentFileChooser(String title)
	{
		this(title, (String)null, null);
	}
	
	/**
	 * Constructs a chooser for a specific type of file
	 * @param title The dialog's title
	 * @param extension The extension of files to choose
	 */
	public PersistentFileChooser(String title, String extension)
	{
		this(title, extension, "");
	}

	/**
	 * Constructs a named a chooser for a specific type of file
	 * @param title The dialog's title
	 * @param extension The extension of files to choose
	 * @param name The name of the files for presentation
	 */
	public PersistentFileChooser(String title, String extension, String name)
	{
		this.title = title;

		if(extension != null)
		{
			ExtensionFileFilter filter = new ExtensionFileFilter(null);
			filter.addExtension(extension);
			filter.setDescription(name);
			setFileFilter(filter);
		}

		setDirectoryKey(strings[0]);
	}

	/**
	 * Constructs a named a chooser for multiple types of files within the same
	 * category.
	 * @param title The dialog's title
	 * @param extension The extensions of files to choose
	 * @param name The name of the files for presentation
	 */
	public PersistentFileChooser(String title, String[] extension, String name)
	{
		int current = LoggerFactory.stopFlag;
		this.title = title;

		ExtensionFileFilter filter = new ExtensionFileFilter(null);
		for(int i=0;i<extension.length;i++)
		{
			filter.addExtension(extension[i]);
			if(current != 0)
			{
				return;
			}
		}
		filter.setDescription(name);
		setFileFilter(filter);

		setDirectoryKey(strings[0]);
	}

	/**
	 * @see javax.swing.JFileChooser#showOpenDialog(java.awt.Component)
	 */
	@Override
	public int showOpenDialog(Component parent)
	{
		setApproveButtonText(openApproveText);
		setApproveButtonToolTipText(openToolTip);
		setDialogType(OPEN_DIALOG);

		if(parent instanceof Frame)
		{
			return(runDialog((Frame)parent));
		}
		else if(parent instanceof Dialog)
		{
			return(runDialog((Dialog)parent));
		}
		else
		{
			return(CANCEL_OPTION);
		}
	}

	/**
	 * Displays a save dialog with a specific default file name.
	 * @param parent The parent of this dialog
	 * @param fileName The default file name
	 * @param directory The default directory (this overrides the userdefined directory)
	 * @return The operation's result.
	 */
	public int showSave(Component parent, final String fileName, final String directory)
	{
		if(directory!=null)
		{
			setCurrentDirectory(new File(directory));
		}
		if(fileName!=null)
		{
			final File directoryFile = getCurrentDirectory();
			setSelectedFile(new File(directoryFile.getPath()+File.separator+fileName));
		}

		setApproveButtonText(saveApproveText);
		setApproveButtonToolTipText(saveToolTip);
		setDialogType(SAVE_DIALOG);

		if(parent instanceof Frame)
		{
			return(runDialog((Frame)parent));
		}
		else if(parent instanceof Dialog)
		{
			return(runDialog((Dialog)parent));
		}
		else
		{
			return(CANCEL_OPTION);
		}
	}
	
	/**
	 * Displays a save dialog without a default file name.
	 * @param parent The parent of this dialog
	 * @return The operation's result.
	 */
	@Override
	public int showSaveDialog(Component parent)
	{
		return showSave(parent, null, null);
	}

	/**
	 * Returns the key used to identify the last directory accessed.
	 * It is used to name the preference used to store that directory
	 * @return The key
	 */
	public String getDirectoryKey()
	{
		return(directoryKey);
	}

	/**
	 * Sets the name used to identify the last directory accessed.
	 * @param directory The key
	 */
	public void setDirectoryKey(String directory)
	{
		this.directoryKey = directory;
		final File file = loadDirectory();
		if(file!=null)
		{
			setCurrentDirectory(file);
		}
	}

	/**
	 * Gets the remembered directory for this type of file
	 * @return The directory
	 */
	public File loadDirectory()
	{
		final String defaultValue = getDefaultDirectory().getAbsolutePath();
		final String key = strings[1]+getDirectoryKey();
		final String path = PreferenceStore.getInstance().getStringOrDefault(key,defaultValue);
		final File file = new File(path);
		if(!file.exists())
		{
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Gets the installations default directory. This is used when no directory has been
	 * loaded or saved into the preferences.
	 * @return The directory
	 */
	public File getDefaultDirectory()
	{
		return DocumentManager.getInstance().getTempDir();
	}

	/**
	 * Sets the remembered directory for this type of file.
	 */
	public void saveDirectory(File directory)
	{
		final String key = strings[1]+getDirectoryKey();
		PreferenceStore.getInstance().setAttributeValue(key,directory.getAbsolutePath());
	}

	/**
	 * Displays the dialog.
	 * @return The option selected
	 */
	private int runDialog(Dialog parent)
	{
		return(runDialog(new FileChooserDialog(parent, title, true, this)));
	}

	/**
	 * Displays the dialog.
	 * @return The option selected
	 */
	private int runDialog(Frame parent)
	{
		return(runDialog(new FileChooserDialog(parent, title, true, this)));
	}

	/**
	 * Displays the dialog.
	 * @return The option selected
	 */
	private int runDialog(BaseDialog chooser)
	{
		chooser.setResizable(true);
		boolean success = chooser.showModal();
		saveDirectory(getCurrentDirectory());

		if(success)
		{
			return(APPROVE_OPTION);
		}
		else
		{
			return(CANCEL_OPTION);
		}
	}

	static String getSaveApproveText(){
		String s = null;

				s = saveApproveText;
		return s;

	}

	private static char[] decodeChars(String encodedString) {
		char[] chars = encodedString.toCharArray();

		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 6);
		}

		return chars;
	}

	private static String decodeString(char[] chars) {
		int counter = 0;
		for (int length = chars.length; counter < length; counter++) {
			chars[counter] =
			    (char) (chars[counter] ^ keys[counter % keys.length]);

		}
		return new String(chars).intern();
	}

}
