/*
 * Keeps one application-wide current document and drives its opening, closing, saving, backups,
 * auto-save and crash recovery through Swing dialogs and background tasks. Opening picks a
 * registered DocumentType by file extension and checks compatibility. It then starts an open task,
 * offers a conversion, or reports OPEN_FAILED. Closing may first start a save and pass the
 * caller's callback along to it. Saving checks the target folder and file locks, may copy a
 * backup, then hands the write to a task, prompting for a file when the document has none. State
 * changes go out as DocumentEvent2 to listeners grouped by integer priority, and the manager
 * listens to its own events so it can drop the auto-save file after a save or close.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.dialog.FileFilter2;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.fileinfo.FilterFileChooser;
import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.settings.SoundFileType;
import com.lorrodor.shasta.task.TaskManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Implements DocumentListener2 so the constructor can register the manager as one of its own
 * listeners.
 */
public final class DocumentManager implements DocumentListener2 {

	private static Logger log = LogFactory.getLogger(xorDecode(toXorChars("")));

	/**
	 * Public, static and mutable. backupDocument appends it to the document's file name to form
	 * the backup file name.
	 */
	public static String backupSuffix = xorDecode(toXorChars(""));
	/**
	 * Keys for the PreferenceStore-backed getters and setters below. The two recovery message keys
	 * are resolved through QResourceManager in offerRecovery.
	 */
	private static final String backupOnSaveKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String customBackupDirEnabledKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String backupDirectoryKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String documentDirectoryKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String autoSaveEnabledKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String autoSaveBackupKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String autoSaveIntervalKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String recoveryPromptMessageKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String recoveryDateMessageKey = xorDecode(toXorChars("")); //$NON-NLS-1$
	private static final String dialogTitleKey = xorDecode(toXorChars("")); //$NON-NLS-1$

	/**
	 * Resolved once, during class initialization, and reused by every recovery prompt.
	 */
	private static final String recoveryDialogTitle = //
	QResourceManager.getInstance().getString(xorDecode(toXorChars(""))); //$NON-NLS-1$

	/**
	 * Java runs static initializers in textual order, so this constructor runs before the messages
	 * array at the end of the class is assigned. The constructor must therefore never read
	 * messages. The keys declared above are already set at this point.
	 */
	private static DocumentManager instance = new DocumentManager();

	public static DocumentManager getInstance() {
		return instance;
	}

	/**
	 * A TreeMap iterates its keys in ascending order, so lower priority numbers are notified
	 * first. Each list keeps its listeners in insertion order.
	 */
	protected TreeMap<Integer, List<DocumentListener2>> listenersByPriority = //
	new TreeMap<Integer, List<DocumentListener2>>();

	/**
	 * Gives the values 0, 250, 500, 750 and 1000. The gaps leave room for priorities in between.
	 */
	public static final int PRIORITY_FIRST = 0;
	public static final int PRIORITY_DEFAULT_LOW = PRIORITY_FIRST + 250;
	public static final int PRIORITY_DEFAULT = PRIORITY_DEFAULT_LOW + 250;
	public static final int PRIORITY_DEFAULT_HIGH = PRIORITY_DEFAULT + 250;
	public static final int PRIORITY_LAST = PRIORITY_DEFAULT_HIGH + 250;

	/**
	 * A null value means no document is open. Most operations below return early in that case.
	 */
	protected XmlContext currentDocument;
	protected File documentDirectory;
	protected List<DocumentType> documentHandlers;

	/**
	 * 30000 ms is used both as the timer period and as the minimum user inactivity before an
	 * auto-save.
	 */
	protected static final int defaultTimerDelay = 30000;
	protected static final int autoSaveCheckDelay = defaultTimerDelay;

	/**
	 * Handler registration order matters: findHandlerByName returns the first handler that
	 * matches, so an earlier handler wins when extensions overlap. Instance field initializers run
	 * before this body, which is why listenersByPriority already exists when addListener is
	 * called.
	 */
	private DocumentManager() {
		this.documentHandlers = new LinkedList<DocumentType>();
		this.addDocumentHandler(Settings.INSTANCE);
		this.addDocumentHandler(ProjectDocumentType.INSTANCE);
		this.addDocumentHandler(DefaultSwfTemplate.instance);
		this.addDocumentHandler(SoundFileType.INSTANCE);
		this.addListener((DocumentListener2) this);

		// The Swing timer fires on the event thread every 30 seconds. Coalescing merges ticks that
		// queue up while that thread is busy, and the timer starts here only if auto-save is
		// enabled.
		this.autoSaveTimer = new Timer(autoSaveCheckDelay, new OpenAction(this));
		autoSaveTimer.setCoalesce(true);
		if (this.isAutoSaveEnabled()) {
			autoSaveTimer.start();
		}

		PreferenceStore.getInstance().addListener( //
		new PreferenceTimerListener(this));

	}

	public XmlContext getCurrentDocument() {
		return this.currentDocument;
	}

	/**
	 * Only replaces the reference. No event is fired, and the previous document is neither closed
	 * nor marked unloaded.
	 */
	public void setCurrentDocument(XmlContext currentDocument) {
		this.currentDocument = currentDocument;
	}

	public boolean hasCurrentDocument() {
		return this.currentDocument != null;
	}

