package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class ResourceFileChooser
extends JFileChooser {

	private static final String openButtonText;

	private static final String openButtonToolTip;

	private static final String saveButtonText;

	private static final String saveButtonToolTip;

	private static final String defaultPreferenceKey;

	private static final String preferencePathPrefix;

	private String dialogTitle;

	private String preferenceKey;

	static {
		defaultPreferenceKey = unmask(toMaskedChars(""));
		preferencePathPrefix = unmask(toMaskedChars(""));
		openButtonText = QResourceManager.getInstance()
				.getString(unmask(toMaskedChars("")));
		openButtonToolTip = QResourceManager.getInstance()
				.getString(unmask(toMaskedChars("")));
		saveButtonText = QResourceManager.getInstance()
				.getString(unmask(toMaskedChars("")));
		saveButtonToolTip = QResourceManager.getInstance()
				.getString(unmask(toMaskedChars("")));
		UIManager.put(unmask(toMaskedChars("")), saveButtonText);
		UIManager.put(unmask(toMaskedChars("")), openButtonText);
		UIManager.put(unmask(toMaskedChars("")),
				QResourceManager.getInstance()
						.getString(unmask(toMaskedChars(""))));
		UIManager.put(unmask(toMaskedChars("")), saveButtonToolTip);
		UIManager.put(unmask(toMaskedChars("")), openButtonToolTip);
		UIManager.put(unmask(toMaskedChars("")),
				QResourceManager.getInstance()
						.getString(unmask(toMaskedChars(""))));
		UIManager.put(unmask(toMaskedChars("")),
				QResourceManager.getInstance()
						.getString(unmask(toMaskedChars(""))));
		UIManager.put(unmask(toMaskedChars("")),
				QResourceManager.getInstance()
						.getString(unmask(toMaskedChars(""))));
		UIManager.put(unmask(toMaskedChars("")),
				QResourceManager.getInstance()
						.getString(unmask(toMaskedChars(""))));
		UIManager.put(unmask(toMaskedChars("")),
				QResourceManager.getInstance()
						.getString(unmask(toMaskedChars(""))));
		UIManager.put(unmask(toMaskedChars("")),
				QResourceManager.getInstance()
						.getString(unmask(toMaskedChars(""))));
		UIManager.put(unmask(toMaskedChars("")),
				QResourceManager.getInstance()
						.getString(unmask(toMaskedChars(""))));
	}

    /**
     * Create a ResourceFileChooser without a file filter.
     * @param dialogTitle   Title of the dialog.
     */
	public ResourceFileChooser(String dialogTitle) {
		this(dialogTitle, (String) null, null);
	}

	/**
	 * Create a ResourceFileChooser for a single extension.
	 * @param dialogTitle   Title of the dialog.
	 * @param extension     The file extension to be used in the filter.
	 */
	public ResourceFileChooser(String dialogTitle, String extension) {
		this(dialogTitle, extension, "");
	}

	/**
	 * Create a ResourceFileChooser for a single extension.
	 * @param dialogTitle   Title of the dialog.
	 * @param extension     The file extension to be used in the filter.
	 * @param description   The description to be used in the filter.
	 */
	public ResourceFileChooser(
			String dialogTitle,
			String extension,
			String description) {
		super();
		this.dialogTitle = dialogTitle;
		if (extension != null) {
			ExtensionFileFilter filter = new ExtensionFileFilter(null);
			filter.addExtension(extension);
			filter.setDescription(description);
			this.setFileFilter(filter);
		}
		this.setPreferenceKey(defaultPreferenceKey);
	}

	/**
	 * Create a ResourceFileChooser whose filter accepts several extensions.
	 * @param dialogTitle   Title of the dialog.
	 * @param extensions    File extensions to be used in the filter.
	 * @param description   The description to be used in the filter.
	 */
    public ResourceFileChooser(
    		String dialogTitle,
			String[] extensions,
    		String description) {
    	super();
        this.dialogTitle = dialogTitle;
        ExtensionFileFilter filter = new ExtensionFileFilter(null);
        for (int i = 0; i != extensions.length; i += 1) {
        	filter.addExtension(extensions[i]);
        }
        filter.setDescription(description);
        this.setFileFilter(filter);
        this.setPreferenceKey(defaultPreferenceKey);
    }

	@Override
	public int showOpenDialog(Component parent) {
		this.setApproveButtonText(openButtonText);
		this.setApproveButtonToolTipText(openButtonToolTip);
		this.setDialogType(JFileChooser.OPEN_DIALOG);
		if (parent instanceof Frame) {
			return this.runDialog((Frame) parent);
		}
		if (parent instanceof Dialog) {
			return this.runDialog((Dialog)parent);
		}
		return CANCEL_OPTION;
	}

	/**
	 * Show a save file dialog with a default file or directory specified.
	 * @param parent   The parent frame or dialog.
     * @param fileName Name of a default file, can be passed as null
	 * @param dirName  Name of a default directory, can be passed as null
	 * @return CANCEL_OPTION (1) if the user selected to cancel the dialog,
     * or APPROVE_OPTION (0) if the user approved the file/folder.
	 */
	public int showSaveDialogIn(Component parent, String fileName, String dirName) {
		if (dirName != null) {
	        this.setCurrentDirectory(new File(dirName));
		}
		if (fileName != null) {
	        File currentDirectory = this.getCurrentDirectory(); 
	        String filePath = currentDirectory.getPath() + File.separator + fileName;
	        File selectFile = new File(filePath);
	        this.setSelectedFile(selectFile);
		}
		this.setApproveButtonText(saveButtonText);
		this.setApproveButtonToolTipText(saveButtonToolTip);
		this.setDialogType(JFileChooser.SAVE_DIALOG);
		if (parent instanceof Frame) {
			return this.runDialog((Frame) parent);
		}
		if (parent instanceof Dialog) {
			return this.runDialog((Dialog)parent);
		}
        return CANCEL_OPTION;
	}

    @Override
    public int showSaveDialog(Component parent) {
        return this.showSaveDialogIn(parent,  null, null);
    }

    /**
     * Get the preference key used to store the location of the last-used folder.
     * @return String The preference key.
     */
    public String getPreferenceKey() {
    	return preferenceKey;
    }
    
    /**
     * Set the preference key for saving the location of the last-used folder.
     * The preference key should not include the path prefix part of the key.
     * If it does, that part of the key will be repeated.
     * @param string   The preference key.
     */
    public void setPreferenceKey(String string) {
    	preferenceKey = string;
    	File dir = getPreferenceDirectory();
    	if (dir != null) {
    		this.setCurrentDirectory(dir);
    	}
    }
    
    /**
     * Return the directory from the preferences.  If no given preference exists,
     * it returns the default directory.  The directory is created if it does
     * not exist.
     * @return  The file representing the path from the preferences, or the
     *          default directory.
     */
    protected File getPreferenceDirectory() {
    	String defaultDirPath = this.getDefaultDirectory().getAbsolutePath();
    	String dirKey = preferencePathPrefix + this.getPreferenceKey();
    	String dirPath = XmlPreferences.getInstance().getStringOrDefault(dirKey, defaultDirPath);
    	File storedDirWithDefault = new File(dirPath);
    	if (!storedDirWithDefault.exists()) {
        	storedDirWithDefault.mkdirs();
    	}
		return storedDirWithDefault;
    }

    protected File getDefaultDirectory() {
    	return DocumentManager.getInstance().getTempDir();
    }

    /**
     * Save the provided directory to preferences, using the path prefix
     * and the provided preference key.
     * @param directory   The File representing the directory location.
     */
    protected void savePreferenceDirectory(File directory) {
    	String dirKey = preferencePathPrefix + this.getPreferenceKey();
		XmlPreferences.getInstance().setElementText(dirKey, directory.getAbsolutePath());
    }

    /*************************
     * Private methods follow.
     *************************/
    
    private int runDialog(Dialog dialog) {
    	FileChooserDialog chooserDialog = new FileChooserDialog(dialog, dialogTitle, true, this);
    	return runFileDialog(chooserDialog);
	}
    
    private int runDialog(Frame frame) {
    	FileChooserDialog chooserDialog = new FileChooserDialog(frame, dialogTitle, true, this);
    	return runFileDialog(chooserDialog);
	}

	private int runFileDialog(BaseDialog chooserDialog) {
		chooserDialog.setResizable(true);
		boolean approved = chooserDialog.isApproved();
		savePreferenceDirectory(getCurrentDirectory());
		return approved ? APPROVE_OPTION : CANCEL_OPTION;
	}

    static String getSaveButtonText() {
		return saveButtonText;
	}

	/*
	 * Strings of this class are stored masked and are restored by
	 * unmask(toMaskedChars(...)).
	 */
	private static char[] toMaskedChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x63;
		}
		return chars;
	}

	private static String unmask(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 10;
					break;
				default:
					mask = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
    
}
