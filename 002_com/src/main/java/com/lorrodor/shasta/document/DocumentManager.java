/*
 * Holds the single open Document for the application and runs opening, saving, closing, backups,
 * timed temp-file auto-save and crash recovery for it. Settings are read from PreferenceStore on
 * every call, so a changed preference applies the next time it is read. Opening and saving are
 * handed to task objects that are started rather than run inline, and an open request made while a
 * document is open is registered as a listener instead of acting at once. Events pass through
 * fireEvent, which calls listeners in ascending priority order and triggers autoSaveIfDue after
 * UPDATED events. The manager also listens to itself, so SAVED and CLOSED events delete the temp
 * file and stop the auto-save timer.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.preferences.AppConfig;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundType;
import com.lorrodor.shasta.chooser.FilteredFileChooser;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LastModifiedComparator;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Manages the current document: opening, saving, closing, backups,
 * auto-save and recovery, and dispatching document events to listeners.
 */
public class DocumentManager implements DocumentEventListener {
    /**
     * Preference keys are computed once at class load by the two static helpers at the bottom of
     * the class; static initializers run in textual order, so these are ready before the singleton
     * is built.
     */
    private final static String autoSavePrefKey = xorToString(toCharsXor(""));
    private final static String directoryPrefKey = xorToString(toCharsXor(""));
    private final static String promptWhenModifiedKey = xorToString(toCharsXor(""));
    private final static String saveOnCloseKey = xorToString(toCharsXor(""));
    private final static String autoSaveIntervalKey = xorToString(toCharsXor(""));
    private final static String recoveryPromptKey = xorToString(toCharsXor(""));
    private final static String backupPrefKey = xorToString(toCharsXor(""));
    private final static String lastDirPrefKey = xorToString(toCharsXor(""));
    private final static String recoveryTitleKey = xorToString(toCharsXor(""));

    /**
     * Fixed-index table of log texts, resource keys and file-name parts used throughout the class;
     * index 30 is shared by getTempDir and findRecoveryFiles, so both always look in the same
     * subdirectory.
     */
    private final static String[] decodedStrings = new String[35];

    static {
        // Each slot is filled exactly once here; the array reference is final but its elements are
        // not.
        decodedStrings[0] = xorToString(toCharsXor(""));
        decodedStrings[1] = xorToString(toCharsXor(""));
        decodedStrings[2] = xorToString(toCharsXor(""));
        decodedStrings[3] = xorToString(toCharsXor(""));
        decodedStrings[4] = xorToString(toCharsXor(""));
        decodedStrings[5] = xorToString(toCharsXor(""));
        decodedStrings[6] = xorToString(toCharsXor(""));
        decodedStrings[7] = xorToString(toCharsXor(""));
        decodedStrings[8] = xorToString(toCharsXor(""));
        decodedStrings[9] = xorToString(toCharsXor(""));
        decodedStrings[10] = xorToString(toCharsXor(""));
        decodedStrings[11] = xorToString(toCharsXor(""));
        decodedStrings[12] = xorToString(toCharsXor(""));
        decodedStrings[13] = xorToString(toCharsXor(""));
        decodedStrings[14] = xorToString(toCharsXor(""));
        decodedStrings[15] = xorToString(toCharsXor(""));
        decodedStrings[16] = xorToString(toCharsXor(""));
        decodedStrings[17] = xorToString(toCharsXor(""));
        decodedStrings[18] = xorToString(toCharsXor(""));
        decodedStrings[19] = xorToString(toCharsXor(""));
        decodedStrings[20] = xorToString(toCharsXor(""));
        decodedStrings[21] = xorToString(toCharsXor(""));
        decodedStrings[22] = xorToString(toCharsXor(""));
        decodedStrings[23] = xorToString(toCharsXor(""));
        decodedStrings[24] = xorToString(toCharsXor(""));
        decodedStrings[25] = xorToString(toCharsXor(""));
        decodedStrings[26] = xorToString(toCharsXor(""));
        decodedStrings[27] = xorToString(toCharsXor(""));
        decodedStrings[28] = xorToString(toCharsXor(""));
        decodedStrings[29] = xorToString(toCharsXor(""));
        decodedStrings[30] = xorToString(toCharsXor(""));
        decodedStrings[31] = xorToString(toCharsXor(""));
        decodedStrings[32] = xorToString(toCharsXor(""));
        decodedStrings[33] = xorToString(toCharsXor(""));
        decodedStrings[34] = xorToString(toCharsXor(""));
    }

