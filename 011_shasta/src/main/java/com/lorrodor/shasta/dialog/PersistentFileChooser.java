/*
 * Extends the Swing file chooser so it remembers a directory for each folder name in the
 * application settings. The settings key is a shared prefix plus the folder name. Every public
 * constructor and the protected one set a folder name, which looks up the stored directory, falls
 * back to the document manager's temp directory, creates it if it is missing and makes it current.
 * The open and save calls set the approve text and tooltip, then run a modal FileChooserDialog for
 * a Frame or Dialog parent. After the dialog closes, they store the current directory, whether the
 * user confirmed or cancelled.
 */
package com.lorrodor.shasta.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;

public class PersistentFileChooser extends JFileChooser {

	private static final String openApproveText;
	private static final String openApproveToolTip;

	private static final String saveApproveText;
	private static final String saveApproveToolTip;

	private String title;
	private String folderName;

	/**
	 * Index 0 is the default folder name given to setFolderName by the base constructors, and
	 * index 1 is the settings key prefix. This initializer comes before the static block in the
	 * source, so both values exist before that block runs.
	 */
	private static String[] strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	// This is done statically because it is triggered only once (when the
	// class is being instantiated for the first time)
	static {
		
		// get the messages here from the resources

		openApproveText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		// The resource strings are read into the final fields first, because the UIManager entries
		// below reuse them.
		openApproveToolTip = ResourceManager.getInstance().getString(
				xorDecode(toXorChars("")));
		saveApproveText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		saveApproveToolTip = ResourceManager.getInstance().getString(
				xorDecode(toXorChars("")));

		// assign these values back to the UIManager so that the popups display
		// them correctly
		UIManager.put(xorDecode(toXorChars("")), saveApproveText);
		// UIManager defaults are global, so these entries affect how the look and feel labels
		// every file chooser, not just instances of this class.
		UIManager.put(xorDecode(toXorChars("")), openApproveText);
		UIManager.put(xorDecode(toXorChars("")),
				ResourceManager.getInstance().getString(
						xorDecode(toXorChars(""))));
		UIManager.put(xorDecode(toXorChars("")),
				saveApproveToolTip);
		UIManager.put(xorDecode(toXorChars("")),
				openApproveToolTip);

		// The rest of the entries map further UIManager keys directly to resource strings, without
		// keeping them in fields.
		UIManager.put(xorDecode(toXorChars("")),ResourceManager.getInstance().getString(xorDecode(toXorChars(""))));
		UIManager.put(xorDecode(toXorChars("")),ResourceManager.getInstance().getString(xorDecode(toXorChars(""))));
		UIManager.put(xorDecode(toXorChars("")),ResourceManager.getInstance().getString(xorDecode(toXorChars(""))));
		UIManager.put(xorDecode(toXorChars("")),ResourceManager.getInstance().getString(xorDecode(toXorChars(""))));
		UIManager.put(xorDecode(toXorChars("")),ResourceManager.getInstance().getString(xorDecode(toXorChars(""))));
		UIManager.put(xorDecode(toXorChars("")),ResourceManager.getInstance().getString(xorDecode(toXorChars(""))));
		UIManager.put(xorDecode(toXorChars("")),ResourceManager.getInstance().getString(xorDecode(toXorChars(""))));
	}

	public PersistentFileChooser(String title) {
		this(title, (String) null, null);
	}

	public PersistentFileChooser(String title, String extension) {
		// When only an extension is given, the filter gets an empty description.
		this(title, extension, "");
	}

	public PersistentFileChooser(String title, String extension,
			String description) {
		super();
		this.title = title;
		// A null extension installs no filter, so the chooser keeps its default filter.
		if (extension != null) {
			ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter(null);
			extensionFileFilter.addExtension(extension);
			extensionFileFilter.setDescription(description);
			setFileFilter(extensionFileFilter);
		}
		this.setFolderName(strings[0]);
	}

	/**
	 * Same steps as the public three-argument constructor, but the parent is built on the given
	 * FileSystemView.
	 */
	protected PersistentFileChooser(javax.swing.filechooser.FileSystemView view, String title, String extension,
			String description) {
		super(view);
		this.title = title;
		if (extension != null) {
			ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter(null);
			extensionFileFilter.addExtension(extension);
			extensionFileFilter.setDescription(description);
			setFileFilter(extensionFileFilter);
		}
		this.setFolderName(strings[0]);
	}

	public PersistentFileChooser(String title, String[] extensions,
			String description) {
		super();
		this.title = title;
		ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter(null);
		// A null array throws a NullPointerException. An empty array gives a filter with no
		// extensions.
		for (int i = 0; i != extensions.length; i++)
			extensionFileFilter.addExtension(extensions[i]);
		extensionFileFilter.setDescription(description);
		setFileFilter(extensionFileFilter);
		this.setFolderName(strings[0]);
	}

	@Override
	public int showOpenDialog(Component parent) {
		setApproveButtonText(openApproveText);
		setApproveButtonToolTipText(openApproveToolTip);
		setDialogType(OPEN_DIALOG);

		// Any other parent, including null, returns CANCEL_OPTION without showing a window.
		if (parent instanceof Frame)
			return runInFrame((Frame) parent);
		else if (parent instanceof Dialog)
			return runInDialog((Dialog) parent);
		else
			return CANCEL_OPTION;
	}

