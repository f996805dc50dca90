package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.audio.AudioFormatRegistry;
import com.lorrodor.shasta.filechooser.ConfiguredFileChooser;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Singleton that manages the open document, backups and auto-save recovery.
 */
public class DocumentManager implements DocumentEventListener {
	
	//==========================================================
	// Constants
	//==========================================================
	
	public static String formatSuffix = null;
	public static String backupSuffix = null;
	
	private static final String recoveryMessageFormat;
	private static final String recoveryYesKey;
	private static final String recoveryDialogTitle;
	private static final String[] strings;
	
	
	//==========================================================
	// Static Fields
	//==========================================================
	
	private static Logger log;
	private static DocumentManager instance;
	
	
	//==========================================================
	// Static Initializer
	//==========================================================
	
	static {
		// decode the encoded constants
		restoreOnStartPref = decodeString(decodeChars(""));
		recoveryYesKey = decodeString(decodeChars(""));
		keepBackupPref = decodeString(decodeChars(""));
		customBackupDirPref = decodeString(decodeChars(""));
		recoveryMessageFormat = decodeString(decodeChars(""));
		autoSaveIntervalPref = decodeString(decodeChars(""));
		autoSavePref = decodeString(decodeChars(""));
		backupDirPref = decodeString(decodeChars(""));
		
		strings = new String[] {
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars(""))
		};
		
		formatSuffix = "";
		backupSuffix = decodeString(decodeChars(""));
		recoveryDialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
		