    /**
     * Public and non-final, so other code can change it; writeBackup appends it to the document's
     * file name to form the backup name.
     */
    public static String backupSuffix = xorToString(toCharsXor(""));

    /**
     * Looked up once when the class initializes, so QResourceManager must already be usable at
     * that point.
     */
    private final static String recoveryTitle = QResourceManager.getInstance().getString(
            xorToString(toCharsXor("")));
    private static Logger logger = LoggerFactory.getLogger(xorToString(toCharsXor("")));
    /**
     * Eager singleton, created after all the statics above it, so the constructor and any methods
     * it calls find the keys, table and logger already set.
     */
    private static DocumentManager instance = new DocumentManager();

    /**
     * Listener lists keyed by priority; TreeMap iterates keys in ascending order, so priority 0
     * listeners run before 1000, and within one priority listeners run in the order they were
     * added.
     */
    protected TreeMap<Integer, List<DocumentEventListener>> listeners = new TreeMap<>();

    /**
     * Null while no document is open; most public methods return early in that case.
     */
    protected Document document;
    /**
     * Cache filled on first call to getStorageDir and reused afterwards.
     */
    protected File storageDir;
    /**
     * Searched front to back by findHandlerByKey, so when two handlers match a key the one added
     * first wins.
     */
    protected List<DocumentType> fileHandlers = new LinkedList<>();

    /**
     * Either the temp copy written by auto-save for a document without a file, or the recovered
     * file picked in checkRecovery; onDocumentEvent deletes it on SAVED and CLOSED.
     */
    protected File tempFile;

    /**
     * Start of the current auto-save window; null means the window has not started and the next
     * qualifying update only starts it.
     */
    protected Date lastAutoSaveTime;

    /**
     * Any int may be passed to addListenerAt; these spaced values leave room for priorities in
     * between.
     */
    public final static int PRIORITY_FIRST = 0;
    public final static int PRIORITY_EARLY = 250;
    public final static int PRIORITY_NORMAL = 500;
    public final static int PRIORITY_LATE = 750;
    public final static int PRIORITY_LAST = 1000;

    public static DocumentManager getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private DocumentManager() {
        // Registration order sets handler lookup precedence and which extensions findRecoveryFiles
        // accepts.
        addFileHandler(ViewletIcons.instance);
        addFileHandler(MainWindow.instance);
        addFileHandler(DocumentTypes.instance);
        addFileHandler(SoundType.instance);
        // Registered at normal priority so temp-file cleanup in onDocumentEvent runs alongside
        // other listeners.
        addListener(this);
    }

    /**
     * Gets the current document
     *
     * @return Document
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Only swaps the reference: no event is fired and the previous document is not reset.
     */
    public void setDocument(Document document) {
        this.document = document;
    }