	/**
	 * A non-null extension argument is used as a directory path and set as current. This must
	 * happen before the filename step, which builds on that directory. For example, a current
	 * directory of /tmp/docs and the filename a.txt select /tmp/docs/a.txt.
	 */
	public int chooseSaveFile(Component parent, String filename, String extension) {
		if (extension != null) {
			setCurrentDirectory(new File(extension));
		}
		if (filename != null) {
			File currentDirectory = getCurrentDirectory();
			File selectedFile = new File(currentDirectory.getPath()
					+ File.separator + filename);
			setSelectedFile(selectedFile);
		}
		setApproveButtonText(saveApproveText);
		setApproveButtonToolTipText(saveApproveToolTip);
		setDialogType(SAVE_DIALOG);

		if (parent instanceof Frame)
			return runInFrame((Frame) parent);
		else if (parent instanceof Dialog)
			return runInDialog((Dialog) parent);
		else
			return CANCEL_OPTION;
	}

	@Override
	public int showSaveDialog(Component parent) {
		// Passing nulls keeps the current directory and any existing selection.
		return chooseSaveFile(parent, null, null);
	}

	public String getFolderName() {
		return folderName;
	}

	/**
	 * Changing the name re-reads the stored directory at once, so the chooser moves to the
	 * location remembered for the new name.
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
		File directory = ensureStoredDirectory();
		if (directory != null)
			setCurrentDirectory(directory);
	}

	/**
	 * Reads the setting named by prefix plus folder name, using the base directory's absolute path
	 * as the default. The result of mkdirs is not checked, and the File is returned either way.
	 */
	protected File ensureStoredDirectory() {
		// attempt to find a stored directory
		String defaultPath;
		defaultPath = getBaseDirectory().getAbsolutePath();
		String directoryPath = Settings.getInstance().getStringOr(
				strings[1] + getFolderName(), defaultPath);
		File directoryFile = new File(directoryPath);

		// if the path doesn't exist, create the directory
		if (!directoryFile.exists())
			directoryFile.mkdirs();

		return directoryFile;
	}

	/**
	 * Subclasses can override this to change where the chooser opens when nothing is stored yet.
	 */
	protected File getBaseDirectory() {
		return DocumentManager.getInstance().getTempDir();
	}

	/** Called by FileChooserDialog when the chooser window is about to be shown; subclasses prepare the window. */
	public void onShowStart() {
	}

	/** Called by FileChooserDialog when the chooser window is hidden. */
	public void onShowEnd() {
	}

	/**
	 * Writes under the same key that ensureStoredDirectory reads, which ties the two together
	 * across chooser instances.
	 */
	public void storeDirectory(File directory) {
		Settings.getInstance().setString(strings[1] + getFolderName(),
				directory.getAbsolutePath());
	}

	/**
	 * Both runners wrap this chooser in a modal FileChooserDialog titled with the constructor's
	 * title.
	 */
	private int runInDialog(Dialog parent) {
		return runChooser(new FileChooserDialog(parent, title, true, this));
	}

	private int runInFrame(Frame parent) {
		return runChooser(new FileChooserDialog(parent, title, true, this));
	}

	private int runChooser(BaseDialog dialog) {
		dialog.setResizable(true);
		// showModal blocks until the window closes. The directory is then stored even on cancel,
		// so the next chooser with the same folder name opens where the user left off.
		boolean confirmed = dialog.showModal();
		storeDirectory(getCurrentDirectory());
		if (confirmed)
			return APPROVE_OPTION;
		else
			return CANCEL_OPTION;
	}

	/**
	 * Package-private, so classes in this package can read the save label without going through
	 * UIManager.
	 */
	static String getSaveApproveText() {
		return saveApproveText;
	}
	/**
	 * A one-character string is XORed with 0x56 before decoding, and longer or empty strings pass
	 * through unchanged. toCharArray gives a fresh array, so the change does not touch the
	 * literal.
	 */
	private static char[] toXorChars(String plain) {
		char[] buffer = plain.toCharArray();
		if (buffer.length == 1)
			buffer[0] ^= 0x56;
		return buffer;
	}

	/**
	 * Works in place on the given array, XORing each character with a key chosen by index modulo
	 * 5. For example, index 7 gives 7 % 5 = 2, which selects 98. The decoded string is interned.
	 */
	private static String xorDecode(char[] cipherChars) {
		char[] ciphered = cipherChars;
		int cipheredLength = ciphered.length;
		for (int i = 0; i < cipheredLength; i++) {
			char cipherChar = ciphered[i];
			int xorChar;
			switch (i % 5) {
			case 0:
				xorChar = 7;
				break;
			case 1:
				xorChar = 124;
				break;
			case 2:
				xorChar = 98;
				break;
			case 3:
				xorChar = 121;
				break;
			default:
				xorChar = 86;
				break;
			}
			ciphered[i] = (char) (cipherChar ^ xorChar);
		}
		return new String(ciphered).intern();
	}
}