	/** Returns the default document directory that is associated with the
	 * current default user account.
	 *
	 * @return Returns the default document directory that is associated with the
	 * current default user account. */
	public File getDocumentDirectory() {
		// Computed once and cached in the field. Nothing else in this class assigns
		// documentDirectory, so later preference changes are not picked up by this instance.
		if (this.documentDirectory == null) {

			// First source is the stored preference; a blank result falls through to the next
			// source.
			String directoryPath = PreferenceStore.getInstance().getStringOr( //
			documentDirectoryKey, null);

			if (StringUtils2.isBlank(directoryPath)) {

				// Second source is an application property.
				directoryPath = AppPreferences.getInstance().getProperty2( //
				messages[38]);
				if (StringUtils2.isBlank(directoryPath)) {
					String docsDir;
					// Last fallback is an OS-specific folder name, taken from a different
					// application property on Mac, on Linux and on other systems, appended to the
					// user's documents directory.
					if (QSystemUtilities.isMacSystem()) {

						docsDir = BaseApplication.getInstance().getProperty( //
						messages[37]);

					} else if (QSystemUtilities.isLinuxSystem()) {
						docsDir = BaseApplication.getInstance().getProperty( //
						messages[39]);

					} else {
						docsDir = BaseApplication.getInstance().getProperty( //
						messages[36]);
					}

					directoryPath = QSystemUtilities.getUserDocumentDirectory() //
							+ File.separator + docsDir;
				}
			}

			this.documentDirectory = new File(directoryPath);
			if (!this.documentDirectory.exists()) {
				this.documentDirectory.mkdirs();
			}

			// Writes the absolute path back, so the first lookup succeeds on later runs.
			PreferenceStore.getInstance().setString(documentDirectoryKey, //
					documentDirectory.getAbsolutePath());
		}
		return this.documentDirectory;
	}

	/**
	 * Defaults when unset: backup on save is on, the custom backup directory is off, auto-save is
	 * off, auto-save backups are off, and the interval is 5 minutes.
	 */
	public boolean isBackupOnSave() {
		return PreferenceStore.getInstance().getBooleanOr(backupOnSaveKey, true);
	}

	public void setBackupOnSave(boolean backupOnSave) {
		PreferenceStore.getInstance().setBoolean(backupOnSaveKey, backupOnSave);
	}

	public boolean isCustomBackupDirEnabled() {
		return PreferenceStore.getInstance().getBooleanOr( //
				customBackupDirEnabledKey, false);
	}

	public void setCustomBackupDirEnabled(boolean enabled) {
		PreferenceStore.getInstance().setBoolean(customBackupDirEnabledKey, //
				enabled);
	}

	public String getBackupDirectory() {
		return PreferenceStore.getInstance().getString(backupDirectoryKey);
	}

	public void setBackupDirectory(String backupDirectory) {
		PreferenceStore.getInstance().setString(backupDirectoryKey, //
				backupDirectory);
	}

	public boolean isAutoSaveEnabled() {
		return PreferenceStore.getInstance().getBooleanOr(autoSaveEnabledKey, //
				false);
	}

	public void setAutoSaveEnabled(boolean autoSaveEnabled) {
		PreferenceStore.getInstance().setBoolean(autoSaveEnabledKey, //
				autoSaveEnabled);
	}

	public boolean isAutoSaveBackupEnabled() {
		return PreferenceStore.getInstance().getBooleanOr(autoSaveBackupKey, //
				false);
	}

	public void setAutoSaveBackupEnabled(boolean enabled) {
		PreferenceStore.getInstance().setBoolean(autoSaveBackupKey, enabled);
	}

	/**
	 * Minutes are converted to milliseconds in autoSave; the default 5 becomes 5 * 60 * 1000 =
	 * 300000 ms.
	 */
	public int getAutoSaveIntervalMinutes() {
		return PreferenceStore.getInstance().getIntOr(autoSaveIntervalKey, 5);
	}

	public void setAutoSaveIntervalMinutes(int minutes) {
		PreferenceStore.getInstance().setInt(autoSaveIntervalKey, minutes);
	}

	/**
	 * A null value means auto-save is not yet armed. The next eligible tick only records the time,
	 * so the first auto-save comes at least one interval later.
	 */
	protected Date lastAutoSaveTime;
	protected Timer autoSaveTimer = null;

	/**
	 * With immediate true, the timer is started only if auto-save is enabled and the timer is not
	 * already running, and the method returns once BaseDocument.counter is zero. With immediate
	 * false, a running timer is stopped.
	 */
	public void updateAutoSaveTimer(boolean immediate) {
		if (immediate) {
			if (!this.isAutoSaveEnabled() || autoSaveTimer.isRunning()) {
				return;
			}

			autoSaveTimer.start();

			if (BaseDocument.counter == 0) {
				return;
			}
		}

		if (!autoSaveTimer.isRunning()) {
			return;
		}

		autoSaveTimer.stop();
	}

	/**
	 * Setting the epoch makes the interval test in autoSave pass on the next tick, because now
	 * minus 0 exceeds any interval. The inactivity and dialog checks still apply.
	 */
	public void resetAutoSaveTime() {
		lastAutoSaveTime = new Date(0);
	}

	/**
	 * Target for auto-saves of documents that have no file of their own. offerRecovery also points
	 * it at the recovered file.
	 */
	protected File autoSaveFile;

	public File getAutoSaveFile() {
		return this.autoSaveFile;
	}

	public void setAutoSaveFile(File autoSaveFile) {
		this.autoSaveFile = autoSaveFile;
	}

	/**
	 * Package-level static entry points that delegate to the private autoSave and openFile.
	 */
	static void runAutoSave(DocumentManager me) {
		me.autoSave();
	}

	static Logger getLog() {
		return log;
	}