    public boolean hasDocument() {
        return document != null;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    /**
     * Resolution order is the stored preference, then the AppConfig value, then the user's
     * documents folder plus a per-OS application property. The result is written back to the
     * preference, so later calls and later sessions reuse the first path found; for example a
     * documents folder D and property value N give D/N.
     */
    public File getStorageDir() {
        if (storageDir == null) {
            String dirPath =
                    PreferenceStore.getInstance()
                            .getString(directoryPrefKey, (String) null);
            if (StringUtils2.isEmpty(dirPath)) {
                dirPath = AppConfig.getInstance().getString(decodedStrings[27]);
                if (StringUtils2.isEmpty(dirPath)) {
                    String name = null;
                    // Linux is tested first, so on Linux its own property is used even if the
                    // Unix-like test would also pass.
                    if (QSystemUtilities.isLinux()) {
                        name = Application.getInstance().getProperty(
                                decodedStrings[24]);
                    } else if (QSystemUtilities.isUnixLike()) {
                        name = Application.getInstance().getProperty(
                                decodedStrings[26]);
                    } else {
                        name = Application.getInstance().getProperty(
                                decodedStrings[25]);
                    }
                    dirPath =
                            QSystemUtilities.getDocumentsDirectory()
                                    + File.separator + name;
                }
            }
            storageDir = new File(dirPath);
            // The directory is created if missing; the same File is returned whether or not mkdirs
            // succeeds.
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            PreferenceStore.getInstance().setString(directoryPrefKey,
                    storageDir.getAbsolutePath());
        }
        return storageDir;
    }

    /**
     * Defaults to true when the preference has never been set.
     */
    public boolean isAutoSaveEnabled() {
        return PreferenceStore.getInstance().getBoolean(
                autoSavePrefKey, true);
    }

    public void setAutoSaveEnabled(boolean autoSave) {
        PreferenceStore.getInstance().setBoolean(autoSavePrefKey, autoSave);
    }

    /**
     * Queries the preference store for the "backup" preference field. If true,
     * backups are written to the last directory instead of the directory
     * containing the document.
     *
     * @return the flag whether backups go to the last directory
     */
    public boolean isBackupEnabled() {
        // Defaults to false when the preference has never been set.
        return PreferenceStore.getInstance().getBoolean(
                backupPrefKey, false);
    }

    public void setBackupEnabled(boolean backup) {
        PreferenceStore.getInstance().setBoolean(backupPrefKey, backup);
    }

    public String getLastDirectory() {
        // No default is given; writeBackup builds a File from this value when backups are enabled,
        // so the last directory must be set before that happens.
        return PreferenceStore.getInstance().getString(lastDirPrefKey);
    }

    public void setLastDirectory(String lastDir) {
        PreferenceStore.getInstance().setString(lastDirPrefKey, lastDir);
    }

    public boolean isSaveOnClose() {
        return PreferenceStore.getInstance().getBoolean(saveOnCloseKey,
                false);
    }

    public void setSaveOnClose(boolean savePref) {
        PreferenceStore.getInstance().setBoolean(saveOnCloseKey,
                savePref);
    }

    public boolean isPromptWhenModified() {
        return PreferenceStore.getInstance().getBoolean(
                promptWhenModifiedKey, false);
    }

    public void setPromptWhenModified(boolean prompted) {
        PreferenceStore.getInstance().setBoolean(promptWhenModifiedKey,
                prompted);
    }

    public int getAutoSaveInterval() {
        // Minutes, default 5; autoSaveIfDue turns 5 into 5 * 60 * 1000 = 300000 ms.
        return PreferenceStore.getInstance().getInt(
                autoSaveIntervalKey, 5);
    }

    public void setAutoSaveInterval(int autoSaveInt) {
        PreferenceStore.getInstance().setInt(autoSaveIntervalKey,
                autoSaveInt);
    }

    /**
     * Saves the modified document once the interval, in minutes, has passed
     * since the timer was started. Documents without a file are written to a
     * temp file.
     */
    public void autoSaveIfDue() {
        // The whole auto-save is gated on the save-on-close preference, not on isAutoSaveEnabled.
        if (!isSaveOnClose()) return;

        // There needs to be a document to save
        if (document == null || !document.isSelected()) return;

        // The first qualifying call after a reset only starts the window; no save happens until a
        // later call finds the interval passed.
        if (lastAutoSaveTime == null) {
            lastAutoSaveTime = new Date();
            return;
        } else {
            Date now = new Date();
            // The product is computed in int before widening to long, so intervals above 35791
            // minutes overflow.
            long period = (getAutoSaveInterval()) * 60 * 1000;
            // Strictly greater: with a 5 minute interval started at 10:00:00, the first update
            // after 10:05:00 triggers the save.
            if (now.getTime() - lastAutoSaveTime.getTime() > period) {
                // Backup is written before the save when the prompt-when-modified preference is
                // on; false means a failed backup is only logged.
                if (isPromptWhenModified()) {
                    writeBackup(false);
                }
                // A document with no file cannot be saved in place, so its contents go to a temp
                // file and the method returns without starting a save task.
                if (document.getFile() == null) {
                    FileOutputStream out = null;
                    try {
                        // The temp file is created once and overwritten by later auto-saves until
                        // SAVED or CLOSED clears it.
                        if (tempFile == null) {
                            tempFile = createTempFile();
                        }
                        out = new FileOutputStream(tempFile);
                        document.saveStream(null, out);
                        // Keeps the document flagged as modified, since writing a temp copy is not
                        // a real save and closeDocument must still ask.
                        document.setSelected(true);
                    } catch (Exception e1) {
                        logger.error(
                                decodedStrings[0]
                                , e1);
                    } finally {
                        // Runs whether or not saveStream threw; failures are logged only and never
                        // shown.
                        StreamUtils.closeQuietly(out);
                    }
                    return;
                }
                // Documents with a file are saved asynchronously with no listener to notify.
                new SaveDocumentTask(document, null).start();
            }
        }
    }

    /**
     * Lets the user pick a file to open. If a document is already open, the
     * file is handed to a listener instead of being opened directly.
     */
    public void openWithChooser() {
        JFileChooser fc = new FilteredFileChooser(
                QResourceManager.getInstance().getString(
                        decodedStrings[2]));
        // Directories can be picked as well as files; openFileInternal then applies its usual
        // checks to whatever was chosen.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int retval = fc.showOpenDialog(Application.getInstance().getFrame());
        // Only CANCEL stops here, so any other result, including an error, goes on with
        // getSelectedFile, which openFileInternal warns about if it is null.
        if (retval != JFileChooser.CANCEL_OPTION) {
            File file = fc.getSelectedFile();
            // Same deferral as in openFileInternal, using the OpenFileListener constructor without
            // a read-only flag.
            if (document != null) {
                addListener(new OpenFileListener(file));
            } else {
                openFile(file);
            }
        }
    }

    /**
     * Opens the given file. If a document is already open, the request is
     * handed to a listener instead.
     *
     * @param file the file to open
     */
    public void openFile(File file) {
        openFileInternal(file, false);
    }

    public void openFileReadOnly(File file) {
        openFileInternal(file, true);
    }

    private void openFileInternal(File file, boolean readOnly) {
        // While a document is open the request is parked as a listener and nothing is checked yet.
        if (document != null) {
            addListener(new OpenFileListener(file, readOnly));
            return;
        }
        // Verify that file exists.
        if (file == null || !file.exists()) {
            // The message is formatted with the file, which may be null here.
            MessageDialogs.showWarning(
                    QResourceManager.getInstance().getFormattedString(
                            decodedStrings[6], file));
            return;
        }

        // Tested before readOnly is looked at, so an unwritable file is refused even for a
        // read-only open.
        if (!FileUtils.isWritable(file)) {
            MessageDialogs.showWarning(
                    QResourceManager.getInstance().getFormattedString(
                            decodedStrings[17], file));
            return;
        }

        // Verify that handler exists for file
        DocumentType ft = findHandler(file);
        if (ft == null) {
            MessageDialogs.showWarning(QResourceManager.getInstance()
                    .getString(decodedStrings[10]));
            return;
        }

        // Verify that handler is visible
        if (!ft.isVisible()) {
            // Invisible handlers are refused even though findHandler matched them.
            MessageDialogs.showWarning(QResourceManager.getInstance()
                    .getString(decodedStrings[5]));
            return;
        }

        // Files under the temp area's parent are refused unless opened read-only; checkRecovery
        // relies on this by opening recovered temp files with openFileReadOnly.
        File parent = FileUtils.getTempDirectory().getParentFile();
        if (!readOnly && FileUtils.isAncestorOf(parent, file)) {
            MessageDialogs.showWarning(QResourceManager.getInstance()
                    .getFormattedString(decodedStrings[15], file));
            return;
        }

        logger.debug(decodedStrings[18] + file);
        CompatibilityLevel compatibility = null;
        // A fresh document from the handler, held in a local that hides the field; the field is
        // not set in this method.
        Document document = ft.createDocument();
        compatibility = document.checkCompatibility(file);
        // Any level other than COMPATIBLE goes through the loader checks below before the file can
        // be opened.
        if (compatibility != CompatibilityLevel.COMPATIBLE) {
            logger.error(decodedStrings[8]);
            FileInfo loader = findLoaderFor(file);
            // Without a loaded FileInfo from one of the handler's formats the open is refused,
            // with a message chosen by the compatibility level.
            if (loader == null || !loader.isLoaded()) {
                // Newer-format files get their own warning and are never converted.
                if (compatibility == CompatibilityLevel.FUTURE_VERSION) {
                    MessageDialogs
                            .showWarning(QResourceManager.getInstance()
                                    .getString(decodedStrings[9]));
                    logger
                            .error(decodedStrings[7]);
                    return;
                }
                if (compatibility == CompatibilityLevel.PAST_VERSION) {
                    MessageDialogs
                            .showWarning(QResourceManager
                                    .getInstance()
                                    .getString(decodedStrings[14]));
                } else {
                    MessageDialogs
                            .showWarning(QResourceManager
                                    .getInstance()
                                    .getString(
                                            decodedStrings[16]));
                }
                logger.error(decodedStrings[7]);
                return;
            } else {
                FileFormat format = loader.getFormat();
                // A loader that is not hidden only shows its description, and the open stops.
                if (!loader.isHidden()) {
                    MessageDialogs.showNotice(loader.getDescription());
                    logger
                            .error(decodedStrings[13]);
                    return;
                }
                File replaceFile = file;
                // A converted copy is offered only when the handler's name equals the file's
                // extension; otherwise no return is reached and the file falls through to the
                // normal OpenDocumentTask below.
                if (ft.getName().equals(FileUtils.getExtension(file))) {
                    String title = loader.getName();
                    String baseName = FileUtils.getBaseName(file);
                    String ext = FileUtils.getExtension(file);
                    String newName = null;
                    // Find the first name not yet taken for the converted copy
                    for (int i = 0; i < Integer.MAX_VALUE; i++) {
                        newName =
                                baseName
                                        + (i == 0 ? "" : "" + i) + ""
                                        + loader.getTitle()
                                        + "" + ext;
                        replaceFile = new File(file.getParent(), newName);
                        if (!replaceFile.exists()) {
                            break;
                        }
                    }
                    String prompt =
                            QResourceManager
                                    .getInstance()
                                    .getFormattedString(
                                            decodedStrings[11], new Object[]{file.getName(), title, newName});
                    String caption =
                            QResourceManager.getInstance().getString(
                                    decodedStrings[12]);
                    int pick =
                            JOptionPane.showConfirmDialog(Application
                                    .getInstance().getFrame(), prompt,
                                    caption,
                                    JOptionPane.YES_NO_OPTION);
                    // Only YES starts the replace task; NO or closing the dialog ends the open
                    // with nothing done.
                    if (pick == JOptionPane.YES_OPTION) {
                        new FileReplaceTask(file, replaceFile, ft,
                                format, true).start();
                    }
                    return;
                }
            }
        }
        // Reached for compatible files and for the fall-through case above; the task is started,
        // not run inline.
        OpenDocumentTask openDocumentTask = new OpenDocumentTask(document,
                file, readOnly);
        openDocumentTask.start();
    }

    /**
     * Closes the current document, first asking whether to save changes if it
     * has been modified. The listener, if any, is notified afterwards.
     */
    public void closeDocument(Listener listener) {
        // With no open document only the listener step at the end runs.
        if (document != null) {
            logger.debug(decodedStrings[34] + document.getFile());
            // isSelected serves as the modified flag; fireUpdatedWith and the temp-file auto-save
            // both set it.
            if (document.isSelected()) {
                // Check for changes, ask if to save changes
                int opt = confirmSaveChanges();
                // confirmSaveChanges returns the JOptionPane codes: 0 for YES, 1 for NO, and 2 for
                // CANCEL or -1 for a closed dialog, which both end up in the abort branch.
                if (opt == 0) {
                    // Save
                    saveAndClose(new ForwardingListener(listener), false);
                    // The rest of this method does not run on this path; the caller's listener is
                    // wrapped in a ForwardingListener and passed to the save.
                    return;
                } else if (opt == 1) {
                    // Don't save
                } else {
                    return;
                }
            }
            // Values held for this manager in EventDispatcher are cleared before the document is
            // reset.
            EventDispatcher.getInstance().clearValues(this);
            document.reset();
            // The field is nulled before the event, so the CLOSED event carries null as its
            // document and listeners see hasDocument() as false.
            document = null;
            // getInstance() is this same singleton, so this is a plain fireEvent call.
            getInstance().fireEvent(
                    new DocumentEvent(this, document, ChangeType.CLOSED));
        }
        // Called even when no document was open; either way the listener receives null.
        if (listener != null) {
            listener.onComplete(document);
        }
    }

    /**
     * Saves the current document, writing a backup first if enabled.
     * Documents that cannot be saved directly go through the save-as dialog.
     */
    public void saveAndClose(Listener listener, boolean isAppClosing) {
        if (document == null) {
            return;
        }
        logger.debug(decodedStrings[29] + document.getFile());
        File file = document.getFile();
        // A document whose folder has vanished is not saved, and the listener is not told.
        if (file != null && !file.getParentFile().exists()) {
            MessageDialogs.showWarning(QResourceManager.getInstance()
                    .getFormattedString(decodedStrings[28], file.getParent()));
            return;
        }
        // The backup here shows a warning on failure, unlike the auto-save backup.
        if (isAutoSaveEnabled() && !document.isEnabled()) {
            writeBackup(true);
        }
        // Saved in place only when the document is not enabled and has a file; otherwise the
        // save-as dialog decides the target.
        if (!document.isEnabled() && document.getFile() != null) {
            new SaveDocumentTask(document, listener, isAppClosing, null).start();
        } else {
            saveDocumentAsInternal(listener, isAppClosing);
        }
    }

    private void writeBackup(boolean showWarning) {
        File existingFile = document.getFile();
        // File-less documents have nothing on disk to back up.
        if (existingFile == null) {
            return;
        }
        File targetDir;
        // The backup goes to the last directory when the preference is set, otherwise next to the
        // document, named as the file name plus backupSuffix.
        if (isBackupEnabled()) {
            targetDir = new File(getLastDirectory());
        } else {
            targetDir = existingFile.getParentFile();
        }
        File backupFile =
                new File(targetDir, existingFile.getName()
                        + backupSuffix);
        // Any older backup of the same name is removed before copying.
        if (backupFile.exists()) {
            backupFile.delete();
        }
        try {
            FileUtils.copyFile(backupFile, existingFile);
        } catch (Exception e) {
            logger.error(
                    decodedStrings[3]
                    , e);
            if (showWarning) {
                MessageDialogs
                        .showWarning(QResourceManager
                                .getInstance()
                                .getFormattedString(
                                        decodedStrings[4], backupFile));
            }
        }
    }

    /**
     * Shows a save dialog and saves the current document under the chosen
     * file. The listener, if any, is told when the user cancels.
     */
    public void saveDocumentAs(Listener listener) {
        saveDocumentAsInternal(listener, false);
    }

    /**
     * Shared by saveDocumentAs and saveAndClose; isAppClosing is passed unchanged to SaveFileTask.
     */
    public void saveDocumentAsInternal(Listener listener, boolean isAppClosing) {
        if (document == null) {
            return;
        }
        JFileChooser dlg =
                new FilteredFileChooser(QResourceManager.getInstance()
                        .getString(decodedStrings[19]));
        // The current file is preselected only under the same not-enabled condition that
        // saveAndClose uses for saving in place.
        if (!document.isEnabled()) {
            dlg.setSelectedFile(document.getFile());
        }
        File f = null;
        int pick = dlg.showSaveDialog(Application.getInstance().getFrame());
        // Only CANCEL counts as cancel here, so any other dialog result takes the save path.
        if (pick != JFileChooser.CANCEL_OPTION) {
            f = dlg.getSelectedFile();
            String ext = FileUtils.getExtension(f);
            // A name without an extension gets the document type's name appended to its full path.
            if (StringUtils2.isEmpty(ext)) {
                f = new File(f.getAbsolutePath() + "" + document.getType().getName()); //$NON-NLS-1$
            }
            if (f.exists()) {
                int pick2 =
                        JOptionPane.showConfirmDialog(Application
                                        .getInstance().getFrame(),
                                QResourceManager.getInstance().getString(
                                        decodedStrings[21]),
                                QResourceManager.getInstance().getString(
                                        decodedStrings[22]),
                                JOptionPane.OK_CANCEL_OPTION);
                // Anything other than OK on the overwrite prompt cancels, and the listener is
                // told.
                if (pick2 != JOptionPane.OK_OPTION) {
                    if (listener != null) {
                        listener.onCancel(document);
                    }
                    return;
                }
            }
        } else {
            if (listener != null) {
                listener.onCancel(document);
            }
            return;
        }
        logger.debug(decodedStrings[20] + document.getFile() + decodedStrings[23] + f);
        // The save runs as a started task, so it may finish after this method returns.
        new SaveFileTask(document, f, listener, isAppClosing).start();
    }

    public void notifyUpdated() {
        // Chain: notifyUpdated gives fireUpdated(null), which gives fireUpdatedWith(this, null);
        // the argument of fireUpdated becomes the event value, and the manager itself becomes the
        // source.
        fireUpdated(null);
    }

    public void fireUpdated(Object source) {
        fireUpdatedWith(this, source);
    }

    /**
     * Marks the document as modified and fires an update event.
     */
    public void fireUpdatedWith(Object source, Object value) {
        if (document == null) {
            return;
        }
        DocumentEvent event =
                new DocumentEvent(source, document, ChangeType.UPDATED,
                        value);
        // The document is marked modified before listeners run, so they already see the modified
        // state.
        document.setSelected(true);
        fireEvent(event);
    }

    public void notifyLater(Object source, Object value) {
        // The update is deferred to the Swing event thread through SetAttributeTask rather than
        // fired now.
        SetAttributeTask task = new SetAttributeTask(source, value);
        SwingUtilities.invokeLater(task);
    }

    protected int confirmSaveChanges() {
        // Returns the raw JOptionPane choice that closeDocument branches on.
        return JOptionPane
                .showConfirmDialog(
                        Application.getInstance().getFrame(),
                        QResourceManager
                                .getInstance()
                                .getString(
                                        decodedStrings[32]),
                        QResourceManager
                                .getInstance()
                                .getString(
                                        decodedStrings[31]),
                        JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /**
     * Creates a temp file into which to save the document.
     *
     * @return File
     */
    protected File createTempFile() throws IOException {
        // Needs a current document, since the suffix comes from its type name.
        String suf = "" + document.getType().getName(); //$NON-NLS-1$
        File tempDir = getTempDir();
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // File.createTempFile makes a new, empty, uniquely named file in the temp subdirectory.
        File tempFile = File.createTempFile(decodedStrings[1], suf, tempDir);
        return tempFile;
    }

    /**
     * Collects candidate recovery files from every temp directory that FileUtils lists, in the
     * order those directories are visited.
     */
    public List<File> findRecoveryFiles() {
        List<File> files = new ArrayList<>();
        List<File> dirs = FileUtils.listTempDirs();
        if (!dirs.isEmpty()) {
            // Sorted with LastModifiedComparator and then reversed, so directories are visited in
            // the opposite of the comparator's order.
            Collections.sort(dirs, new LastModifiedComparator());
            Collections.reverse(dirs);
            for (File tempParent : dirs) {
                // Same subdirectory name that getTempDir uses when auto-save creates temp files.
                File top = new File(tempParent, decodedStrings[30]);
                if (top.exists() & top.isDirectory()) {
                    File[] tempDirs = top.listFiles();
                    if (tempDirs != null) {
                        // Rebuilt for each directory from the names of every registered handler.
                        Set<String> ext = new HashSet<String>();
                        for (DocumentType ft : fileHandlers) {
                            ext.addAll(Arrays.asList(ft.getNames()));
                        }
                        for (File tempDir : tempDirs) {
                            // Zero-length files are skipped, which excludes temp files created by
                            // createTempFile but never written to.
                            if (tempDir.length() > 0
                                    && ext.contains(FileUtils.getExtension(tempDir)))
                                files.add(tempDir);
                        }
                    }
                }
            }
        }
        return files;
    }

    private File getTempDir() {
        return new File(FileUtils.getTempDirectory(), decodedStrings[30]);
    }

    @Override
    public void onDocumentEvent(DocumentEvent event) {
        // SAVED and CLOSED both delete the temp copy and stop the auto-save window, so the next
        // update starts a new one.
        if (event.getType() == ChangeType.SAVED) {
            if (tempFile != null && tempFile.exists()) tempFile.delete();
            lastAutoSaveTime = null;
        }
        if (event.getType() == ChangeType.CLOSED) {
            if (tempFile != null && tempFile.exists()) tempFile.delete();
            lastAutoSaveTime = null;
        }
    }

    public void addListener(DocumentEventListener l) {
        addListenerAt(PRIORITY_NORMAL, l);
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per event.
     */
    public void addListenerAt(int priority, DocumentEventListener l) {
        List<DocumentEventListener> priorityListeners =
                listeners.get(priority);
        if (priorityListeners == null) {
            priorityListeners = new LinkedList<>();
            listeners.put(priority, priorityListeners);
        }
        priorityListeners.add(l);
    }

    /**
     * Removes only the first occurrence, in the lowest priority that holds it, and drops a
     * priority whose list becomes empty.
     */
    public void removeListener(DocumentEventListener listener) {
        Iterator<Integer> it = listeners.keySet().iterator();
        while (it.hasNext()) {
            Integer priority = it.next();
            List<DocumentEventListener> priorityListeners =
                    listeners.get(priority);
            if (priorityListeners.contains(listener)) {
                priorityListeners.remove(listener);
                if (priorityListeners.isEmpty()) {
                    // The map entry is removed while its key set is being iterated, and the method
                    // returns at once, so the iterator is never used again.
                    listeners.remove(priority);
                }
                return;
            }
        }
    }

    public void fireEvent(DocumentEvent event) {
        // Off the UI thread the event is re-posted through EventTask and dispatched later from
        // there.
        if (!QSystemUtilities.isUiAccessAllowed()) {
            SwingUtilities.invokeLater(new EventTask(event));
            return;
        }
        // Listeners must not add or remove listeners during dispatch, since changing a list or the
        // map being iterated makes its iterator throw ConcurrentModificationException.
        for (Integer priority : listeners.keySet()) {
            List<DocumentEventListener> priorityListeners =
                    listeners.get((priority));
            for (DocumentEventListener m : priorityListeners) {
                m.onDocumentEvent(event);
            }
        }
        // The auto-save check runs only after every listener has seen the update.
        if (event.getType() == ChangeType.UPDATED) {
            autoSaveIfDue();
        }
    }

    public void addFileHandler(DocumentType fileHandler) {
        fileHandlers.add(fileHandler);
    }

    public void removeFileHandler(DocumentType fileHandler) {
        fileHandlers.remove(fileHandler);
    }

    public List<DocumentType> getFileHandlers() {
        return fileHandlers;
    }

    public DocumentType findHandler(File file) {
        // Lookup is by the file's extension alone; the contents are not examined.
        String ext = FileUtils.getExtension(file);
        return findHandlerByKey(ext);
    }

    public DocumentType findHandlerByKey(String key) {
        // An empty key, such as a file without an extension, matches no handler.
        if (!StringUtils2.isEmpty(key)) {
            for (DocumentType ft : fileHandlers) {
                if (ft.matches(key)) {
                    return ft;
                }
            }
        }
        return null;
    }

    /**
     * Finds, among the formats of the file's handler, the first one whose
     * info reports the file as loaded.
     *
     * @param file - file to check
     * @return loader - FileInfo describing loader, or null
     */
    public FileInfo findLoaderFor(File file) {
        DocumentType handler = findHandler(file);
        // Formats are tried in list order and the first whose info reports the file as loaded
        // wins; null means none did.
        if (handler != null && handler.getListeners() != null) {
            List<FileFormat> listeners = handler.getListeners();
            for (FileFormat l : listeners) {
                FileInfo fileInfo = l.getInfo(file);
                if (fileInfo.isLoaded()) return fileInfo;
            }
        }
        return null;
    }

    /**
     * Handle temp documents that have been recovered due to a crash or lock up.
     */
    public void checkRecovery() {
        // Only the first file found is offered; any other recovery files are left where they are.
        List<File> files = findRecoveryFiles();
        if (files.size() > 0) {
            File tempFile = files.get(0);
            Date d = new Date(tempFile.lastModified());
            String prompt = QResourceManager.getInstance().getFormattedString(
                    recoveryPromptKey,
                    d);
            String title2 = QResourceManager.getInstance().getString(
                    recoveryTitleKey);
            String fullPrompt = prompt + decodedStrings[33] + title2;
            int pick =
                    JOptionPane.showConfirmDialog(
                            Application.getInstance().getFrame(), fullPrompt,
                            recoveryTitle, JOptionPane.YES_NO_OPTION);
            // On YES the file becomes the temp file, so a later SAVED or CLOSED deletes it, and it
            // is opened read-only to pass the temp-area check in openFileInternal; otherwise it is
            // deleted at once.
            if (pick == JOptionPane.OK_OPTION) {
                setTempFile(tempFile);
                openFileReadOnly(tempFile);
            } else {
                tempFile.delete();
            }
        }

    }

    /**
     * Package-level access to the shared logger.
     */
    static Logger getLogger() {
        return logger;
    }

    /**
     * Static package-level path into the private open routine; the boolean is the read-only flag.
     */
    static void openFileFor(DocumentManager manager, File file, boolean b) {
        manager.openFileInternal(file, b);
    }

    // Decoding of the string table
    private static char[] toCharsXor(String s) {
        // Only a one-character input is changed, by XOR with a fixed value; longer inputs are
        // returned unchanged for xorToString to process.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys picked by its index modulo 5, so the keys repeat
     * every five characters; the result is interned, so equal strings share one instance.
     */
    private static String xorToString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