		log = DebugLog.getLogger(decodeString(decodeChars("")));
		instance = new DocumentManager();
	}
	
	
	//==========================================================
	// Constants
	// Preference keys (backup)
	//==========================================================
	
	private static final String keepBackupPref;
	private static final String customBackupDirPref;
	private static final String backupDirPref;
	
	
	//==========================================================
	// Constants
	// Preference keys (auto-save)
	//==========================================================
	
	private static final String autoSavePref;
	private static final String autoSaveIntervalPref;
	private static final String restoreOnStartPref;
	
	
	//==========================================================
	// Members
	//==========================================================
	
	/**
	 * List of objects that listen for events.
	 */
	protected List<DocumentEventListener> listeners;
	
	/**
	 * Priority of each entry of listeners, in the same order: lower
	 * priorities are notified first (addListener uses PRIORITY_DEFAULT).
	 */
	protected List<Integer> listenerPriorities = new ArrayList<Integer>();
	
	public static final int PRIORITY_FIRST = 0;
	public static final int PRIORITY_DEFAULT = PRIORITY_FIRST + 500;
	
	protected DocumentItem document;
	protected File tempDir;
	
	protected List<DocumentType> handlers;
	protected PeriodicSaveThread autoSaveTimer;
	protected File autoSaveFile;
	
	
	//==========================================================
	// Constructors and Initializers
	//==========================================================
	
	public static DocumentManager getInstance() {
		return instance;
	}
	
	
	private DocumentManager() {
		listeners = new LinkedList();
		
		handlers = new LinkedList();
		
		addHandler(ResourceDocumentType.INSTANCE);
		addHandler(ArchiveDocumentType.INSTANCE);
		addHandler(FolderDocumentType.INSTANCE);
		addHandler(AudioFormatRegistry.INSTANCE);
		
		this.addListener(this); //global monitor
		
		
	} //end ctor
	
	
	//==========================================================
	// Public API
	//==========================================================
	
	/**
	 * Return the document currently being managed.
	 * 
	 * @return Document or null.
	 */
	public DocumentItem getDocument() {
		return document;
	}
	
	
	/**
	 * Set the document to be managed.
	 * 
	 * @param document Document to manage.
	 */
	public void setDocument(DocumentItem document) {
		this.document = document;
		
	}
	
	
	/**
	 * Return true when a document is loaded.
	 * 
	 * @return Boolean.
	 */
	public boolean hasDocument() {
		return document != null;
	}
	
	
	/**
	 * Get the file being used for auto-save.
	 * 
	 * @return File on disk or null.
	 */
	public File getAutoSaveFile() {
		return autoSaveFile;
	}
	
	
	/**
	 * Set the file to use for auto-save.
	 * 
	 * @param file File on disk.
	 */
	public void setAutoSaveFile(File file) {
		this.autoSaveFile = file;
	}
	
	
	/**
	 * Return the directory to which temporary files are written.
	 * 
	 * @return Directory.
	 */
	public File getTempDir() {
		if (tempDir == null) {
			
			if (QSystemUtilities.isUnix()) {
				String s = Application.getInstance().getProperty(strings[1]);
				tempDir = new File(QSystemUtilities.getUserDocumentsDir(), s);
				
			} else if (QSystemUtilities.isLinux()) {
				String s2 = Application.getInstance().getProperty(strings[2]);
				tempDir = new File(QSystemUtilities.getUserDocumentsDir(), s2);
				
			} else {
				
				String s3 = Application.getInstance().getPropertyOr(strings[0], "");
				tempDir = new File(QSystemUtilities.getUserDocumentsDir(), s3);
				
			}
			
			if (tempDir.exists() == false)
				tempDir.mkdirs();
			
		}
		return tempDir;
	}
	
	
	/**
	 * Return true when file backup is enabled.
	 * 
	 * @return Boolean.
	 */
	public boolean isBackupEnabled() {
		return XmlPreferences.getInstance().getBooleanOrDefault(keepBackupPref, true);
	}
	
	
	/**
	 * <p> Enable or disable file backups.
	 * </p>
	 * 
	 * @param enableBackup Boolean.
	 */
	public void setBackupEnabled(boolean enableBackup) {
		XmlPreferences.getInstance().setBoolean(keepBackupPref, enableBackup);
		
	}
	
	
	/**
	 * <p> Return the state of the custom backup directory switch.
	 * </p>
	 * 
	 * @return Boolean.
	 */
	public boolean isCustomBackupDir() {
		return XmlPreferences.getInstance().getBooleanOrDefault(customBackupDirPref, false);
	}
	
	
	/**
	 * <p> Specify whether backups are written to a custom directory.
	 * </p>
	 * 
	 * @param custom Boolean.
	 */
	public void setCustomBackupDir(boolean custom) {
		XmlPreferences.getInstance().setBoolean(customBackupDirPref, custom);
		
	}
	
	
	/**
	 * <p> Return the custom backup directory.
	 * </p>
	 * 
	 * @return Directory path.
	 */
	public String getBackupDir() {
		String s = XmlPreferences.getInstance().getString(backupDirPref);
		
		return s;
	}
	
	
	/**
	 * <p> Specify the directory to use for backups.
	 * </p>
	 * 
	 * @param path Directory path.
	 */
	public void setBackupDir(String path) {
		XmlPreferences.getInstance().setAttribute(backupDirPref, path);
		
	}
	
	
	/**
	 * Return true when auto save is enabled.
	 * 
	 * @return Boolean.
	 */
	public boolean isAutoSaveEnabled() {
		return XmlPreferences.getInstance().getBooleanOrDefault(autoSavePref, false);
		
	}
	
	
	/**
	 * Set auto save enabled or disabled.
	 * 
	 * @param enabled Boolean
	 */
	public void setAutoSaveEnabled(boolean enabled) {
		boolean disable = AbstractDocument2.verbose;
		
		XmlPreferences.getInstance().setBoolean(autoSavePref, enabled);
		
		if (enabled) {
			//create
			if (autoSaveTimer != null) {
				autoSaveTimer.setIntervalMinutes(getAutoSaveInterval());
				if (!disable)
					return;
			}
			
			autoSaveTimer = new PeriodicSaveThread(this, getAutoSaveInterval());
			autoSaveTimer.start();
			
			if (!disable)
				return;
		}
		
		//disable:
		if (autoSaveTimer != null) {
			autoSaveTimer.requestStop();
			autoSaveTimer = null;
		}
		
	}
	
	
	/**
	 * Resume (when auto save is enabled) or pause the auto save timer.
	 * 
	 * @param enabled true to resume, false to pause
	 */
	public void updateAutoSaveTimer(boolean enabled) {
		if (enabled) {
			if (isAutoSaveEnabled() && autoSaveTimer == null) {
				autoSaveTimer = new PeriodicSaveThread(this, getAutoSaveInterval());
				autoSaveTimer.start();
			}
		} else if (autoSaveTimer != null) {
			autoSaveTimer.requestStop();
			autoSaveTimer = null;
		}
	}
	
	
	public boolean isRestoreOnStart() {
		return XmlPreferences.getInstance().getBooleanOrDefault(restoreOnStartPref, false);
	}
	
	
	public void setRestoreOnStart(boolean restore) {
		XmlPreferences.getInstance().setBoolean(restoreOnStartPref, restore);
		
	}
	
	
	/**
	 * Return the auto save interval in minutes.
	 * 
	 * @return Minutes.
	 */
	public int getAutoSaveInterval() {
		return XmlPreferences.getInstance().getIntOrDefault(autoSaveIntervalPref, 5);
	}
	
	
	/**
	 * Set the auto save interval.
	 * 
	 * @param minutes Minutes.
	 */
	public void setAutoSaveInterval(int minutes) {
		XmlPreferences.getInstance().setInt(autoSaveIntervalPref, minutes);
		if (autoSaveTimer != null) {
			autoSaveTimer.setIntervalMinutes(minutes);
		}
		
	}
	
	
	/**
	 * Open file dialog and open selected document.
	 */
	public void openDocument() {
		
		JFileChooser fileChooser = new ConfiguredFileChooser(QResourceManager.getInstance().getString(strings[19]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		
		final int result = fileChooser.showOpenDialog(Application.getInstance().getFrame());
		if (result == JFileChooser.CANCEL_OPTION)
			return;
		
		final File file = fileChooser.getSelectedFile();
		
		if (document != null) {
			//show the warning
			this.closeDocument(new OpenFileCallback(file));
			//then open the new file.
			
		} else {
			//don't warn
			openFile(file);
			
		}
		
		
	} //end open
	
	
	/**
	 * Reset current document and open the specified file for editing.
	 * 
	 * @param file File on disk.
	 */
	public void openFile(File file) {
		loadFile(file, false);
		
	}
	
	
	/**
	 * Open the specified file read-only. Like openFile(), but the document is
	 * opened read-only.
	 * 
	 * @param file File to open.
	 */
	public void openFileReadOnly(File file) {
		loadFile(file, true);
	}
	
	
	/**
	 * Reset current document and load the specified file.
	 * 
	 * @param file File on disk.
	 * @param readOnly Open the document read-only.
	 */
	private void loadFile(File file, boolean readOnly) {
		//internal worker function, use openFile() or openFileReadOnly() instead
		
		if (document != null) {
			//show the warning
			this.closeDocument(new OpenFileCallback(file, readOnly));
			//then open the new file.
			return;
			
		}
		
		// check file and extension
		
		if (file == null || file.exists() == false) {
			
			Dialogs.showError(QResourceManager.getInstance().getFormattedString(strings[4], file));
			return;
			
		}
		
		// create document
		DocumentType documentType = findHandler(file);
		if (documentType == null) {
			
			Dialogs.showError(QResourceManager.getInstance().getString(strings[9]));
			
			return;
			
		}
		
		DocumentItem document = documentType.createDocument();
		
		if (document.checkCompatibility(file) != Compatibility.COMPATIBLE) {
			// not ok
			log.error(strings[7]);
			
			FileHandler loader = findLoader(file);
			if (loader == null) {
				
				Dialogs.showError(QResourceManager.getInstance().getString(strings[8]));
				
				log.error(strings[3]);
				
				return;
				
			} //if load
			
			String key = strings[5];
			String message = QResourceManager.getInstance().getFormattedString(key, document.getDefaultExtension() + formatSuffix);
			
			key = strings[6];
			String title = QResourceManager.getInstance().getString(key);
			
			//confirm
			final int confirmResult = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title,
					JOptionPane.YES_NO_OPTION);
			if (confirmResult != JOptionPane.YES_OPTION)
				return;
			
			ImportTask importer = new ImportTask(file, documentType, loader, true); //autoNew = true
			importer.start2();
			
			return;
		}
		
		//load in background:
		OpenTask openTask = new OpenTask(document, file, readOnly);
		openTask.start2();
		
		
	} //end loadFile
	
	
	/**
	 * Close the current document (warning the user and saving if requested). A
	 * CLOSED event is fired, allowing the UI to reset.
	 * 
	 * @param callback Notified once the document is closed. Can be null.
	 */
	public void closeDocument(NodeListener callback) {
		boolean save = false;
		
		if (document != null) {
			
			if (document.isLoaded()) {
				//ask:
				final int result = confirmSave();
				
				switch (result) {
					case JOptionPane.YES_OPTION: //save
						this.saveDocument(new DelegatingCallback(callback), save);
						return;
						
					case JOptionPane.NO_OPTION: //skip
						break;
						
					default: //cancel or dialog closed
						return;
						
				} //switch(result) select action
				
			} //if document is loaded
			
			document.close();
			document = null;
			
			SelectionManager.getInstance().clearItems(this);
			DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, document, EventType.CLOSED));
			
		} //if has document
		
		if (callback != null)
			callback.onNodeAdded(document);
		
	} //end close
	
	
	/**
	 * Save the current document. The same as saveDocumentAs(), unless a
	 * document is loaded from a file (which then is overwritten).
	 */
	public void saveDocument(NodeListener callback, boolean reset) {
		
		if (this.document == null)
			return;
		
		if (isBackupEnabled() && document.isDirty() == false)
			createBackup(true);
		
		if (document.isDirty() || document.getFile() == null) //for new or import
			saveDocumentAsTo(callback, reset);
		else {
			SaveDocumentTask saveTask = new SaveDocumentTask(document, callback, reset);
			saveTask.start2();
			
		}
		
	}
	
	
	/**
	 * Make a copy of the file when it already exists!
	 * 
	 * @param interactive Pop-up dialog on errors. Default is to ignore any
	 *            issues.
	 */
	private void createBackup(boolean interactive) {
		
		File file = document.getFile();
		if (file == null)
			return;
		
		File parentDir = null;
		
		if (isCustomBackupDir()) {
			
			parentDir = new File(getBackupDir());
			
			if (AbstractDocument2.verbose) {
				
				parentDir = file.getParentFile();
				
			}
			
		} else {
			
			parentDir = file.getParentFile();
			
		}
		
		File backup = new File(parentDir, file.getName() + "" + backupSuffix);
		
		if (backup.exists())
		{
			backup.delete();
			
		}
		
		//copy file
		try {
			
			FileUtils.copyFile(backup, file);
			
		} catch (Exception e) {
			
			if (interactive) {
				
				String message = QResourceManager.getInstance().getFormattedString(strings[18], backup);
				
				Dialogs.showError(message);
				
			}
			
			log.error(strings[17], e);
			
		} //end try copy file
		
	} //end createBackup
	
	
	/**
	 * Save the document to a new file.
	 * 
	 * @param callback Object to notify after the dialog; can be null.
	 */
	public void saveDocumentAs(NodeListener callback) {
		
		saveDocumentAsTo(callback, false);
		
	} //end save document as
	
	
	/**
	 * Save the document to a new file (optionally reset after save).
	 * 
	 * @param callback Object to notify after the dialog; can be null.
	 */
	public void saveDocumentAsTo(NodeListener callback, boolean reset) {
		if (document == null)
			return;
		
		JFileChooser fileChooser = new ConfiguredFileChooser(QResourceManager.getInstance().getString(strings[11]));
		
		if (document.isDirty() == false) {
			fileChooser.setSelectedFile(document.getFile());
		}
		
		int result = fileChooser.showSaveDialog(Application.getInstance().getFrame());
		
		if (result == JFileChooser.CANCEL_OPTION) {
			if (callback != null) {
				callback.onNodeRemoved(document);
			}
			return;
		}
		
		File file = fileChooser.getSelectedFile();
		
		if (FileUtils.getFileExtension(file).equals(document.getType().getExtension2()) == false) {
			file = new File(file.getAbsolutePath() + "" + document.getType().getExtension2());
		}
		
		if (file.exists()) {
			
			final String message = QResourceManager.getInstance().getString(strings[12]);
			final String title = QResourceManager.getInstance().getString(strings[10]);
			
			result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title,
					JOptionPane.OK_CANCEL_OPTION);
			if (result != JOptionPane.OK_OPTION) {
				
				if (callback != null) {
					callback.onNodeRemoved(document);
				}
				
				return;
				
			}
			
		} //if confirm
		
		SaveFileTask saveAsTask = new SaveFileTask(document, file, callback, reset);
		saveAsTask.start2();
		
	} //end saveDocumentAs
	
	
	/**
	 * Mark the document as changed.
	 */
	public void markChanged() {
		notifyUpdated(null);
	}
	
	
	/**
	 * Fire a node update to all listeners.
	 * 
	 * @param src Source object.
	 */
	public void notifyUpdated(Object src) {
		fireUpdate(this, src);
	}
	
	
	/**
	 * Notify interested parties that the document has changed.
	 * 
	 * @param sender Source of the event.
	 * @param parameter An optional object that describes the event. Can be null.
	 */
	public void fireUpdate(Object sender, Object parameter) {
		if (document == null)
			return;
		
		DocumentEvent2 nodeEvent = new DocumentEvent2(sender, document, EventType.UPDATED, parameter);
		document.setLoaded(true);
		
		fireEvent(nodeEvent);
		
	}
	
	
	/**
	 * Fire an update event on the UI thread.
	 * 
	 * @param sender Source of the event.
	 * @param parameter An optional object that describes the event.
	 */
	public void fireUpdateLater(Object sender, Object parameter) {
		Runnable r = new SetAttributeTask(sender, parameter);
		
		SwingUtilities.invokeLater(r);
		
	}
	
	
	/**
	 * Confirm save for the current document.
	 * 
	 * @return Result of JOptionPane.showConfirmDialog().
	 */
	protected int confirmSave() {
		
		return JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
				QResourceManager.getInstance().getString(strings[15]),
				QResourceManager.getInstance().getString(strings[16]),
				JOptionPane.YES_NO_CANCEL_OPTION);
		
	}
	
	
	/**
	 * Create a temp file in the auto-save directory.
	 * 
	 * @return New empty file on disk.
	 * 
	 * @throws IOException When no temporary files can be created or written.
	 */
	protected File createTempFile() throws IOException {
		
		String name = document.getName();
		String extension = "" + document.getType().getExtension2();
		
		File dir = getAutoSaveDir();
		
		if (dir.exists() == false)
			dir.mkdirs();
		
		return File.createTempFile(name, extension, dir);
		
	}
	
	
	/**
	 * Find files for auto save recovery.
	 * 
	 * @return List of java.io.File objects. Can be empty.
	 */
	public List<File> findRecoverableFiles() {
		boolean doIt = AbstractDocument2.verbose;
		
		List<File> files = new ArrayList();
		
		File dir = getAutoSaveDir();
		
		boolean exists = dir.exists() && dir.isDirectory();
		
		if (exists & !doIt) {
			File[] list = dir.listFiles();
			
			if (list != null) {
				Set<String> extensions = new HashSet();
				
				for (DocumentType handler : handlers) {
					extensions.addAll(Arrays.asList(handler.getExtensions()));
					if (doIt)
						break;
				}
				
				for (int i = 0; i < list.length; i++) {
					
					File file = list[i];
					if (file.length() != 0) {
						String extension = FileUtils.getFileExtension(file);
						
						if (extensions.contains(extension))
							files.add(file);
					}
					if (doIt)
						break;
				}
				
			}
		}
		
		return files;
	}
	
	
	/**
	 * Determine the directory for our auto-save files.
	 * 
	 * @return Directory.
	 */
	private File getAutoSaveDir() {
		final File d = FileUtils.getTempDirectory();
		
		File dir = new File(d, strings[14]);
		return dir;
	}
	
	
	//==========================================================
	// Public API (NodeListener)
	//==========================================================
	
	
	/**
	 * Handle auto-save configuration changes and saving.
	 * 
	 * @param e NodeEvent that causes this call.
	 */
	@Override
	public void onEvent(DocumentEvent2 e) {
		
		boolean doIt = AbstractDocument2.verbose;
		
		if (e.getAction() == EventType.CREATED || e.getAction() == EventType.OPENED) {
			if (isAutoSaveEnabled() == false) {
				return;
			}
			
			autoSaveTimer = new PeriodicSaveThread(this, getAutoSaveInterval());
			autoSaveTimer.start();
			
			if (!doIt)
				return;
		}
		
		if (e.getAction() == EventType.SAVED) {
			if (autoSaveFile == null)
				return;
			else if (autoSaveFile.exists() == false)
				return;
			else
				autoSaveFile.delete();
			
			if (!doIt)
				return;
			
		}
		
		if (e.getAction() == EventType.CLOSED) {
			
			if (autoSaveTimer != null)
				autoSaveTimer.requestStop();
			
			if (autoSaveFile != null && autoSaveFile.exists()) {
				autoSaveFile.delete();
			}
		}
		
		
	}
	
	
	//==========================================================
	// Public API (Event Management)
	//==========================================================

	
	/**
	 * Add a new event listener for node changes.
	 * 
	 * @param listener Object to send notifications to.
	 */
	public void addListener(DocumentEventListener listener) {
		addListenerWithPriority(PRIORITY_DEFAULT, listener);
	}
	
	
	/**
	 * Add a new event listener, notified after those of lower priority
	 * and after those of the same priority added before it.
	 */
	public void addListenerWithPriority(int priority, DocumentEventListener listener) {
		int index = listenerPriorities.size();
		while (index > 0 && listenerPriorities.get(index - 1) > priority) {
			index--;
		}
		listeners.add(index, listener);
		listenerPriorities.add(index, priority);
	}
	
	
	/**
	 * Remove the specified event listener from the notification list.
	 * 
	 * @param listener Listener to remove.
	 */
	public void removeListener(DocumentEventListener listener) {
		int index = listeners.indexOf(listener);
		if (index >= 0) {
			listeners.remove(index);
			listenerPriorities.remove(index);
		}
	}
	
	
	/**
	 * Fire a NodeEvent.
	 * 
	 * @param event NodeEvent that describes the change.
	 */
	public void fireEvent(DocumentEvent2 event) {
		boolean doIt = AbstractDocument2.verbose;
		
		if (!QSystemUtilities.isHeadlessOrEventThread()) {
			final Runnable fireTask = new EventDispatchTask(event);
			
			SwingUtilities.invokeLater(fireTask);
			
			return;
			
		}
		
		for (DocumentEventListener listener : listeners) {
			listener.onEvent(event);
			if (doIt)
				return;
		}
		
	}
	
	
	//==========================================================
	// Public API (File Handlers)
	//==========================================================
	
	
	public void addHandler(DocumentType type) {
		handlers.add(type);
	}
	
	
	public void removeHandler(DocumentType type) {
		handlers.remove(type);
	}
	
	
	/**
	 * Return the list of supported handlers.
	 * 
	 * @return Collection of DocumentType objects. Never null.
	 */
	public List<DocumentType> getHandlers() {
		return handlers;
	}
	
	
	/**
	 * Find the document type based on the file extension.
	 * 
	 * @param file File to check for supported document types.
	 * 
	 * @return DocumentType object when found. Null if the file type is
	 *         unsupported.
	 */
	public DocumentType findHandler(File file) {
		String extension = FileUtils.getFileExtension(file);
		return findHandlerByName(extension);
	}
	
	
	/**
	 * Return the handler for the specified document.
	 * 
	 * @param extension File extension.
	 * 
	 * @return Handler object. Null this extension is not supported.
	 */
	public DocumentType findHandlerByName(String extension) {
		if (TextUtils.isEmpty(extension) == false) {
			for (DocumentType type : handlers) {
				if (type.acceptsExtension(extension))
					return type;
			}
		}
		return null;
		
	}
	
	
	/**
	 * Find a loader that can handle the specified file.
	 * 
	 * @param file File to handle.
	 * 
	 * @return FileHandler object. Null if the file type is not handled.
	 */
	public FileHandler findLoader(File file) {
		boolean doIt = AbstractDocument2.verbose;
		
		DocumentType type = findHandler(file);
		if (type == null)
			return null;
		
		List<FileHandler> loaders = type.getListeners();
		if (loaders == null)
			return null;
		
		for (FileHandler loader : loaders) {
			if (loader.describe(file).isChecked()) {
				return loader;
			}
			
			if (doIt)
				break;
		}
		
		return null;
	}
	
	
	//==========================================================
	// File Recovery
	//==========================================================
	
	
	/**
	 * Recover from a previous failure.
	 * @return true when the user chose to open the recovered file
	 */
	public boolean recoverDocument() {
		boolean doIt = AbstractDocument2.verbose;
		boolean recovered = false;
		
		List<File> files = findRecoverableFiles();
		
		if (files.size() > 0) {
			File file = files.get(0);
			Date date = new Date(file.lastModified());
			String message = QResourceManager.getInstance().getFormattedString(recoveryMessageFormat, date);
			
			String yesKey = recoveryYesKey;
			String yesText = QResourceManager.getInstance().getString(yesKey);
			
			message = message + strings[13] + yesText;
			
			int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, recoveryDialogTitle,
			                                           JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				setAutoSaveFile(file);
				openFileReadOnly(file);
				recovered = true;
				if (!doIt)
					return recovered;
			}
			
			file.delete();
			
		}
		return recovered;
	} //end recover
	
	
	//==========================================================
	// Helper Methods 
	//==========================================================

	
	static Logger getLogger() {
		return log;
	}
	
	
	/**
	 * Package access to loadFile() for the callbacks of this package.
	 */
	static void loadFile(DocumentManager manager, File file, boolean readOnly) {
		manager.loadFile(file, readOnly);
	}
	
	
	/**
	 * Package access to createBackup() for the auto-save task.
	 */
	static void createBackup(DocumentManager manager, boolean interactive) {
		manager.createBackup(interactive);
	}
	
	
	
	//==========================================================
	// Static Helper Methods 
	//==========================================================


	
	private static char[] decodeChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ '2');
		
		return chars;
	}
	
	private static String decodeString(char[] chars) {
		int nChars = chars.length;
		for (int index = 0; nChars > index; index++) {
			
			int key;
			switch (index % 5) {
				case 0:  key = 't'; break;
				case 1:  key = 'J'; break;
				case 2:  key = '^'; break;
				case 3:  key = '3'; break;
				default: key = '2';
			}
			
			chars[index] = (char) (chars[index] ^ key);
		}
		
		return new String(chars).intern();
	}
	
	
	
	
	
} //end class