	/**
	 * Single-character strings get an extra XOR with 84 before xorDecode runs. Longer strings pass
	 * through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 84;
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five values chosen by its index modulo 5; index 7,
	 * for example, gives 7 % 5 = 2 and the value 21. The result is interned, so equal results
	 * share one String instance.
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0, size = chars.length; i < size; i++) {
			int n = 0;
			switch (i % 5) {
			case 0:
				n = 49;
				break;
			case 1:
				n = 17;
				break;
			case 2:
				n = 21;
				break;
			case 3:
				n = 4;
				break;
			default:
				n = 84;
			}
			chars[i] ^= n;
		}
		return new String(chars).intern();
	}

	/**
	 * The checks run in order, and any failed check skips this tick: auto-save enabled, a modified
	 * document, running on the event thread, no background tasks, no visible modal dialog, the
	 * first tick already seen, enough user inactivity, and a full interval since the last save.
	 */
	private void autoSave() {
		int counter = BaseDocument.counter;

		if (!isAutoSaveEnabled()) {

			return;
		}

		if (this.currentDocument == null || !this.currentDocument.isModified()) {

			return;
		}

		// only run on the event dispatch thread
		if (!SwingUtilities.isEventDispatchThread()) {

			return;
		}

		// check if background tasks are running
		if (TaskManager.getInstance().getTaskCount() != 0) {

			return;
		}

		// Only a dialog that is both visible and modal blocks the save. Hidden or modeless dialogs
		// are skipped over.
		JFrame appFrame = BaseApplication.getInstance().getFrame();
		if (appFrame != null) {
			Window[] ownedWindows = appFrame.getOwnedWindows();
			if (ownedWindows != null) {
				for (Window w : ownedWindows) {
					if (counter != 0) {
						break;
					}
					if (w instanceof Dialog) {
						Dialog dlg = (Dialog) w;
						if (!dlg.isVisible() || !dlg.isModal()) {
							continue;
						}

						// skip; showing dialog
						return;
					}

				}
			}
		}
		if (lastAutoSaveTime == null) {
			lastAutoSaveTime = new Date();

			return;
		}
		Date now = new Date();
		Date actionTime = BaseAction.getStartTime();
		// BaseAction.getStartTime supplies the time of the last user action. With the 30000 ms
		// delay, an action made 10 seconds ago blocks this tick.
		long inactive = now.getTime() - actionTime.getTime();

		// only run once the user has been inactive for the check delay
		if (inactive < autoSaveCheckDelay) {

			return;
		}

		// now run at the specified interval
		long interval = getAutoSaveIntervalMinutes() * 60 * 1000;
		if (now.getTime() - lastAutoSaveTime.getTime() < interval) {

			return;
		}

		// reset the timer
		lastAutoSaveTime = new Date();

		// make a backup if enabled
		if (isAutoSaveBackupEnabled()) {
			// Passes false, so a failed auto-save backup is only logged and shows no dialog.
			this.backupDocument(false);
		}

		// a document without a file is saved to a temporary file
		if (currentDocument.getFile() == null && this.autoSaveFile == null) {
			try {
				this.autoSaveFile = this.createAutoSaveFile();
			} catch (Exception ex) {
				log.error(messages[42], ex); //$NON-NLS-1$
				return;
			}
		}

		new SelectionListener(currentDocument, this.autoSaveFile).execute();

	}

