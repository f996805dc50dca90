/*
 * Keeps the single list of colour profile files found in a data folder, each wrapped as a
 * ProfileEntry, plus the current and default palettes. The constructor scans the folder, makes
 * sure the default profile is present, sorts the list and registers for application, preference
 * and document events. createNew, rename, delete, revert and importProfile change the files and
 * the list, then tell listeners through fireChange with ProjectEvent codes: 1 from setCurrent, 2
 * from createNew and importProfile, 3 from rename and revert, 4 from delete. The current profile's
 * name is written to preferences on preference events of type 0 and read back by getCurrent. Mode
 * 1 triggers saveAll, which writes and unloads every palette.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.dialogs.ChangeListener2;
import com.lorrodor.shasta.dialogs.ProjectEvent;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ProfileManager implements com.lorrodor.shasta.app.ChangeListener2, PreferenceListener, DocumentEventListener {
	private static final Logger logger;
	private static final String deleteTitle;
	private static final String deleteMessage;
	private static final String renameTitle;
	private static final String defaultName;
	private static final File directory;
	private static final File backupDirectory;
	private static final File defaultFile;
	private static final ProfileManager instance;
	private static final String pendingTitle;
	private static final String pendingMessage;
	private static final String pendingSuffix;
	private static final String pendingName;
	private static final String preferenceKey;
	private LinkedList listeners;
	private LinkedList files;
	private ColorPalette defaultEntry;
	private ColorPalette current;
	/**
	 * Names registered through addPendingName, matched against section names by isPending.
	 */
	private LinkedList<String> pendingNames;
	/**
	 * Log-message prefixes and file names used below; index 5 is the profile folder name and index
	 * 4 the default file's base name.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table, then loads the localized texts.
		preferenceKey = decode(decode(""));
		String[] decoded = new String[6];
		decoded[0] = decode(decode(""));
		decoded[1] = decode(decode(""));
		decoded[2] = decode(decode(""));
		decoded[3] = decode(decode(""));
		decoded[4] = decode(decode(""));
		decoded[5] = decode(decode(""));
		strings = decoded;
		logger = LogConfig.getLogger(decode(decode("")));
		deleteTitle = QResourceManager.getInstance().getString(decode(decode("")));
		deleteMessage = QResourceManager.getInstance().getString(decode(decode("")));
		renameTitle = QResourceManager.getInstance().getString(decode(decode("")));
		defaultName = QResourceManager.getInstance().getString(decode(decode("")));
		// directory, backupDirectory and defaultFile must be set before the instance is built,
		// because the constructor and getOrCreateDefault read them.
		directory = new File(ResourceCache.getInstance().getDataDir(), strings[5]);
		backupDirectory = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[5]);
		defaultFile = new File(directory, strings[4] + ColorPaletteInfo.INSTANCE.getExtension2());
		instance = new ProfileManager();
		// These texts are set after the instance is built, so the constructor must not read them.
		pendingTitle = QResourceManager.getInstance().getString(decode(decode("")));
		pendingMessage = QResourceManager.getInstance().getString(decode(decode("")));
		pendingSuffix = QResourceManager.getInstance().getString(decode(decode("")));
		pendingName = QResourceManager.getInstance().getString(decode(decode("")));
	}

	public static ProfileManager getInstance() {
		return ProfileManager.instance;
	}

	/**
	 * Private, so the only instance is the one created in the static block.
	 */
	private ProfileManager() {
		super();
		// The profile format is registered before the folder is scanned with acceptsFile.
		DocumentController.getInstance().addFormat(ColorPaletteInfo.INSTANCE);
		this.listeners = new LinkedList();
		this.pendingNames = new LinkedList<String>();
		if(!ProfileManager.directory.exists()) {
			ProfileManager.directory.mkdirs();
		}

		this.files = new LinkedList();
		File[] directoryFiles = ProfileManager.directory.listFiles();
		int index;
		// Only plain files the profile format accepts become entries; they are loaded lazily.
		for(index = 0; index < directoryFiles.length; ++index) {
			File file = directoryFiles[index];
			if(file.isFile() && ColorPaletteInfo.INSTANCE.acceptsFile(file)) {
				this.files.add(new ProfileEntry(file));
			}
		}

		// Adds the default entry if the scan did not find it, before the list is sorted.
		this.getOrCreateDefault();
		Collections.sort(this.files);
		// Registration comes last, once the list is complete.
		Application.getInstance().addListener(this);
		Preferences.getInstance().addListener(this);
		DocumentController.getInstance().addListener(this);
	}

	/**
	 * Duplicates are kept; isPending only tests whether a name is present.
	 */
	public void addPendingName(String name) {
		this.pendingNames.add(name);
	}

	public boolean isPending(Section section) {
		return this.pendingNames.contains(section.getName());
	}

	@Override
	public void modeChanged(ModeEvent event) {
		if(event.getMode() == 1) {
			this.saveAll();
		}
	}

	@Override
	public void onEvent(DocumentEvent2 event) {
		if(event.getAction() == EventType.OPENED) {
			DocumentItem item = event.getDocument();
			if((item instanceof PageDocument)) {
				String name = ((PageDocument)item).getDescription3();
				// Only a name containing a '.' is passed to FileUtils.removeExtension before the
				// lookup.
				if(name.indexOf(46) != -1) {
					name = FileUtils.removeExtension(name);
				}

				ColorPalette palette = this.findByName(name);
				// A document with no matching profile leaves the current profile unchanged.
				if(palette != null) {
					this.setCurrent(palette);
				}
			}
		}
	}

	@Override
	public void onChange(PreferenceEvent event) {
		if(event.getType() == 0) {
			// The current profile's display name is stored so that getCurrent can find it again.
			Preferences.getInstance().setAttributeValue(ProfileManager.preferenceKey, this.getCurrent().getDisplayName());
		}
	}

	public void addListener(ChangeListener2 listener) {
		this.listeners.add(listener);
	}

	public void removeListener(ChangeListener2 listener) {
		this.listeners.remove(listener);
	}

	public void fireChange(ProjectEvent event) {
		int breakFlag = AbstractColorSetting.breakFlag;
		// Called off the event thread, delivery is posted to the event thread and this call
		// returns at once.
		if(!QSystemUtilities.isHeadlessOrEventThread()) {
			SwingUtilities.invokeLater(new EventNotifier(event));
			return;
		}

		// Listeners are called in the order they were added.
		Iterator iterator = this.listeners.iterator();
		while(true) {
			if(!iterator.hasNext()) {
				return;
			}

			((ChangeListener2)iterator.next()).projectChanged(event);
			if(breakFlag != 0) {
				break;
			}
			else {
				continue;
			}
		}
	}

	public ColorPalette getCurrent() {
		// Resolved once: the name saved in preferences, else the default profile; the result is
		// cached.
		if(this.current == null) {
			String name = Preferences.getInstance().getString(ProfileManager.preferenceKey);
			if(name != null) {
				this.current = this.findByName(name);
			}

			if(this.current == null) {
				this.current = this.getOrCreateDefault();
			}
		}

		return this.current;
	}

	public void setCurrent(ColorPalette palette) {
		this.current = palette;
		// The palette must be non-null, since its display name goes into the event.
		this.fireChange(new ProjectEvent(this, this.current.getDisplayName(), 1));
	}

	public ColorPalette getOrCreateDefault() {
		if(this.defaultEntry == null) {
			// The default is found by the base name of defaultFile; for example, a default named
			// "Standard.ext" is looked up as "Standard".
			this.defaultEntry = this.findByName(FileUtils.getBaseName(ProfileManager.defaultFile));
			if(this.defaultEntry == null) {
				File backupFile = new File(ProfileManager.backupDirectory, ProfileManager.defaultFile.getName());
				try {
					// A failed copy is only logged, and the default is still built.
					FileUtils.copyFile(ProfileManager.defaultFile, backupFile);
				}
				catch(Exception e) {
					ProfileManager.logger.error(ProfileManager.strings[2] + backupFile.getName(), e);
				}

				this.defaultEntry = new ColorPalette();
				this.defaultEntry.setFile(ProfileManager.defaultFile);
				try {
					// A failed load is logged, and the palette is still used as the default.
					this.defaultEntry.loadFile(null, ProfileManager.defaultFile);
				}
				catch(Exception e) {
					ProfileManager.logger.error(ProfileManager.strings[1] + this.defaultEntry.getFile(), e);
				}

				// The new entry already holds the palette, so it is not loaded again.
				this.files.add(new ProfileEntry(ProfileManager.defaultFile, this.defaultEntry));
				Collections.sort(this.files);
			}
		}

		return this.defaultEntry;
	}

	/**
	 * Returns a new list of entry names in the list's sorted order.
	 */
	public LinkedList getNames() {
		int breakFlag = AbstractColorSetting.breakFlag;
		LinkedList names = new LinkedList();
		LinkedList result = names;
		Iterator iterator = this.files.iterator();
		while(true) {
			if(!iterator.hasNext()) {
				return names;
			}

			ProfileEntry entry = (ProfileEntry)iterator.next();
			result = names;
			if(breakFlag != 0) {
				break;
			}

			names.add(entry.getName());
			if(breakFlag == 0) {
				continue;
			}
			else {
				return names;
			}
		}

		return result;
	}

	public ColorPalette findByName(String name) {
		// On Windows names match ignoring case; elsewhere they must match exactly.
		boolean ignoreCase = QSystemUtilities.isWindows();
		Iterator iterator = this.files.iterator();
		while(iterator.hasNext()) {
			ProfileEntry entry = (ProfileEntry)iterator.next();
			if(ignoreCase) {
				if(entry.getName().equalsIgnoreCase(name)) {
					// Returns the first match; getEntry may read the file here and throws
					// WrappedException if that fails.
					return entry.getEntry();
				}

				continue;
			}

			if(entry.getName().equals(name)) {
				return entry.getEntry();
			}
		}

		return null;
	}

	public void saveAll() {
		int breakFlag = AbstractColorSetting.breakFlag;
		Iterator iterator = this.files.iterator();
		while(iterator.hasNext()) {
			ProfileEntry entry = (ProfileEntry)iterator.next();
			// Each entry is saved if dirty and then unloaded, so the next getEntry reads it again
			// from disk.
			entry.saveIfModified();
			entry.release();
			if(breakFlag != 0) {
				break;
			}
		}
	}

	public void createNew() {
		FileNameDialog dialog = new FileNameDialog(Application.getInstance().getFrame());
		dialog.setValue("");
		dialog.setSuffix("");
		if(dialog.showModal()) {
			String fileName = dialog.getValue().trim();
			String suffix = dialog.getSuffix().trim();
			String extension = "" + ColorPaletteInfo.INSTANCE.getExtension2();
			// The format's extension is added when missing, so "work" becomes "work" plus the
			// extension.
			if(!fileName.endsWith(extension)) {
				fileName = fileName + extension;
			}

			ColorPalette palette = new ColorPalette();
			palette.addDefaultItems();
			palette.setName2(ProfileManager.defaultName);
			File file = new File(ProfileManager.directory, fileName);
			palette.setFile(file);
			palette.setName(suffix);
			// Marked dirty so that the save below writes the new file at once.
			palette.setDirty(true);
			try {
				palette.save((Task)null);
			}
			catch(Exception e) {
				// A failed save is only logged; the entry is still added and made current.
				ProfileManager.logger.error(ProfileManager.strings[0] + palette.getFile(), e);
			}

			this.files.add(new ProfileEntry(file, palette));
			Collections.sort(this.files);
			// Code 2 carries the file name with its extension; setCurrent then sends code 1.
			this.fireChange(new ProjectEvent(this, fileName, 2));
			this.setCurrent(palette);
		}

		dialog.dispose();
	}

	public void rename() {
		int breakFlag = AbstractColorSetting.breakFlag;
		FileNameDialog dialog = new FileNameDialog(Application.getInstance().getFrame());
		ColorPalette palette = this.getCurrent();
		String oldName = FileUtils.getBaseName(palette.getFile());
		dialog.setValue(oldName);
		// The dialog starts with the current file's base name and the palette's name.
		dialog.setSuffix(palette.getName());
		if(dialog.showModal()) {
			String newName = dialog.getValue().trim();
			String suffix = dialog.getSuffix().trim();
			String fileName = newName;
			String extension = "" + ColorPaletteInfo.INSTANCE.getExtension2();
			if(!fileName.endsWith(extension)) {
				fileName = fileName + extension;
			}

			File oldFile = palette.getFile();
			File newFile = new File(oldFile.getParentFile(), fileName);
			try {
				palette.setFile(newFile);
				palette.setName(suffix);
				// The palette is saved under the new path before the old file is removed.
				palette.save((Task)null);
			}
			catch(Exception e) {
				// On failure the old path is put back and the old file is kept.
				palette.setFile(oldFile);
				ProfileManager.logger.error(ProfileManager.strings[3] + newFile, e);
				throw new WrappedException(e);
			}

			oldFile.delete();
			Iterator iterator = this.files.iterator();
			while(true) {
				if(!iterator.hasNext()) {
					break;
				}

				ProfileEntry entry = (ProfileEntry)iterator.next();
				if(breakFlag != 0) {
					return;
				}

				// Entries whose name equals the old base name take the new name without its
				// extension.
				if(entry.getName().equals(oldName)) {
					entry.setName(newName);
				}

				if(breakFlag != 0) {
					break;
				}
			}

			this.fireChange(new ProjectEvent(this, this.current.getDisplayName(), 3));
		}
	}

	public void delete() {
		int breakFlag = AbstractColorSetting.breakFlag;
		// Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION, so anything but Yes cancels.
		if(JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), ProfileManager.deleteMessage, ProfileManager.deleteTitle, 0) != 0) {
			return;
		}

		ColorPalette palette = this.getCurrent();
		File file = palette.getFile();
		String name = FileUtils.getBaseName(palette.getFile());
		palette.close();
		// The file itself is removed only when the JVM exits.
		file.deleteOnExit();
		Iterator iterator = this.files.iterator();
		while(iterator.hasNext()) {
			ProfileEntry entry = (ProfileEntry)iterator.next();
			if(breakFlag != 0) {
				return;
			}

			if(entry.getName().equals(name)) {
				// Only the first entry with that name is taken out of the list.
				iterator.remove();
				if(breakFlag == 0) {
					break;
				}
			}

			if(breakFlag != 0) {
				break;
			}
		}

		this.fireChange(new ProjectEvent(this, name, 4));
	}

	public void revert() {
		ColorPalette palette = this.getCurrent();
		String name = FileUtils.getBaseName(palette.getFile());
		// The in-memory palette is reset and code 3 tells listeners, as after a rename.
		palette.reset();
		this.fireChange(new ProjectEvent(this, name, 3));
	}

	/**
	 * Copies a profile file that the user picks into the profile folder, adds it to the
	 * list and makes it the current profile (as 002 dialogs.ProjectManager.importProject).
	 */
	public void importProfile() {
		JFileChooser chooser = new JFileChooser();
		if(chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File source = chooser.getSelectedFile();
		// A cancelled choice, a non-file or a file the format rejects ends the import silently.
		if(source == null || !source.isFile() || !ColorPaletteInfo.INSTANCE.acceptsFile(source)) {
			return;
		}

		File file = new File(ProfileManager.directory, source.getName());
		// A profile with the same file name is never overwritten; the import stops with a warning.
		if(file.exists()) {
			ProfileManager.logger.warn(file);
			return;
		}

		try {
			FileUtils.copyFile(file, source);
		}
		catch(Exception e) {
			ProfileManager.logger.error(ProfileManager.strings[0] + file, e);
			// After a failed copy the list is left unchanged.
			return;
		}

		ProfileEntry entry = new ProfileEntry(file);
		this.files.add(entry);
		Collections.sort(this.files);
		this.fireChange(new ProjectEvent(this, entry.getName(), 2));
		// The palette is loaded from the copied file here, and setCurrent sends code 1 after the
		// code 2 event.
		this.setCurrent(entry.getEntry());
	}

	/**
	 * Saves the current profile and writes a copy of it to a file that the user picks
	 * (as 002 dialogs.ProjectManager.exportProject).
	 */
	public void exportProfile() {
		ColorPalette palette = this.getCurrent();
		JFileChooser chooser = new JFileChooser();
		// The chooser opens with the current profile's file name already filled in.
		chooser.setSelectedFile(new File(palette.getFile().getName()));
		if(chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File selected = chooser.getSelectedFile();
		if(selected == null) {
			return;
		}

		String fileName = selected.getName();
		String extension = "" + ColorPaletteInfo.INSTANCE.getExtension2();
		if(!fileName.endsWith(extension)) {
			fileName = fileName + extension;
		}

		File file = new File(selected.getParentFile(), fileName);
		try {
			// Saving first makes the copy include unsaved changes; any failure is only logged.
			palette.save((Task)null);
			FileUtils.copyFile(file, palette.getFile());
		}
		catch(Exception e) {
			ProfileManager.logger.error(ProfileManager.strings[0] + file, e);
		}
	}

	/**
	 * Whether the current profile may be renamed or deleted: every profile but the default one.
	 */
	public boolean isCurrentEditable() {
		return this.getCurrent() != this.getOrCreateDefault();
	}

	public boolean isDirty() {
		// Returns whether the current palette is visible; a hidden one becomes visible only after
		// the PasswordPromptDialog is confirmed, and stays so.
		ColorPalette palette = this.getCurrent();
		boolean visible = palette.isVisible();
		if(!visible && new PasswordPromptDialog(this, Application.getInstance().getFrame()).showModal()) {
			visible = true;
			palette.setVisible(visible);
		}

		return visible;
	}

	/**
	 * Package-private accessors; ProfileEntry uses the default file and the logger.
	 */
	static File getDefaultFile() {
		return ProfileManager.defaultFile;
	}

	static Logger getLogger() {
		return ProfileManager.logger;
	}

	static String getPendingTitle() {
		return ProfileManager.pendingTitle;
	}

	static String getPendingSuffix() {
		return ProfileManager.pendingSuffix;
	}

	static String getPendingMessage() {
		return ProfileManager.pendingMessage;
	}

	static String getPendingName() {
		return ProfileManager.pendingName;
	}

	/**
	 * First step of a two-step decode: a one-character string has that character XORed with a
	 * fixed value, and longer strings pass through unchanged.
	 */
	private static char[] decode(String encoded) {
		char[] chars = encoded.toCharArray();
		if(chars.length == 1) {
			chars[0] = ((char)(chars[0] ^ 71));
		}

		return chars;
	}

	/**
	 * XORs each character with a key that repeats every five positions and interns the result;
	 * applying it twice gives back the input.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		int index;
		for(index = 0; index < length; ++index) {
			chars[index] = ((char)(chars[index] ^ (index % 5 == 0 ? 26 : index % 5 == 1 ? 34 : index % 5 == 2 ? 55 : index % 5 == 3 ? 81 : 71)));
		}

		return new String(chars).intern();
	}
}
