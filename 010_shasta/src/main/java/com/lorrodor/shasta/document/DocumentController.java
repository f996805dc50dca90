/*
 * Keeps the application's single open document and runs its open, import, close, save, save-as,
 * backup, auto-save and crash-recovery flows. The heavy load and save work goes to task objects
 * started with start2, after this class has run its checks and Swing dialogs. Document events pass
 * through dispatchEvent, which moves them onto the Swing event thread and calls the listeners in
 * list order. The controller is itself one of those listeners, so SAVED and CLOSED events delete
 * the auto-save temp file and reset the auto-save timer. Settings are read from Preferences under
 * static keys assigned in the static initializer, which creates the singleton last.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.archive2.EventType;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundFileType;
import com.lorrodor.shasta.dialog3.ConfiguredFileChooser;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.FileModifiedComparator;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DocumentController implements DocumentEventListener {
    /**
     * Added to the document file name to form the backup file name in createBackup. It is public
     * and not final, so other code can reassign it.
     */
    public static String backupSuffix;
    private static final String recoveryDateMessage;
    private static final String recoveryPrompt;
    private static final String recoveryTitle;
    private static Logger log;
    /**
     * Created at the very end of the static initializer, after the keys, strings and logger are
     * assigned, so getInstance returns null only during class initialisation.
     */
    private static DocumentController instance;
    private static final String autoSaveIntervalKey;
    private static final String autoSaveKey;
    private static final String backupOnSaveKey;
    private static final String customDirectoryKey;
    private static final String directoryKey;
    private static final String keepOldBackupKey;
    private static final String useCustomDirectoryKey;
    /**
     * dispatchEvent calls these in list order. The controller adds itself in the constructor, and
     * addListenerFirst can place other listeners ahead of it.
     */
    protected List<DocumentEventListener> listeners;
    /**
     * The one open document, or null when none is open. loadFile and openDocument close it before
     * another is opened.
     */
    protected DocumentItem document;
    /**
     * Resolved on first use by getDirectory and cached here from then on.
     */
    protected File directory;
    /**
     * Order matters, because findFormatByExtension returns the first registered type that accepts
     * an extension.
     */
    protected List<DocumentType> formats;
    /**
     * Where autoSave writes a document that has no file yet. offerRecovery also points it at an
     * accepted recovery file, so that the SAVED or CLOSED handling in onEvent deletes that file
     * later.
     */
    protected File tempFile;
    /**
     * Null means the auto-save clock is stopped. The next autoSave call only starts it and saves
     * nothing.
     */
    protected Date lastAutoSaveTime;
    /**
     * Messages, resource keys and property names, looked up by index throughout the class.
     */
    private static final String[] strings;
    
    public static DocumentController getInstance() {
        return DocumentController.instance;
    }
    
    /**
     * Registers the resource, archive, folder and sound formats in that order. It then adds itself
     * as a listener, so its onEvent runs before any listener added later with addListener.
     */
    private DocumentController() {
        this.listeners = new LinkedList<DocumentEventListener>();
        this.formats = new LinkedList<DocumentType>();
        this.addFormat(ResourceDocumentType.INSTANCE);
        this.addFormat(ArchiveDocumentType.INSTANCE);
        this.addFormat(FolderDocumentType.INSTANCE);
        this.addFormat(SoundFileType.instance);
        this.addListener(this);
    }
    
    public DocumentItem getDocument() {
        return this.document;
    }
    
    public void setDocument(final DocumentItem document) {
        this.document = document;
    }
    
    public boolean hasDocument() {
        return this.document != null;
    }
    
    public File getTempFile() {
        return this.tempFile;
    }
    
    public void setTempFile(final File tempFile) {
        this.tempFile = tempFile;
    }
    
    /**
     * Looks in three places in turn: the Preferences value, then the PreferenceStore value, then a
     * per-OS application property under the user's documents directory. The first place that is
     * not empty wins. The chosen directory is created if missing and its absolute path is written
     * back to Preferences, so the next session finds it on the first lookup.
     */
    public File getDirectory() {
        if (this.directory == null) {
            String path = Preferences.getInstance().getString(DocumentController.directoryKey, (String)null);
            if (StringUtils2.isEmpty(path)) {
                path = PreferenceStore.getInstance().getString(DocumentController.strings[13]);
                if (StringUtils2.isEmpty(path)) {
                    String dirName = null;
                    if (QSystemUtilities.isMac()) {
                        dirName = Application.getInstance().getProperty(DocumentController.strings[10]);
                    }
                    else if (QSystemUtilities.isLinux()) {
                        dirName = Application.getInstance().getProperty(DocumentController.strings[12]);
                    }
                    else {
                        dirName = Application.getInstance().getProperty(DocumentController.strings[11]);
                    }
                    path = QSystemUtilities.getUserDocumentsDir() + File.separator + dirName;
                }
            }
            this.directory = new File(path);
            if (!this.directory.exists()) {
                this.directory.mkdirs();
            }
            Preferences.getInstance().setAttributeValue(DocumentController.directoryKey, this.directory.getAbsolutePath());
        }
        return this.directory;
    }
    
    /**
     * These settings are read from and written to Preferences on every call, with nothing cached.
     * The defaults are backup on save on, custom directory off, auto-save off, keep old backup
     * off, and an interval of 5 minutes.
     */
    public boolean isBackupOnSave() {
        return Preferences.getInstance().getBoolean(DocumentController.backupOnSaveKey, true);
    }
    
    public void setBackupOnSave(final boolean backupOnSave) {
        Preferences.getInstance().setBoolean(DocumentController.backupOnSaveKey, backupOnSave);
    }
    
    public boolean isUseCustomDirectory() {
        return Preferences.getInstance().getBoolean(DocumentController.useCustomDirectoryKey, false);
    }
    
    public void setUseCustomDirectory(final boolean useCustomDirectory) {
        Preferences.getInstance().setBoolean(DocumentController.useCustomDirectoryKey, useCustomDirectory);
    }
    
    public String getCustomDirectory() {
        return Preferences.getInstance().getString(DocumentController.customDirectoryKey);
    }
    
    public void setCustomDirectory(final String customDirectory) {
        Preferences.getInstance().setAttributeValue(DocumentController.customDirectoryKey, customDirectory);
    }
    
    public boolean isAutoSave() {
        return Preferences.getInstance().getBoolean(DocumentController.autoSaveKey, false);
    }
    
    public void setAutoSave(final boolean autoSave) {
        Preferences.getInstance().setBoolean(DocumentController.autoSaveKey, autoSave);
    }
    
    public boolean isKeepOldBackup() {
        return Preferences.getInstance().getBoolean(DocumentController.keepOldBackupKey, false);
    }
    
    public void setKeepOldBackup(final boolean keepOldBackup) {
        Preferences.getInstance().setBoolean(DocumentController.keepOldBackupKey, keepOldBackup);
    }
    
    public int getAutoSaveInterval() {
        return Preferences.getInstance().getInt(DocumentController.autoSaveIntervalKey, 5);
    }
    
    public void setAutoSaveInterval(final int autoSaveInterval) {
        Preferences.getInstance().setInt(DocumentController.autoSaveIntervalKey, autoSaveInterval);
    }
    
    /**
     * Runs after each UPDATED event, called from dispatchEvent. It does nothing unless auto-save
     * is enabled and a document is open and marked loaded.
     */
    public void autoSave() {
        if (!this.isAutoSave()) {
            return;
        }
        if (this.document == null || !this.document.isLoaded()) {
            return;
        }
        // The first qualifying call after a reset only stamps the time, so a save needs at least
        // two updates spaced more than one interval apart.
        if (this.lastAutoSaveTime == null) {
            this.lastAutoSaveTime = new Date();
            return;
        }
        final Date now = new Date();
        // Minutes are turned into milliseconds, so the default 5 gives 5 * 60 * 1000 = 300000. The
        // product is worked out in int arithmetic, so it stays in range only up to 35791 minutes.
        final long interval = this.getAutoSaveInterval() * 60 * 1000;
        if (now.getTime() - this.lastAutoSaveTime.getTime() > interval) {
            // Passing false means a failed backup is only logged, with no alert shown. For a
            // document without a file, createBackup returns false without doing anything.
            if (this.isKeepOldBackup()) {
                this.createBackup(false);
            }
            // A document that has never been saved to a file is written to a temp file, created
            // once and then reused. listRecoveryFiles later finds that file for crash recovery.
            if (this.document.getFile() == null) {
                FileOutputStream fos = null;
                try {
                    if (this.tempFile == null) {
                        this.tempFile = this.createTempFile();
                    }
                    fos = new FileOutputStream(this.tempFile);
                    this.document.saveStream(null, fos);
                    // The loaded flag stays true because only the temp copy was written.
                    // closeDocument will therefore still ask about unsaved changes.
                    this.document.setLoaded(true);
                    DocumentController.log.debug(DocumentController.strings[0]);
                    // Resetting to null restarts the clock, so the next update only starts the
                    // clock again.
                    this.lastAutoSaveTime = null;
                }
                catch (Exception e) {
                    DocumentController.log.error(DocumentController.strings[1], e);
                }
                finally {
                    StreamUtils.flushAndCloseQuietly(fos);
                }
                // When LoggerFactory.stopFlag is zero, the untitled case ends here. Otherwise it
                // also falls through to the asynchronous save below.
                if (!(LoggerFactory.stopFlag != 0)) {
                    return;
                }
            }
            DocumentController.log.debug(DocumentController.strings[2] + this.document.getName());
            // A document with a file is saved in the background through AsyncSaveTask, with no
            // listener to notify.
            new AsyncSaveTask(this.document, null).start2();
        }
    }
    
    public void openDocument() {
        final JFileChooser chooser = new ConfiguredFileChooser(QResourceManager.getInstance().getString(DocumentController.strings[3]));
        // Mode 2 is JFileChooser.FILES_AND_DIRECTORIES, so folders can be picked as well as files.
        chooser.setFileSelectionMode(2);
        final int result = chooser.showOpenDialog(Application.getInstance().getFrame());
        // Only 1 (CANCEL_OPTION) returns early. Any other result goes on with whatever the chooser
        // returns as its selection.
        if (result == 1) {
            return;
        }
        final File selected = chooser.getSelectedFile();
        if (this.document != null) {
            // The open document must be closed first. The selection travels inside an
            // OpenFileListener that closeDocument notifies once the close has gone through.
            this.closeDocument(new OpenFileListener(selected));
        }
        else {
            this.openFile(selected);
        }
    }
    
    public void openFile(final File file) {
        this.loadFile(file, false);
    }
    
    public void importFile(final File file) {
        this.loadFile(file, true);
    }
    
    private void loadFile(final File file, final boolean append) {
        final boolean verbose = (LoggerFactory.stopFlag != 0);
        if (this.document != null) {
            // Loading is deferred: the file and the append flag are wrapped in an OpenFileListener
            // and given to closeDocument. If the user cancels the close prompt, that listener is
            // never called.
            this.closeDocument(new OpenFileListener(file, append));
            return;
        }
        if (file != null && file.exists()) {
            // Refuses files that FileUtils.canAppend rejects, before any format lookup is done.
            if (!FileUtils.canAppend(file)) {
                DialogUtils.showCurrentAlert(QResourceManager.getInstance().getFormattedString(DocumentController.strings[33], file));
                return;
            }
            final DocumentType type = this.findFormat(file);
            if (type == null) {
                DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(DocumentController.strings[36]));
                return;
            }
            if (!type.isVisible()) {
                DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(DocumentController.strings[25]));
                return;
            }
            // Files under the parent of the temp directory can only be imported, not opened. That
            // is why offerRecovery loads recovery files through importFile.
            final File tempDir = FileUtils.getTempDirectory().getParentFile();
            if (!append && FileUtils.isSameOrAncestor(tempDir, file)) {
                DialogUtils.showCurrentAlert(QResourceManager.getInstance().getFormattedString(DocumentController.strings[35], file));
                return;
            }
            DocumentController.log.debug(DocumentController.strings[27] + file);
            final DocumentItem creoDoc = type.createDocument();
            // A throwaway document of the matched type checks whether it can read the file. Only
            // COMPATIBLE goes straight to FileLoadTask.
            final Compatibility compatibility = creoDoc.checkCompatibility(file);
            if (compatibility != Compatibility.COMPATIBLE) {
                DocumentController.log.error(DocumentController.strings[24]);
                final DocumentInfo info = this.detectFormatInfo(file);
                // No handler recognised the file, so the user is told why and loading stops. For
                // FUTURE_VERSION the method returns at once when stopFlag is zero; otherwise it
                // goes on to show the other alerts and then returns.
                if (info == null || !info.isChecked()) {
                    if (compatibility == Compatibility.FUTURE_VERSION) {
                        DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(DocumentController.strings[31]));
                        if (!verbose) {
                            DocumentController.log.error(DocumentController.strings[23]);
                            return;
                        }
                    }
                    if (compatibility == Compatibility.PAST_VERSION) {
                        DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(DocumentController.strings[34]));
                        if (verbose) {
                            DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(DocumentController.strings[32]));
                        }
                    }
                    else {
                        DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(DocumentController.strings[32]));
                    }
                    DocumentController.log.error(DocumentController.strings[23]);
                    return;
                }
                final FileHandler loader = info.getHandler();
                // A recognised file whose info is not hidden shows its label in a dialog and is
                // not loaded.
                if (!info.isHidden()) {
                    DialogUtils.showCurrentDialog(info.getLabel());
                    DocumentController.log.error(DocumentController.strings[29]);
                    return;
                }
                File destination = file;
                // A converted copy is offered only when the file's extension equals the type's
                // primary extension. Otherwise the code falls through and loads the original with
                // creoDoc.
                if (type.getExtension2().equals(FileUtils.getFileExtension(file))) {
                    final String message = info.getLabel();
                    final String name = FileUtils.getBaseName(file);
                    final String extension = FileUtils.getFileExtension(file);
                    String fileString = null;
                    // Find a free file name for the converted copy
                    for (int i = 0; i < Integer.MAX_VALUE; ++i) {
                        // The name is built as base name + counter + hint + extension, with
                        // counter "" for the first try and "1", "2" and so on after that. With
                        // stopFlag zero it stops at the first name that does not exist yet;
                        // otherwise it stops at the first try.
                        final String count = (i == 0) ? "" : ("" + i);
                        fileString = name + count + "" + info.getHint() + "" + extension;
                        destination = new File(destination.getParent(), fileString);
                        if (!destination.exists() && !verbose) {
                            break;
                        }
                        if (verbose) {
                            break;
                        }
                    }
                    final String formatString = QResourceManager.getInstance().getFormattedString(DocumentController.strings[28], new Object[] { file.getName(), message, fileString });
                    final String titleString = QResourceManager.getInstance().getString(DocumentController.strings[26]);
                    // Option type 0 is YES_NO, and 0 is YES_OPTION. Answering no returns without
                    // loading anything.
                    if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), formatString, titleString, 0) == 0) {
                        new BackupSaveTask(file, destination, type, loader, true).start2();
                    }
                    return;
                }
            }
            // The load itself runs in FileLoadTask, which receives the document created above and
            // the append flag.
            new FileLoadTask(creoDoc, file, append).start2();
            return;
        }
        // Reached when the file is null or does not exist.
        final String errorMessage = QResourceManager.getInstance().getFormattedString(DocumentController.strings[30], file);
        DialogUtils.showCurrentAlert(errorMessage);
    }
    
    /**
     * The listener is told via onActivate once no document is open. This also happens when no
     * document was open to begin with.
     */
    public void closeDocument(final DocumentListener2 listener) {
        if (this.document != null) {
            DocumentController.log.debug(DocumentController.strings[14] + this.document.getFile());
            if (this.document.isLoaded()) {
                // The result is a YES_NO_CANCEL code. 0 saves first and hands the listener on
                // through a ForwardingDocumentListener. 1 discards the changes. Anything else,
                // such as cancel or closing the dialog, keeps the document open and never calls
                // the listener.
                final int option = this.confirmDiscardChanges();
                if (option == 0) {
                    this.saveDocument(new ForwardingDocumentListener(listener), false);
                    return;
                }
                if (option != 1) {
                    return;
                }
            }
            // The selection is cleared before the document is closed, so nothing stays selected
            // from the closed document.
            SelectionManager.getInstance().clearItems(this);
            this.document.close();
            this.document = null;
            // The field is cleared first, so this CLOSED event carries a null document. The
            // controller's own onEvent then deletes the temp file.
            DocumentController.getInstance().dispatchEvent(new DocumentEvent2(this, this.document, EventType.CLOSED));
        }
        if (listener != null) {
            listener.onActivate(this.document);
        }
    }
    
    public void saveDocument(final DocumentListener2 listener, final boolean close) {
        if (this.document == null) {
            return;
        }
        DocumentController.log.debug(DocumentController.strings[8] + this.document.getFile());
        final File file = this.document.getFile();
        // A document whose folder has vanished is not saved; an alert names the missing parent
        // instead.
        if (file != null && !file.getParentFile().exists()) {
            DialogUtils.showCurrentAlert(QResourceManager.getInstance().getFormattedString(DocumentController.strings[7], file.getParent()));
            return;
        }
        // A backup is taken only when backup-on-save is enabled and the document is not dirty.
        // With report set to true a failure shows an alert, but the save still goes ahead.
        if (this.isBackupOnSave() && !this.document.isDirty()) {
            this.createBackup(true);
        }
        // A document that is not dirty and has a file is saved in place in the background. Every
        // other case opens the save-as chooser.
        if (!this.document.isDirty() && this.document.getFile() != null) {
            new AsyncSaveTask(this.document, listener, close).start2();
        }
        else {
            this.saveDocumentAsWith(listener, close);
        }
    }
    
    /**
     * Returns true only when FileUtils.copyFile completes without an exception. Returns false for
     * a document without a file or when the copy throws.
     */
    private boolean createBackup(final boolean report) {
        final File file = this.document.getFile();
        if (file == null) {
            return false;
        }
        File backupDirectory = null;
        // The custom directory is used only while stopFlag is zero; otherwise the backup goes next
        // to the file, just as when no custom directory is set.
        if (this.isUseCustomDirectory()) {
            backupDirectory = new File(this.getCustomDirectory());
            if ((LoggerFactory.stopFlag != 0)) {
                backupDirectory = file.getParentFile();
            }
        }
        else {
            backupDirectory = file.getParentFile();
        }
        // The backup sits in the chosen directory under the document's file name with backupSuffix
        // added to the end.
        final File backupFile = new File(backupDirectory, file.getName() + "" + DocumentController.backupSuffix);
        // Any earlier backup is deleted first, so only one backup per document name is ever kept.
        if (backupFile.exists()) {
            backupFile.delete();
        }
        try {
            FileUtils.copyFile(backupFile, file);
            return true;
        }
        catch (Exception e) {
            DocumentController.log.error(DocumentController.strings[5], e);
            if (report) {
                DialogUtils.showCurrentAlert(QResourceManager.getInstance().getFormattedString(DocumentController.strings[6], backupFile));
            }
            return false;
        }
    }
    
    public void saveDocumentAs(final DocumentListener2 listener) {
        this.saveDocumentAsWith(listener, false);
    }
    
    /**
     * Asks for a target file and starts a FileSaveTask. If the user cancels the chooser or refuses
     * to overwrite an existing file, the listener gets onDeactivate instead.
     */
    public void saveDocumentAsWith(final DocumentListener2 listener, final boolean close) {
        if (this.document == null) {
            return;
        }
        final JFileChooser chooser = new ConfiguredFileChooser(QResourceManager.getInstance().getString(DocumentController.strings[18]));
        // The current file is preselected only when the document is not dirty.
        if (!this.document.isDirty()) {
            chooser.setSelectedFile(this.document.getFile());
        }
        final int result = chooser.showSaveDialog(Application.getInstance().getFrame());
        if (result == 1) {
            if (listener != null) {
                listener.onDeactivate(this.document);
            }
            return;
        }
        File selected = chooser.getSelectedFile();
        // If the chosen name lacks the type's primary extension, that extension is added to the
        // full path, so the name picked "mix" becomes "mix" plus the extension.
        if (!FileUtils.getFileExtension(selected).equals(this.document.getType().getExtension2())) {
            selected = new File(selected.getAbsolutePath() + "" + this.document.getType().getExtension2());
        }
        if (selected.exists()) {
            final String confirmString = QResourceManager.getInstance().getString(DocumentController.strings[16]);
            final String confirmTitle = QResourceManager.getInstance().getString(DocumentController.strings[19]);
            // Option type 2 is OK_CANCEL. Any answer other than 0 (OK) cancels the save.
            if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), confirmString, confirmTitle, 2) != 0) {
                if (listener != null) {
                    listener.onDeactivate(this.document);
                }
                return;
            }
        }
        DocumentController.log.debug(DocumentController.strings[17] + this.document.getFile() + DocumentController.strings[20] + selected);
        new FileSaveTask(this.document, selected, listener, close).start2();
    }
    
    public void notifyChanged() {
        this.notifyChangedWith(null);
    }
    
    public void notifyChangedWith(final Object data) {
        this.fireUpdate(this, data);
    }
    
    /**
     * Ignored when no document is open. The loaded flag is set before the event goes out, so
     * closeDocument will prompt afterwards and autoSave can run from dispatchEvent.
     */
    public void fireUpdate(final Object source, final Object data) {
        if (this.document == null) {
            return;
        }
        final DocumentEvent2 event = new DocumentEvent2(source, this.document, EventType.UPDATED, data);
        this.document.setLoaded(true);
        final DocumentController documentController = this;
        documentController.dispatchEvent(event);
    }
    
    /**
     * Queues the update on the Swing event thread instead of dispatching it from the calling
     * thread.
     */
    public void fireUpdateLater(final Object source, final Object data) {
        SwingUtilities.invokeLater(new PutEntryTask(source, data));
    }
    
    /**
     * Returns the raw JOptionPane result of a YES_NO_CANCEL dialog (option type 1). closeDocument
     * acts on that code.
     */
    protected int confirmDiscardChanges() {
        final String message = QResourceManager.getInstance().getString(DocumentController.strings[21]);
        final String title = QResourceManager.getInstance().getString(DocumentController.strings[22]);
        final int option = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title, 1);
        return option;
    }
    
    /**
     * Needs an open document, because the document type's primary extension becomes the suffix.
     * That suffix lets listRecoveryFiles's extension filter pick the file up again.
     */
    protected File createTempFile() throws IOException {
        final String suffix = "" + this.document.getType().getExtension2();
        final File directory = this.getTempDirectory();
        if (!directory.exists()) {
            directory.mkdirs();
        }
        final File tempFile = File.createTempFile(DocumentController.strings[9], suffix, directory);
        return tempFile;
    }
    
    /**
     * Gathers non-empty files with a known document extension from the recovery subdirectory of
     * each temp directory. offerRecovery uses only the first file in the list.
     */
    public List<File> listRecoveryFiles() {
        final boolean verbose = (LoggerFactory.stopFlag != 0);
        final List<File> results = new ArrayList<File>();
        final List<File> tmpDirs = FileUtils.listTempDirectory();
        if (!tmpDirs.isEmpty()) {
            // The directories are sorted with FileModifiedComparator and then reversed, so they
            // are visited in the reverse of that comparator's order.
            Collections.sort(tmpDirs, new FileModifiedComparator());
            Collections.reverse(tmpDirs);
            for (final File tmpDir : tmpDirs) {
                final File dir = new File(tmpDir, DocumentController.strings[4]);
                if (dir.exists() & dir.isDirectory()) {
                    final File[] files = dir.listFiles();
                    if (files != null) {
                        // The set is rebuilt for each directory from the extensions of every
                        // registered format. When stopFlag is nonzero, only the first format's
                        // extensions are added.
                        final Set<String> validExts = new HashSet<String>();
                        for (final DocumentType type : this.formats) {
                            validExts.addAll(Arrays.asList(type.getExtensions()));
                            if (verbose) {
                                break;
                            }
                        }
                        int k = 0;
                        while (k < files.length) {
                            final File file = files[k];
                            // Zero-length files are skipped because they hold no saved document.
                            final boolean nonEmpty = file.length() != 0L;
                            if (verbose) {
                                break;
                            }
                            if (nonEmpty && validExts.contains(FileUtils.getFileExtension(file))) {
                                results.add(file);
                            }
                            ++k;
                        }
                    }
                }
                // When stopFlag is nonzero, only the first temp directory is scanned.
                if (verbose) {
                    return results;
                }
            }
        }
        return results;
    }
    
    /**
     * Uses the same subdirectory name, strings[4], that listRecoveryFiles scans. This lets
     * auto-save temp files show up as recovery candidates.
     */
    private File getTempDirectory() {
        return new File(FileUtils.getTempDirectory(), DocumentController.strings[4]);
    }
    
    /**
     * A save or a close makes the auto-save temp file unneeded, so it is deleted and the auto-save
     * clock is reset.
     */
    @Override
    public void onEvent(final DocumentEvent2 e) {
        if (e.getAction() == EventType.SAVED) {
            if (this.tempFile != null && this.tempFile.exists()) {
                this.tempFile.delete();
            }
            this.lastAutoSaveTime = null;
            // When stopFlag is zero, a SAVED event returns here. Otherwise the CLOSED check below
            // runs too and does not match.
            if (!(LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        if (e.getAction() == EventType.CLOSED) {
            if (this.tempFile != null && this.tempFile.exists()) {
                this.tempFile.delete();
            }
            this.lastAutoSaveTime = null;
        }
    }
    
    public void addListener(final DocumentEventListener listener) {
        this.listeners.add(listener);
    }
    
    public void addListenerFirst(final DocumentEventListener listener) {
        this.listeners.add(0, listener);
    }
    
    public void removeListener(final DocumentEventListener listener) {
        this.listeners.remove(listener);
    }
    
    /**
     * Every listener runs on the Swing event thread, or directly when no display is present. Calls
     * from other threads are re-posted through a DocumentEventTask.
     */
    public void dispatchEvent(final DocumentEvent2 event) {
        final boolean verbose = (LoggerFactory.stopFlag != 0);
        if (!QSystemUtilities.isHeadlessOrEventThread()) {
            SwingUtilities.invokeLater(new DocumentEventTask(event));
            return;
        }
        // Listeners run in list order. When stopFlag is nonzero, only the first listener runs and
        // auto-save is skipped.
        for (final DocumentEventListener listener : this.listeners) {
            listener.onEvent(event);
            if (verbose) {
                return;
            }
            if (verbose) {
                break;
            }
        }
        // Auto-save is checked only after UPDATED events, once every listener has seen the event.
        if (event.getAction() == EventType.UPDATED) {
            this.autoSave();
        }
    }
    
    public void addFormat(final DocumentType format) {
        this.formats.add(format);
    }
    
    public void removeFormat(final DocumentType format) {
        this.formats.remove(format);
    }
    
    public List<DocumentType> getFormats() {
        return this.formats;
    }
    
    /**
     * The format is chosen from the file's extension alone; the file's contents are not read.
     */
    public DocumentType findFormat(final File file) {
        return this.findFormatByExtension(FileUtils.getFileExtension(file));
    }
    
    /**
     * The first registered type that accepts the extension wins, so constructor order decides
     * ties. An empty extension gives null.
     */
    public DocumentType findFormatByExtension(final String extension) {
        if (!StringUtils2.isEmpty(extension)) {
            for (final DocumentType type : this.formats) {
                if (type.acceptsExtension(extension)) {
                    return type;
                }
            }
        }
        return null;
    }
    
    /**
     * Asks each FileHandler of the matched type to describe the file and returns the first result
     * whose isChecked is true. Returns null when no type matches or no handler accepts the file.
     */
    public DocumentInfo detectFormatInfo(final File file) {
        final boolean verbose = (LoggerFactory.stopFlag != 0);
        final DocumentType type = this.findFormat(file);
        if (type != null && type.getListeners() != null) {
            for (final FileHandler loader : type.getListeners()) {
                final DocumentInfo info = loader.describe(file);
                if (info.isChecked()) {
                    return info;
                }
                if (verbose) {
                    break;
                }
            }
        }
        return null;
    }
    
    /**
     * Offers only the first file from listRecoveryFiles. The prompt shows that file's
     * last-modified time.
     */
    public void offerRecovery() {
        final List<File> files = this.listRecoveryFiles();
        if (files.size() > 0) {
            final File file = files.get(0);
            final Date time = new Date(file.lastModified());
            final String dateString = QResourceManager.getInstance().getFormattedString(DocumentController.recoveryDateMessage, time);
            final String promptString = QResourceManager.getInstance().getString(DocumentController.recoveryPrompt);
            final String message = dateString + DocumentController.strings[15] + promptString;
            if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, DocumentController.recoveryTitle, 0) == 0) {
                // The temp file is set before the import, so saving or closing the recovered
                // document later deletes this file through onEvent.
                this.setTempFile(file);
                this.importFile(file);
                // When stopFlag is zero, an accepted file is kept. A file the user declines is
                // deleted, and so is an accepted one when stopFlag is nonzero.
                if (!(LoggerFactory.stopFlag != 0)) {
                    return;
                }
            }
            file.delete();
        }
    }
    
    static Logger getLogger() {
        return DocumentController.log;
    }
    
    /**
     * Lets other classes in the package call the private loadFile on a given controller.
     */
    static void loadFileOf(final DocumentController controller, final File file, final boolean append) {
        controller.loadFile(file, append);
    }
    
    // First decoding step: a single-character string gets its character flipped
    private static char[] xorToChars(final String str) {
        final char[] encrypted = str.toCharArray();
        // Only strings of length one are changed, XORed with 82. toCharArray hands back a copy, so
        // the source String stays as it was.
        if (encrypted.length == 1) {
            encrypted[0] = (char)(encrypted[0] ^ '\u0052');
        }
        return encrypted;
    }
    
    // Second decoding step: XOR with a repeating five-value key
    private static String xorToString(final char[] encrypted) {
        int length;
        char[] decrypted;
        // Works in place on the array it receives. The key is chosen by position modulo 5, so for
        // example index 5 reuses the index-0 key 108 and index 7 uses 66.
        for (int i = 0, j = length = (decrypted = encrypted).length; i < j; ++i) {
            final char c = decrypted[i];
            int key = 0;
            switch (i % 5) {
                case 0: {
                    key = 108;
                    break;
                }
                case 1: {
                    key = 61;
                    break;
                }
                case 2: {
                    key = 66;
                    break;
                }
                case 3: {
                    key = 118;
                    break;
                }
                default: {
                    key = 82;
                    break;
                }
            }
            final int clear = c ^ key;
            decrypted[i] = (char)clear;
        }
        // Interning makes equal results share one String instance.
        return new String(decrypted).intern();
    }
    
    static {
        // The keys are assigned first, then strings, backupSuffix, the title and the logger, with
        // instance created last so the constructor and later calls find every static in place.
        // recoveryTitle is looked up in QResourceManager once here, while offerRecovery looks up
        // the date message and the prompt each time it runs.
        autoSaveIntervalKey = xorToString(xorToChars(""));
        recoveryPrompt = xorToString(xorToChars(""));
        autoSaveKey = xorToString(xorToChars(""));
        customDirectoryKey = xorToString(xorToChars(""));
        keepOldBackupKey = xorToString(xorToChars(""));
        recoveryDateMessage = xorToString(xorToChars(""));
        useCustomDirectoryKey = xorToString(xorToChars(""));
        backupOnSaveKey = xorToString(xorToChars(""));
        directoryKey = xorToString(xorToChars(""));
        strings = new String[] {
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars(""))
        };
        DocumentController.backupSuffix = xorToString(xorToChars(""));
        recoveryTitle = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        DocumentController.log = LogConfig.getLogger(xorToString(xorToChars("")));
        DocumentController.instance = new DocumentController();
    }
}