	/**
	 * Files and directories can be chosen. Only CANCEL_OPTION stops here; any other result goes on
	 * with the selected file, and openFile reports a null or missing file.
	 */
	public void promptOpen() {
		JFileChooser fc = FilterFileChooser.create( //$NON-NLS-1$
		QResourceManager.getInstance().getString(messages[33])); //$NON-NLS-1$

		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int choice = fc.showOpenDialog(BaseApplication.getInstance().getFrame());
		if (choice == JFileChooser.CANCEL_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		if (this.currentDocument != null) {
			this.closeDocument(new OpenFileListener(file));
		} else {
			this.openDocument(file);
		}
	}

	public void openDocument(File file) {
		openFile(file, false);
	}

	/**
	 * Validation is disabled because auto-save files live inside the cache directory, which the
	 * normal open path refuses.
	 */
	public void openDocumentForRecovery(File file) {
		openFile(file, true);
	}

	static void openFileStatic(DocumentManager me, File file, boolean force) {
		me.openFile(file, force);
	}

	/**
	 * When a document is already open, the only step is a close that carries the file and the flag
	 * forward. Otherwise each failed check shows an error and fires OPEN_FAILED.
	 */
	private void openFile(File file, boolean disableValidation) {
		int counter = BaseDocument.counter;
		if (this.currentDocument != null) {
			// close the document first
			this.closeDocument(new OpenFileListener(file, disableValidation));

		} else if (file == null || !file.exists()) {

			// file was not found
			Dialogs.showError( //
			QResourceManager.getInstance().getFormattedString(messages[12], file));

			fireEvent(new DocumentEvent2( //
					this, this.currentDocument, DocumentState.OPEN_FAILED));

		} else if (!FileUtils.canOpenForAppend(file)) {

			// file is not writable.
			Dialogs.showError( //
			QResourceManager.getInstance().getFormattedString(messages[17], //
					file));

			fireEvent(new DocumentEvent2( //
					this, this.currentDocument, DocumentState.OPEN_FAILED));

		} else {
			DocumentType handler = this.findHandler(file);
			if (handler == null) {

				// cannot find handler
				Dialogs.showError( //
				QResourceManager.getInstance().getString(messages[9])); //$NON-NLS-1$

				fireEvent(new DocumentEvent2( //
						this, this.currentDocument, DocumentState.OPEN_FAILED));
			} else if (!handler.isEnabled()) {

				// handler exists but is disabled
				Dialogs.showError( //
				QResourceManager.getInstance().getString(messages[16])); //$NON-NLS-1$

				fireEvent(new DocumentEvent2( //
						this, this.currentDocument, DocumentState.OPEN_FAILED));
			} else {
				// The rejected region is the parent of the cache directory, so anything under that
				// parent is refused, not just the cache directory itself.
				File cacheParent = FileUtils.getCacheDirectory().getParentFile();
				if (!disableValidation && FileUtils.isSameOrAncestor( //
						cacheParent, file)) {

					// do not open files from within the application's cache area
					Dialogs.showError( //
					QResourceManager.getInstance().getFormattedString(messages[7], //
							file));

					fireEvent(new DocumentEvent2( //
							this, this.currentDocument, DocumentState.OPEN_FAILED));
				} else {
					log.debug(messages[18] + file); //$NON-NLS-1$

					// A fresh document from the handler is used to test compatibility and, if the
					// file is compatible, is the document handed to OpenTask.
					XmlContext doc = handler.createDocument();
					Compatibility result = doc.checkCompatibility(file);

					if (result != Compatibility.COMPATIBLE) {

						log.error(messages[11]); //$NON-NLS-1$

						// The converter applies only when it is available. An accepted converter
						// starts a conversion; an available but unaccepted one shows its own
						// warning message.
						ConverterInfo ci = findConverter(file);
						if (ci != null && ci.isAvailable()) {
							DocumentTypeListener dtl = ci.getListener();

							if (ci.isAccepted()) {
								String fileNameNoExt = //
										FileUtils.getNameWithoutExtension(file);
								String fileNameExt = FileUtils.getFileExtension(file);
								File convertFile = null;

								// find the first name that is not taken yet
								for (int i = 0; i < Integer.MAX_VALUE; i++) {
									String suffix = (i == 0) ? "" : i + ""; //$NON-NLS-1$
									String newName = fileNameNoExt //
											+ suffix + ci.getSuffix() + fileNameExt;
									convertFile = new File( //
											file.getParent(), newName);
									if (!convertFile.exists() || counter != 0) {
										break;
									}
								}

								String type = ci.getName();
								String msg = //
								QResourceManager.getInstance().getFormattedString(messages[19], //
										new Object[] { file.getName(), type, convertFile.getName() }); //$NON-NLS-1$

								String title = //
								QResourceManager.getInstance().getString(messages[15]); //$NON-NLS-1$

								int choice = JOptionPane.showConfirmDialog( //
										BaseApplication.getInstance().getFrame(), //
										msg, //
										title, //
										JOptionPane.YES_NO_OPTION);
								// Only NO stops the conversion. YES, or closing the dialog, falls
								// through to ConvertTask.
								if (choice == JOptionPane.NO_OPTION) {
									this.fireEvent(new DocumentEvent2( //
											this, this.currentDocument, DocumentState.OPEN_FAILED));
									if (counter == 0) {
										return;
									}
								}

								new ConvertTask( //
										file, convertFile, handler, dtl, true).execute();
								return;
							} else {
								Dialogs.showWarning(ci.getMessage());
								log.error(messages[10]); //$NON-NLS-1$

								fireEvent(new DocumentEvent2( //
										this, this.currentDocument, DocumentState.OPEN_FAILED));
								return;
							}
						}

						// Reached when no converter is available. The error message is chosen by
						// compatibility kind: future version, past version, or otherwise
						// incompatible.
						if (result == Compatibility.FUTURE_VERSION) {
							Dialogs.showError( //
							QResourceManager.getInstance().getString(messages[20])); //$NON-NLS-1$

						} else if (result == Compatibility.PAST_VERSION) {
							Dialogs.showError( //
							QResourceManager.getInstance().getString(messages[8])); //$NON-NLS-1$

						} else {
							// incompatible file
							Dialogs.showError( //
							QResourceManager.getInstance().getString(messages[14])); //$NON-NLS-1$

						}
						log.error(messages[13]); //$NON-NLS-1$
						fireEvent(new DocumentEvent2( //
								this, this.currentDocument, DocumentState.OPEN_FAILED));
						return;
					}

					new OpenTask(doc, file, disableValidation).execute();
				}
			}
		}
	}

	/**
	 * After a successful close, or when no document was open, the callback runs. A YES answer
	 * hands the close over to the save path instead.
	 */
	public void closeDocument(ActionCallback callback) {
		if (this.currentDocument != null) {

			log.debug(messages[40] + currentDocument.getFile()); //$NON-NLS-1$

			if (this.currentDocument.isModified()) {
				int choice = this.confirmCloseDialog();
				// ForwardingListener wraps the callback so the work continues after the
				// asynchronous save. Returning here leaves the document open for now.
				if (choice == JOptionPane.YES_OPTION) {
					// documentSave creates a SaveTask
					// Wait for the task to complete
					// before really closing.
					this.saveDocument( //
							new ForwardingListener(callback), false);

					return;
				}
				// Covers CANCEL and a dismissed dialog. CLOSE_CANCELED is fired and the callback
				// is not invoked.
				if (choice != JOptionPane.NO_OPTION) {
					fireEvent(new DocumentEvent2( //
							this, this.currentDocument, DocumentState.CLOSE_CANCELED));
					return;
				}
			}

			SelectionModel.getInstance().clearSelection(this);
			this.currentDocument.markUnloaded();
			this.currentDocument = null;
			// The field is cleared first, so the CLOSED event carries a null document.
			this.getInstance().fireEvent(new DocumentEvent2( //
					this, this.currentDocument, DocumentState.CLOSED));
		}
		// Assume that the document closed.
		if (callback != null) {
			callback.invoke(this.currentDocument);
		}
	}

	public void saveDocument(ActionCallback callback, boolean forceSave) {
		if (this.currentDocument == null) {
			// no document
			return;
		}

		log.debug(messages[44] + currentDocument.getFile()); //$NON-NLS-1$

		// Test to see if we can save the document
		// before anything else.
		File file = this.currentDocument.getFile();
		if (file != null) {

			// check to see if parent directory exists.
			if (!file.getParentFile().exists()) {

				Dialogs.showError( //
				QResourceManager.getInstance().getFormattedString( //
						messages[43], file.getParent())); //$NON-NLS-1$

				return;
			}
			// When the file is locked, the user may choose another file. The OK button returns the
			// same value as JOptionPane.YES_OPTION; any other answer cancels the callback.
			try {

				// test if other apps have the file locked.
				FileUtils.checkNotLocked(file);

			} catch (Exception ex) {

				String msg = describeError(ex);
				int choice = JOptionPane.showConfirmDialog( //
						BaseApplication.getInstance().getFrame(), //
						msg, //
						QResourceManager.getInstance().getString(messages[26]), //$NON-NLS-1$
						JOptionPane.OK_CANCEL_OPTION);

				if (choice == JOptionPane.YES_OPTION) {
					this.saveDocumentToChosenFile(callback, forceSave);

				} else if (callback != null) {
					callback.cancel(this.currentDocument);
				}
				return;
			}
		}

		// make a before save backup if enabled.
		// if it is a new document there is nothing
		// to back up
		if (this.isBackupOnSave() && !this.currentDocument.isFresh()) {
			this.backupDocument(true);
		}

		// Documents without a file go through the chooser. The others are written by a
		// DocumentController task.
		if (this.currentDocument.isFresh() || this.currentDocument.getFile() == null) {
			// document has no file yet;
			// prompt the user for a filename and write the document.
			this.saveDocumentToChosenFile(callback, forceSave);
		} else {
			new DocumentController( //
					this.currentDocument, callback, forceSave, null).execute();
		}

	}

	/**
	 * Returns without a backup when the document has no file.
	 */
	private void backupDocument(boolean showErrorDialog) {
		int counter = BaseDocument.counter;

		File docFile = this.currentDocument.getFile();
		if (docFile == null) {
			return;
		}

		File parentDir;
		// A custom directory comes from the stored preference; otherwise the backup sits beside
		// the document.
		if (this.isCustomBackupDirEnabled()) {
			parentDir = new File(this.getBackupDirectory());
			if (counter != 0) {
				parentDir = docFile.getParentFile();
			}
		} else {
			parentDir = docFile.getParentFile();
		}

		// The backup name is the document name plus backupSuffix, so a.doc becomes a.doc followed
		// by the suffix.
		File backupFile = new File(parentDir, docFile.getName() //
				+ backupSuffix);

		if (backupFile.exists()) {
			backupFile.delete();
		}

		boolean backupSaved = false;
		int attempts = 5;
		// Up to five attempts, each preceded by a 500 ms sleep. Even a first-try success blocks
		// the calling thread, often the event thread, for half a second, and five failures block
		// it for about 2.5 seconds.
		for (int i = 0; i < attempts; i++) {
			try {
				// wait briefly before each copy attempt
				Thread.sleep(500L);
				if (counter != 0) {
					return;
				}
			} catch (Exception ex) {
				// interrupted; go on with the copy
			}
			// Copy the file to the backupFile
			try {
				FileUtils.copyFile(backupFile, docFile);
				backupSaved = true;
			} catch (Exception ex) {
				log.error(messages[34], ex); //$NON-NLS-1$
			}
			if (backupSaved || counter != 0) {
				break;
			}
		}

		// The dialog appears only for backups made by a save. Auto-save backups fail with a log
		// entry only.
		if (!backupSaved && showErrorDialog) {
			Dialogs.showError( //
			QResourceManager.getInstance().getFormattedString(messages[35], //
					backupFile));
		}

	}

	/**
	 * Always non-forced. The forceSave flag is just passed through the chooser path to the task.
	 */
	public void saveDocumentAs(ActionCallback callback) {
		this.saveDocumentToChosenFile(callback, false);
	}

	/**
	 * Every exit that does not start a SaveAsTask calls callback.cancel, except the two retry
	 * paths, which reopen the chooser recursively.
	 */
	public void saveDocumentToChosenFile( //
			ActionCallback callback, boolean forceSave) {
		int counter = BaseDocument.counter;

		if (this.currentDocument == null) {
			return;
		}

		FilterFileChooser fc = FilterFileChooser.create( //$NON-NLS-1$
		QResourceManager.getInstance().getString(messages[24])); //$NON-NLS-1$

		// This selects the last folder
		if (!this.currentDocument.isFresh()) {
			fc.setSelectedFile(this.currentDocument.getFile());
		}

		int choice = fc.showSaveDialog(BaseApplication.getInstance().getFrame());
		if (choice == JFileChooser.CANCEL_OPTION) {
			if (callback != null) {
				callback.cancel(this.currentDocument);
			}
			return;
		}
		File file = fc.getSelectedFile();
		if (!FileUtils.isValidFileName(file.getName())) {

			String forbiddenChars = FileUtils.getForbiddenFileNameChars();

			String title = //
			QResourceManager.getInstance().getString(messages[32]); //$NON-NLS-1$

			String msg = //
			QResourceManager.getInstance().getFormattedString(messages[21], //
					forbiddenChars);

			JOptionPane.showMessageDialog( //
					BaseApplication.getInstance().getFrame(), //
					msg, title, JOptionPane.WARNING_MESSAGE);

			if (callback != null) {
				callback.cancel(this.currentDocument);
			}
			return;
		}
		// Despite the variable name, this holds the chosen file's extension.
		String fileName = FileUtils.getFileExtension(file);

		boolean sameExtension = false;
		// The extension is compared case-insensitively with every extension of the chooser's
		// filters; the first match keeps the name as typed.
		if (!StringUtils2.isBlank(fileName)) {

			List<String> list = fc.getFileFilterExtensions();
			Iterator<String> itx = list.iterator();
			while (itx.hasNext()) {
				String ext = itx.next();
				sameExtension = fileName.equalsIgnoreCase(ext);
				if (counter != 0) {
					break;
				}
				if (sameExtension) {
					break;
				}
			}
		}

		// If nothing matches, an extension is appended as-is: the single extension of a
		// FileFilter2 filter if it has exactly one, else the document type's primary extension.
		if (!sameExtension) {
			String extension = null;
			FileFilter filter = fc.getFileFilter();
			if (filter instanceof FileFilter2) {
				FileFilter2 filter2 = (FileFilter2) filter;
				List<String> list = filter2.getExtensions();
				if (list != null && list.size() == 1) {
					extension = (String) list.get(0);
				}
			}

			if (StringUtils2.isBlank(extension)) {
				extension = this.currentDocument.getType() //
						.getPrimaryExtension();

			}
			file = new File(file.getAbsolutePath() + extension);
		}

		// An existing file needs an explicit OK before it is overwritten.
		if (file.exists()) {

			String msg = QResourceManager.getInstance().getString( //
					messages[29]); //$NON-NLS-1$

			String title = QResourceManager.getInstance().getString( //
					messages[30]); //$NON-NLS-1$

			choice = JOptionPane.showConfirmDialog( //
					BaseApplication.getInstance().getFrame(), // //
					msg, title, JOptionPane.OK_CANCEL_OPTION);

			if (choice != JOptionPane.YES_OPTION) {
				if (callback != null) {
					callback.cancel(this.currentDocument);
				}
				return;
			}
		}

		// A missing folder is created only after confirmation. If creating it fails, OK reopens
		// the whole chooser.
		File folder = file.getParentFile();
		if (!folder.exists()) {
			String msg = QResourceManager.getInstance().getFormattedString( //
					messages[23], folder.getAbsolutePath()); //$NON-NLS-1$

			String title = QResourceManager.getInstance().getString( //
					messages[28]); //$NON-NLS-1$

			choice = JOptionPane.showConfirmDialog( //
					BaseApplication.getInstance().getFrame(), //
					msg, title, JOptionPane.OK_CANCEL_OPTION);

			if (choice != JOptionPane.YES_OPTION) {
				if (callback != null) {
					callback.cancel(this.currentDocument);
				}
				return;
			}

			boolean created = folder.mkdirs();

			if (!created) {

				msg = //
				QResourceManager.getInstance().getFormattedString( //
						messages[27], folder.getAbsolutePath()); //$NON-NLS-1$

				title = QResourceManager.getInstance().getString( //
						messages[25]); //$NON-NLS-1$

				choice = JOptionPane.showConfirmDialog( //
						BaseApplication.getInstance().getFrame(), //
						msg, title, JOptionPane.OK_CANCEL_OPTION);

				if (choice != JOptionPane.YES_OPTION) {
					if (callback != null) {
						callback.cancel(this.currentDocument);
					}
					return;
				}
				this.saveDocumentToChosenFile(callback, forceSave);
				return;
			}
		}

		// A locked target gives the same choice as in saveDocument, except that OK reopens this
		// chooser.
		try {

			// test if other apps have the file locked.
			FileUtils.checkNotLocked(file);

		} catch (Exception ex) {

			String msg = describeError(ex);
			choice = JOptionPane.showConfirmDialog( // //
					BaseApplication.getInstance().getFrame(), // //
					msg, //
					QResourceManager.getInstance().getString(messages[26]), //$NON-NLS-1$
					JOptionPane.OK_CANCEL_OPTION);

			if (choice != JOptionPane.YES_OPTION) {
				if (callback != null) {
					callback.cancel(this.currentDocument);
				}
			} else {
				this.saveDocumentToChosenFile(callback, forceSave);
			}
			return;
		}

		log.debug(messages[31] //
				+ this.currentDocument.getFile() + messages[22] + file);

		SaveAsTask task = new SaveAsTask( //
				this.currentDocument, file, callback, forceSave);

		task.execute();
	}

	public void markDocumentChanged() {
		// mark changed and create event
		this.markDocumentChangedWith(null);
	}

	public void markDocumentChangedWith(Object value) {
		// mark changed and create event with additional data
		this.fireDocumentUpdated(this, value);
	}

	/**
	 * With no document, nothing is marked and no event fires. The modified flag is set before
	 * listeners run, so they, and a later closeDocument, see the document as modified.
	 */
	public void fireDocumentUpdated(Object source, Object value) {
		if (this.currentDocument == null) {
			// no document
			return;
		}

		DocumentEvent2 event = new DocumentEvent2( //
				source, this.currentDocument, //
				DocumentState.UPDATED, value);

		this.currentDocument.setModified(true);
		this.fireEvent(event);
	}

	/**
	 * Defers the update to a later turn of the event thread through a DeferredCallTask built with
	 * the same arguments.
	 */
	public void fireDocumentUpdatedLater(Object source, Object value) {
		SwingUtilities.invokeLater(new DeferredCallTask(source, value));
	}

	/**
	 * Returns YES, NO, CANCEL or CLOSED_OPTION. closeDocument treats a dismissed dialog like
	 * CANCEL.
	 */
	protected int confirmCloseDialog() {
		String msg = QResourceManager.getInstance().getString(messages[0]);
		return JOptionPane.showConfirmDialog( //
				BaseApplication.getInstance().getFrame(), //
				msg, //
				QResourceManager.getInstance().getString(messages[1]), //$NON-NLS-1$
				JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Creates a uniquely named temporary file in the auto-save directory, making the directory
	 * first if needed. An IOException reaches autoSave, which logs it and skips that save.
	 */
	protected File createAutoSaveFile() //
			throws IOException {

		String extension = "" //$NON-NLS-1$
				+ this.currentDocument.getType().getPrimaryExtension();

		File dir = this.getAutoSaveDirectory();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return File.createTempFile(messages[41], extension, dir); //$NON-NLS-1$
	}

	/**
	 * Returns an empty list when the auto-save directory is missing or cannot be listed.
	 */
	public List<File> findRecoverableFiles() {
		int counter = BaseDocument.counter;
		List<File> recover = new ArrayList<File>();
		File cacheDir = FileUtils.getCacheDirectory();
		File autoDir = new File(cacheDir, messages[6]);

		if (!(autoDir.exists() & autoDir.isDirectory())) {

			return recover;
		}
		File[] availableFiles = autoDir.listFiles();
		if (availableFiles == null) {
			return recover;
		}
		// Collects the extensions of every registered handler, so any openable auto-save file
		// qualifies.
		Set<String> extensions = new HashSet<String>();
		Iterator<DocumentType> iter = documentHandlers.iterator();
		while (iter.hasNext()) {
			DocumentType handler = iter.next();
			extensions.addAll(Arrays.asList(handler.getExtensions()));
			if (counter != 0) {
				return recover;
			}
		}

		for (int i = 0; i < availableFiles.length; i++) {
			File file = availableFiles[i];
			// Zero-length files are skipped, such as a temporary file that was created but never
			// written.
			if (file.length() != 0) {
				String ext = FileUtils.getFileExtension(file);
				if (extensions.contains(ext)) {
					recover.add(file);
				}
			}
			if (counter != 0) {
				break;
			}
		}

		return recover;
	}

	private File getAutoSaveDirectory() {
		File cacheDir = FileUtils.getCacheDirectory();
		File autoDir = new File(cacheDir, messages[6]);

		return autoDir;
	}

	/**
	 * After a save or close, the auto-save file on disk is deleted and auto-save is disarmed, so
	 * the interval starts over with the next modification.
	 */
	public void documentChanged(DocumentEvent2 e) {

		if (e.getAction() == DocumentState.SAVED) {

			if (autoSaveFile != null) {
				if (autoSaveFile.exists()) {
					autoSaveFile.delete();
				}
			}

			lastAutoSaveTime = null;

			if (BaseDocument.counter == 0) {
				return;
			}
		}

		if (e.getAction() == DocumentState.CLOSED) {

			if (autoSaveFile != null) {
				if (autoSaveFile.exists()) {
					autoSaveFile.delete();
				}
			}

			lastAutoSaveTime = null;
		}
	}

	// -----------------------------------------------------------
	// Event action
	// -----------------------------------------------------------
	public void addListener(DocumentListener2 listener) {
		// No duplicate check: a listener added twice is notified twice per event.
		addListenerWithPriority(PRIORITY_DEFAULT, listener);
	}

	public void addListenerWithPriority(int priority, //
			DocumentListener2 listener) {

		List<DocumentListener2> list = this.listenersByPriority.get(priority);

		if (list == null) {
			list = new LinkedList<DocumentListener2>();
			this.listenersByPriority.put(priority, list);
		}
		list.add(listener);
	}

	/**
	 * Removes one occurrence, from the list with the lowest priority number that contains it.
	 */
	public void removeListener(DocumentListener2 listener) {
		Integer key;
		List<DocumentListener2> list;

		Iterator<Integer> itx = //
		this.listenersByPriority.keySet().iterator();

		while (itx.hasNext()) {

			key = (Integer) itx.next();
			list = this.listenersByPriority.get(key);

			if (list.contains(listener)) {

				list.remove(listener);

				// Empty lists are dropped so fireEvent does not visit them.
				if (list.isEmpty()) {
					// The method returns right after changing the map. Advancing the fail-fast
					// keySet iterator after this removal would throw
					// ConcurrentModificationException.
					this.listenersByPriority.remove(key);
				}

				// break the loop
				return;
			}
		}
	}

	public void fireEvent(DocumentEvent2 aDocumentEvent) {
		int counter = BaseDocument.counter;
		// Off the event thread, the event is queued with invokeLater, so the caller returns before
		// any listener runs.
		if (!QSystemUtilities.isEventThread()) {
			// dispatch on the event thread
			SwingUtilities.invokeLater(new EventDispatchTask(aDocumentEvent));
			return;
		}

		Integer key;
		List<DocumentListener2> list;

		Iterator<Integer> itx = //
		this.listenersByPriority.keySet().iterator();

		// Notifies in ascending priority, then in insertion order. Listeners must not add or
		// remove listeners from inside documentChanged, because both iterators here are fail-fast.
		while (itx.hasNext()) {

			key = (Integer) itx.next();
			list = this.listenersByPriority.get(key);

			Iterator<DocumentListener2> itx2 = list.iterator();
			while (itx2.hasNext()) {
				((DocumentListener2) itx2.next()) //
						.documentChanged(aDocumentEvent);

				if (counter != 0) {
					break;
				}
			}
			if (counter != 0) {
				break;
			}
		}

	}

	public void addDocumentHandler(DocumentType handler) {
		// Appending adds the handler after all existing ones, so it loses ties in
		// findHandlerByName.
		this.documentHandlers.add(handler);
	}

	public void removeDocumentHandler(DocumentType handler) {
		this.documentHandlers.remove(handler);
	}

	/** Returns a list of document handlers managed by this manager.
	 * @return List of document handlers managed by this manager. */
	public List<DocumentType> getDocumentHandlers() {
		// Returns the live list, so changes made through it affect lookups directly.
		return documentHandlers;
	}

	public DocumentType findHandler(File file) {
		String fileName = FileUtils.getFileExtension(file);
		return findHandlerByName(fileName);
	}

	/**
	 * A blank extension returns null. Otherwise the first handler in registration order that
	 * matches is returned.
	 */
	public DocumentType findHandlerByName(String extension) {
		int counter = BaseDocument.counter;
		if (!StringUtils2.isBlank(extension)) {
			Iterator<DocumentType> itx = this.documentHandlers.iterator();
			while (itx.hasNext()) {
				DocumentType dt = (DocumentType) itx.next();
				if (dt.matchesExtension(extension)) {

					return dt;
				}
				if (counter != 0) {
					break;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first available converter from the handler's listeners. Returns null if there is
	 * no handler or no converter is available.
	 */
	public ConverterInfo findConverter(File fEnc) {
		int counter = BaseDocument.counter;
		ConverterInfo convrtInfo = null;
		DocumentType docTyp = findHandler(fEnc);
		if (docTyp != null && docTyp.getListeners() != null) {

			Iterator<DocumentTypeListener> itxListener = docTyp //
					.getListeners().iterator();

			while (itxListener.hasNext()) {
				DocumentTypeListener dtl = (DocumentTypeListener) itxListener.next();
				ConverterInfo info = dtl.getConverterInfo(fEnc);
				if (info.isAvailable()) {
					return info;
				}
				if (counter != 0) {
					break;
				}
			}
		}
		return convrtInfo;
	}

	public boolean offerRecovery() {
		boolean recovered = false;
		List<File> recoverable = this.findRecoverableFiles();
		// Only the first listed file is offered per call. File.listFiles guarantees no order, so
		// which file that is can vary.
		if (recoverable.size() > 0) {
			File file = (File) recoverable.get(0);
			Date modification = new Date(file.lastModified());
			String dateMessage = QResourceManager.getInstance().getFormattedString( //
					recoveryDateMessageKey, modification);
			String prompt = QResourceManager.getInstance().getString( //
					recoveryPromptMessageKey);
			String message = dateMessage + '\n' + prompt;

			int choice = JOptionPane.showConfirmDialog( //
					BaseApplication.getInstance().getFrame(), //
					message, recoveryDialogTitle, //
					JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.YES_OPTION) {
				// The auto-save file is set before the open, so later auto-saves of the recovered
				// document keep writing to the same file.
				this.setAutoSaveFile(file);
				this.openDocumentForRecovery(file);
				recovered = true;
				if (BaseDocument.counter == 0) {
					return recovered;
				}
			}
			// A declined file is deleted. Other recoverable files remain and are offered by later
			// calls.
			file.delete();
		}
		return recovered;
	}

	/**
	 * A FileNotFoundException whose message contains either of two marker strings gets a specific
	 * message. Every other exception gets the generic one, and both include the localized
	 * exception text.
	 */
	private String describeError(Exception ex) {
		if (ex instanceof FileNotFoundException //
				&& (ex.getMessage().contains(messages[4]) || ex.getMessage().contains(messages[5]))) {
			return QResourceManager.getInstance().getFormattedString(messages[3], //
					ex.getLocalizedMessage());
		}
		return QResourceManager.getInstance().getFormattedString(messages[2], //
				ex.getLocalizedMessage());
	}

	/**
	 * Indexed by position throughout the class, so entries must keep their order. This array is
	 * assigned after the singleton is constructed.
	 */
	private static final String[] messages = { //
			xorDecode(toXorChars("")), // 0
			xorDecode(toXorChars("")), // 1
			xorDecode(toXorChars("")), // 2
			xorDecode(toXorChars("")), // 3
			xorDecode(toXorChars("")), // 4
			xorDecode(toXorChars("")), // 5
			xorDecode(toXorChars("")), // 6
			xorDecode(toXorChars("")), // 7
			xorDecode(toXorChars("")), // 8
			xorDecode(toXorChars("")), // 9
			xorDecode(toXorChars("")), // 10
			xorDecode(toXorChars("")), // 11
			xorDecode(toXorChars("")), // 12
			xorDecode(toXorChars("")), // 13
			xorDecode(toXorChars("")), // 14
			xorDecode(toXorChars("")), // 15
			xorDecode(toXorChars("")), // 16
			xorDecode(toXorChars("")), // 17
			xorDecode(toXorChars("")), // 18
			xorDecode(toXorChars("")), // 19
			xorDecode(toXorChars("")), // 20
			xorDecode(toXorChars("")), // 21
			xorDecode(toXorChars("")), // 22
			xorDecode(toXorChars("")), // 23
			xorDecode(toXorChars("")), // 24
			xorDecode(toXorChars("")), // 25
			xorDecode(toXorChars("")), // 26
			xorDecode(toXorChars("")), // 27
			xorDecode(toXorChars("")), // 28
			xorDecode(toXorChars("")), // 29
			xorDecode(toXorChars("")), // 30
			xorDecode(toXorChars("")), // 31
			xorDecode(toXorChars("")), // 32
			xorDecode(toXorChars("")), // 33
			xorDecode(toXorChars("")), // 34
			xorDecode(toXorChars("")), // 35
			xorDecode(toXorChars("")), // 36
			xorDecode(toXorChars("")), // 37
			xorDecode(toXorChars("")), // 38
			xorDecode(toXorChars("")), // 39
			xorDecode(toXorChars("")), // 40
			xorDecode(toXorChars("")), // 41
			xorDecode(toXorChars("")), // 42
			xorDecode(toXorChars("")), // 43
			xorDecode(toXorChars("")), // 44
	};

} // end class DocumentManager
