package com.lorrodor.shasta.document;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.sound.SoundFormat;
import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.FilteredFileChooser;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtil;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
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
 * Manages the current document and notifies listeners of changes.
 * Handles Open Save and SaveAs commands for document manipulation.
 */
public class DocumentManager implements ChangeListener2 {

    public static String tempSuffix;
    private static final String recoveryDateFormat;
    private static final String recoveryPrompt;

    // resource manager
    private static final String recoveryTitle;

    private static Logger logger;
    
    protected List<ChangeListener2> listeners = new LinkedList<ChangeListener2>();

    private static DocumentManager instance;
    protected Node document;
    protected File backupDirectory;
    protected List<NodeType> fileTypes = new LinkedList<NodeType>();
    protected File autoSaveFile;
    protected Date autoSaveTime;

    private static final String backupDirectoryKey;
    private static final String backupEnabledKey;
    private static final String customBackupDirEnabledKey;
    private static final String customBackupDirKey;
    private static final String autoSaveEnabledKey;
    private static final String autoSaveIntervalKey;
    private static final String deleteOldBackupKey;

    // decoded string constants
    private static final String[] strings;

    static {
        String[] table = new String[32];
        deleteOldBackupKey = decode(prepare(""));
        recoveryDateFormat = decode(prepare(""));
        autoSaveEnabledKey = decode(prepare(""));
        autoSaveIntervalKey = decode(prepare(""));
        backupEnabledKey = decode(prepare(""));
        recoveryPrompt = decode(prepare(""));
        customBackupDirKey = decode(prepare(""));
        customBackupDirEnabledKey = decode(prepare(""));
        backupDirectoryKey = decode(prepare(""));
        table[0] = decode(prepare(""));
        table[1] = decode(prepare(""));
        table[2] = decode(prepare(""));
        table[3] = decode(prepare(""));
        table[4] = decode(prepare(""));
        table[5] = decode(prepare(""));
        table[6] = decode(prepare(""));
        table[7] = decode(prepare(""));
        table[8] = decode(prepare(""));
        table[9] = decode(prepare(""));
        table[10] = decode(prepare(""));
        table[11] = decode(prepare(""));
        table[12] = decode(prepare(""));
        table[13] = decode(prepare(""));
        table[14] = decode(prepare(""));
        table[15] = decode(prepare(""));
        table[16] = decode(prepare(""));
        table[17] = decode(prepare(""));
        table[18] = decode(prepare(""));
        table[19] = decode(prepare(""));
        table[20] = decode(prepare(""));
        table[21] = decode(prepare(""));
        table[22] = decode(prepare(""));
        table[23] = decode(prepare(""));
        table[24] = decode(prepare(""));
        table[25] = decode(prepare(""));
        table[26] = decode(prepare(""));
        table[27] = decode(prepare(""));
        table[28] = decode(prepare(""));
        table[29] = decode(prepare(""));
        table[30] = decode(prepare(""));
        table[31] = decode(prepare(""));
        strings = table;
        tempSuffix = decode(prepare(""));
        recoveryTitle = QResourceManager.getInstance().getString(decode(prepare("")));
        logger = Flags.getLogger(decode(prepare("")));
        instance = new DocumentManager();
    }

    public static DocumentManager getInstance() {
        return instance;
    }

    private DocumentManager() {
        addFileType(TemplateType.instance);
        addFileType(AboutBox.INSTANCE);
        addFileType(FolderType.instance);
        addFileType(SoundFormat.instance);
        addListener(this);
    }

    /**
     * Get a reference to the current document.
     *
     * @return Document or null.
     */
    public Node getDocument() {
        return document;
    }

    /**
     * Set the current document.
     *
     * @param document The document.
     */
    public void setDocument(Node document) {
        this.document = document;
    }

    /**
     * Checks if a document has been defined.
     *
     * @return True if there is a document.
     */
    public boolean hasDocument() {
        return document != null;
    }

    /**
     * Get the autosave file if any.
     *
     * @return The autosave file.
     */
    public File getAutoSaveFile() {
        return autoSaveFile;
    }

    /**
     * Set the autosave file if any.
     *
     * @param autoSaveFile The autosave file.
     */
    public void setAutoSaveFile(File autoSaveFile) {
        this.autoSaveFile = autoSaveFile;
    }

    /**
     * Get the directory where backups are stored.
     *
     * @return The directory.
     */
    public File getBackupDirectory() {
        if (backupDirectory == null) {
            String dir = PreferenceStore.getInstance().getString(backupDirectoryKey, (String) null);

            if (StringUtils2.isEmpty(dir)) {
                dir = AppPreferences.getInstance().getString(strings[30]);
                if (StringUtils2.isEmpty(dir)) {
                    String tempDir = null;   // use app default directory
                    if (QSystemUtilities.isMacOS()) {
                        tempDir = Application.getInstance().getProperty(strings[28]);
                    } else if (QSystemUtilities.isLinux()) {
                        tempDir = Application.getInstance().getProperty(strings[31]);
                    } else {
                        tempDir = Application.getInstance().getProperty(strings[29]);
                    }
                    dir = QSystemUtilities.getUserHome() + File.separator + tempDir;
                }
            }

            backupDirectory = new File(dir);

            if (!backupDirectory.exists()) {
                backupDirectory.mkdirs();
            }

            PreferenceStore.getInstance().putString(backupDirectoryKey, backupDirectory.getAbsolutePath());
        }

        return backupDirectory;
    }

    /**
     * Check if backups are enabled.
     *
     * @return True if enabled.
     */
    public boolean isBackupEnabled() {
        return PreferenceStore.getInstance().getBoolean(backupEnabledKey, true);
    }

    /**
     * Enable backups.
     *
     * @param backupEnabled True to enable.
     */
    public void setBackupEnabled(boolean backupEnabled) {
        PreferenceStore.getInstance().putBoolean(backupEnabledKey, backupEnabled);
    }

    /**
     * Check if the custom backup directory is enabled.
     *
     * @return True if enabled.
     */
    public boolean isCustomBackupDirEnabled() {
        return PreferenceStore.getInstance().getBoolean(customBackupDirEnabledKey, false);
    }

    /**
     * Enable the custom backup directory.
     *
     * @param customBackupDirEnabled True to enable.
     */
    public void setCustomBackupDirEnabled(boolean customBackupDirEnabled) {
        PreferenceStore.getInstance().putBoolean(customBackupDirEnabledKey, customBackupDirEnabled);
    }

    /**
     * Get the name of the custom backup directory.
     *
     * @return The directory.
     */
    public String getCustomBackupDir() {
        return PreferenceStore.getInstance().getValue(customBackupDirKey);
    }

    /**
     * Set the name of the custom backup directory.
     *
     * @param backupDir The directory.
     */
    public void setCustomBackupDir(String backupDir) {
        PreferenceStore.getInstance().putString(customBackupDirKey, backupDir);
    }


    /**
     * Check if auto saves are enabled.
     *
     * @return True if enabled.
     */
    public boolean isAutoSaveEnabled() {
        return PreferenceStore.getInstance().getBoolean(autoSaveEnabledKey, false);
    }

    /**
     * Enable auto save.
     *
     * @param state True to enable.
     */
    public void setAutoSaveEnabled(boolean state) {
        PreferenceStore.getInstance().putBoolean(autoSaveEnabledKey, state);
    }

    /**
     * Check if deletion of old backup files is enabled.
     *
     * @return True if enabled.
     */
    public boolean isDeleteOldBackup() {
        return PreferenceStore.getInstance().getBoolean(deleteOldBackupKey, false);
    }

    /**
     * Enable deletion of old backup files.
     *
     * @param state True to enable.
     */
    public void setDeleteOldBackup(boolean state) {
        PreferenceStore.getInstance().putBoolean(deleteOldBackupKey, state);
    }

    /**
     * Get the auto save interval in minutes.
     *
     * @return Minutes.
     */
    public int getAutoSaveInterval() {
        return PreferenceStore.getInstance().getInt(autoSaveIntervalKey, 5);
    }

    /**
     * Set the auto save interval.
     *
     * @param minutes Minutes.
     */
    public void setAutoSaveInterval(int minutes) {
        PreferenceStore.getInstance().putInt(autoSaveIntervalKey, minutes);
    }

    /**
     * Test if time to autosave. If so then do so.
     */
    public void autoSave() {
        if (!isAutoSaveEnabled()) {
            return;
        }

        if (document == null || !document.isDirty()) {
            return;
        }

        if (autoSaveTime == null) {
            autoSaveTime = new Date();
            return;
        }

        // how long has it been
        Date now = new Date();
        long minutes = getAutoSaveInterval() * 60 * 1000;
        
        if ((now.getTime() - autoSaveTime.getTime()) > minutes) {
            if (isDeleteOldBackup()){
                createBackup(false);
            }
            
            // no file then autosave to temp file
            if (document.getFile() == null) {
                FileOutputStream stream = null;

                try {
                    if (autoSaveFile == null) {
                        autoSaveFile = createTempBackupFile();
                    }

                    stream = new FileOutputStream(autoSaveFile);
                    document.exportStream(null, stream);

                    // fudge to keep the dirty flag on
                    document.setDirty(true);
                }
                catch (Exception e) {
                    logger.error(strings[25], e);
                }
                finally {
                    StreamUtil.closeQuietly(stream);
                }

                return;
            }

            // old file, then do a normal save
            SaveTask saveTask = new SaveTask(document, null);
            saveTask.start();
        }

        return;
    }

    /**
     * Handle open file with filtered file chooser.
     */
    public void openDocument() {
        JFileChooser fileChooser = new FilteredFileChooser(
                QResourceManager.getInstance().getString(strings[22]));

        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        if (fileChooser.showOpenDialog(Application.getInstance().getMainFrame()) == JFileChooser.CANCEL_OPTION) {
            return;
        }

        File file = fileChooser.getSelectedFile();

        if (document != null) {
            closeDocument(new OpenFileListener(file));
        }
        else {
            openFile(file);
        }
    }

    /**
     * Open the specifed file.
     *
     * @param file The file.
     */
    public void openFile(File file) {
        loadFile(file, false);
    }

    /**
     * Open the specifed file as read only.
     *
     * @param file The file.
     */
    public void openFileReadOnly(File file) {
        loadFile(file, true);
    }

    /**
     * Open the specifed file.
     *
     * @param file     The file.
     * @param readOnly True if the document is read only.
     */
    private void loadFile(File file, boolean readOnly) {
        // check if there is a current document, ask to save
        if (document != null) {
            closeDocument(new OpenFileListener(file, readOnly));
            return;
        }

        // check if operation is valid.
        // if file is null or doesn't exist.
        if (file == null || !file.exists()) {
            String message = QResourceManager.getInstance().getFormattedString(strings[15],
                                                                               file);
            Dialogs.showError(message);
            return;
        }

        // the autoSave directory is bad
        if (FileUtils.isSameOrAncestor(FileUtils.getTempDirectory().getParentFile(), file)) {
            String message = QResourceManager.getInstance().getFormattedString(strings[11],
                                                                               file);
            Dialogs.showError(message);
            return;
        }

        // see if we know about the file type
        NodeType handler = findFileType(file);

        if (handler == null) {
            String message = QResourceManager.getInstance().getString(strings[19]);
            Dialogs.showError(message);
            return;
        }

        // is the type enabled.
        if (!handler.isEnabled()) {
            String message = QResourceManager.getInstance().getString(strings[21]);
            Dialogs.showError(message);
            return;
        }

        // ok then we should be able to load the file
        logger.debug(strings[13] + file);
        Node document = handler.getType();

        // error if the handler cannot handle the file
        if (!document.canOpen(file)) {
            // look for a converter
            logger.error(strings[14]);
            FileInfo fileInfo = findHandler(file);

            if (fileInfo == null || !fileInfo.isVisible()) {
            	String message = QResourceManager.getInstance().getString(strings[12]);
                Dialogs.showError(message);
                logger.error(strings[18]);
                return;
            }

            // we have a converter, check if it is enabled
            FileResolver converter = fileInfo.getResolver();
            if (!fileInfo.isEnabled()) {
                Dialogs.showWarning(fileInfo.getComment());
                logger.error(strings[20]);
                return;
            }

            // see if the source extension should be changed
            File newFile = file;
            if (handler.getPrimaryName().equals(FileUtils.getFileExtension(file))) {
                String fromType = fileInfo.getName();
                String prefix = FileUtils.getBaseName(file);
                String suffix = FileUtils.getFileExtension(file);
                String toName = null;
                
                // try to make a new file which is unique
                for (int i = 0; i < Integer.MAX_VALUE; i++) {
                    toName = prefix + (i == 0 ? ("") : ("" + i)) + "" + fileInfo.getDescription() + "" + suffix;
                    newFile = new File(newFile.getParent(), toName);
                    if (!newFile.exists()) {
                        break;
                    }
                }
                
                // display a message
                String message = QResourceManager.getInstance().getFormattedString(strings[16],
                                                                               	   new Object[]{file.getName(), fromType, toName});
                String title = QResourceManager.getInstance().getString(strings[17]);
                
                if (JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(),
                                                  message, title, JOptionPane.YES_NO_OPTION) != 0) {
                    return;
                }

                // copy the file through the converter
                BackupCopyTask copyTask = new BackupCopyTask(file, newFile, handler, converter, true);
                copyTask.start();
                return;
            }
        }

        // start loading the document
        ImageLoader loader = new ImageLoader(document, file, readOnly);
        loader.start();
    }

    /**
     * Close the current document.
     */
    public void closeDocument(final NodeListener listener) {
        if (document != null) {
            logger.debug(strings[6] + document.getFile());

            // if the document is dirty then prompt the user to save changes.
            if (document.isDirty()) {
                int result = confirmSaveChanges();

                if (result == JOptionPane.YES_OPTION) {
                    saveDocument(new DelegatingListener(listener), false);
                    return;
                }
                else if (result == JOptionPane.NO_OPTION) {
                    // ignore the save
                }
                else {
                    return;
                }
            }

            // clear the selection
            SelectionManager.getInstance().clearItems(this);

            document.clearState();
            document = null;

            // fire the notification
            DocumentManager.getInstance().notifyListeners(new ProjectEvent(this, document, DocumentAction.CLOSED));
        }

        // notify the listener.
        if (listener != null) {
            listener.onNodeAdded(document);
        }
    }

    /**
     * Save the current document. If the document has no destination then use save-as.
     *
     * @param listener   If not null then this is notified of the result of the save.
     * @param reportSize True to report the size at the end.
     */
    public void saveDocument(final NodeListener listener, final boolean reportSize) {
        if (document == null) {
            return;
        }

        logger.debug(strings[26] + document.getFile());

        File file = document.getFile();

        // there may not be a file
        if (file != null && !file.getParentFile().exists()) {
            String message = QResourceManager.getInstance().getFormattedString(strings[27],
                                                                               file.getParent());
            Dialogs.showError(message);
            return;
        }

        // save to backup
        if (isBackupEnabled() && !document.isReadOnly()) {
            createBackup(true);
        }

        // if the document is readonly then save-as.
        if (document.isReadOnly() || document.getFile() == null) {
            saveDocumentAsInternal(listener, reportSize);
            return;
        }

        // start saving, create a task
        SaveTask saveTask = new SaveTask(document, listener, reportSize, null);
        saveTask.start();
    }

    /**
     * Create a backup file. The backup file may be not be in the same directory.
     *
     * @param overwrite True to report a failed copy to the user.
     */
    private boolean createBackup(boolean overwrite) {
        File backupFile;
        File file = document.getFile();
        if (file == null) {
            return false;
        }

        // place the backup in the correct directory
        File dir = null;
        if (isCustomBackupDirEnabled()) {
            dir = new File(getCustomBackupDir());
        }
        else {
            dir = file.getParentFile();
        }

        // create temp file with new extension
        backupFile = new File(dir, file.getName() + "" + tempSuffix);
        if (backupFile.exists()) {
            backupFile.delete();
        }

        // copy file if possible
        try {
            FileUtils.copyFile(backupFile, file);

            return true;
        }
        catch (Exception ex) {
            logger.error(strings[10], ex);

            // display the message
            if (overwrite) {
                String message = QResourceManager.getInstance().getFormattedString(strings[9],
                                                                                   backupFile);
                Dialogs.showError(message);
            }
        }

        return false;
    }

    /**
     * Save the current document to a new file. Displays a file chooser dialog and validates the use of the dialog.
     *
     * @param listener   If not null then this is notified of the result of the save.
     */
    public void saveDocumentAs(final NodeListener listener) {
        saveDocumentAsInternal(listener, false);
    }

    /**
     * Save the current document. Use save-as internally to notify the listener
     * of the cancel operation.
     *
     * @param listener   If not null then this is notified of the result of the save.
     * @param reportSize True to report the size at the end.
     */
    public void saveDocumentAsInternal(final NodeListener listener, final boolean reportSize) {
        if (document == null) {
            return;
        }

        // get a filter chooser
        JFileChooser fileChooser = new FilteredFileChooser(QResourceManager.getInstance().getString(strings[2]));

        // set the filename
        if (!document.isReadOnly()) {
            fileChooser.setSelectedFile(document.getFile());
        }

        if (fileChooser.showSaveDialog(Application.getInstance().getMainFrame()) == JFileChooser.CANCEL_OPTION) {
            if (listener != null) {
                listener.onNodeRemoved(document);
            }
            return;
        }

        File file = fileChooser.getSelectedFile();

        // add the default file extension if it is missing
        NodeType nodeType = document.getType();
        if (!FileUtils.getFileExtension(file).equals(nodeType.getPrimaryName())) {
            file = new File(file.getAbsolutePath() + "" + nodeType.getPrimaryName());
        }

        // if file exists ask to overwrite
        if (file.exists()) {
            String message;
            message = QResourceManager.getInstance().getString(strings[1]);

            String title = QResourceManager.getInstance().getString(strings[4]);

            if (JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), message, title,
                                              JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                if (listener != null) {
                    listener.onNodeRemoved(document);
                }
                return;
            }
        }

        logger.debug(strings[0] + document.getFile() + strings[3] + file);

        // start saving, create a task
        new FileSaveTask(document, file, listener, reportSize).start();
    }

    /**
     * Notification that a property of the document has changedProperty.
     */
    public void notifyChanged() {
        notifyEvent(null);
    }

    /**
     * Notification that a event has occurred.
     * 
     * @param object Additional infomation about the change.
     */
    public void notifyEvent(Object object) {
        // note: on save the manager is the listener
        fireStateChange(this, object);
    }

    /**
     * Notification that the node has a property changedProperty.
     */
    public void fireStateChange(Object source, Object object) {
        if (document == null) {
            return;
        }

        ProjectEvent pe = new ProjectEvent(source, document, DocumentAction.UPDATED, object);
        document.setDirty(true);
        notifyListeners(pe);
    }

    /**
     * Notify the document has changedProperty later on the event dispatch thread.
     */
    public void fireStateChangeLater(Object source, Object object) {
        SwingUtilities.invokeLater(new PutTask(source, object));
    }

    /**
     * Prompt to confirm the the document should be save.
     */
    protected int confirmSaveChanges() {
        String message = QResourceManager.getInstance().getString(strings[8]);
        String title = QResourceManager.getInstance().getString(strings[7]);

        int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), message, title,
                                                   JOptionPane.YES_NO_CANCEL_OPTION);

        return result;
    }

    /**
     * Create a temp backup file. 
     * 
     * @return The file.
     */
    protected File createTempBackupFile() throws IOException {
    	String fileExt = "" + document.getType().getPrimaryName();
        File dir = getBackupRoot();

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return File.createTempFile(strings[23], fileExt, dir);
    }

    /**
     * Get the list of unsaved backup files.
     * 
     * @return The list of file.
     */
    public List<File> listBackupFiles() {
        List<File> list = new ArrayList<File>();

        File dir = getBackupRoot();
        if (dir.exists() & dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                // get a list of legal extensions
                Set<String> extensions = new HashSet<String>();
                for (NodeType type : fileTypes) {
                    extensions.addAll(Arrays.asList(type.getAliases()));
                }

                // filter the list
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.length() != 0 && extensions.contains(FileUtils.getFileExtension(file))) {
                        list.add(file);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Get the directory for auto save temp files.
     * 
     * @return The directory.
     */
    private File getBackupRoot() {
        return new File(FileUtils.getTempDirectory(), strings[5]);
    }

    // listen for save and close, delete the autosave file
    @Override
    public void onChange(ProjectEvent event) {
        if (event.getAction() == DocumentAction.SAVED) {
            // remove the autosave file
            if (autoSaveFile != null && autoSaveFile.exists()) {
                autoSaveFile.delete();
            }

            autoSaveTime = null;
        }

        if (event.getAction() == DocumentAction.CLOSED) {
            // remove the autosave file
            if (autoSaveFile != null && autoSaveFile.exists()) {
                autoSaveFile.delete();
            }

            autoSaveTime = null;
        }
    }

    /**
     * Add a change listener.
     *
     * @param listener
     */
    public void addListener(final ChangeListener2 listener) {
        listeners.add(listener);
    }

    /**
     * Add a change listener at the start of the list.
     *
     * @param listener
     */
    public void addListenerFirst(final ChangeListener2 listener) {
        listeners.add(0, listener);
    }

    /**
     * Remove a change listener.
     *
     * @param listener
     */
    public void removeListener(final ChangeListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * Fire a change callback.
     *
     * @param pe The project event.
     */
    public void notifyListeners(final ProjectEvent pe) {
        if (!QSystemUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new EventDispatchTask(pe));
            return;
        }

        for (ChangeListener2 listener : listeners) {
            listener.onChange(pe);
        }

        // received an change to autosave, enabled and available
        if (pe.getAction() == DocumentAction.UPDATED) {
            autoSave();
        }
    }

    /**
     * Add a file type.
     *
     * @param fileType The file type.
     */
    public void addFileType(NodeType fileType) {
        fileTypes.add(fileType);
    }

    /**
     * Remove a file type.
     *
     * @param fileType The file type.
     */
    public void removeFileType(NodeType fileType) {
        fileTypes.remove(fileType);
    }

    /**
     * Get alist of file types.
     *
     * @return List.
     */
    public List<NodeType> getFileTypes() {
        return fileTypes;
    }

    /**
     * Get the document type given a file.
     *
     * @param file The file.
     *
     * @return The node or null.
     */
    public NodeType findFileType(File file) {
        return findFileTypeByName(FileUtils.getFileExtension(file));
    }

    /**
     * Get the document type given a name.
     *
     * @param name The name.
     *
     * @return The node type or null.
     */
    public NodeType findFileTypeByName(final String name) {
        if (!StringUtils2.isEmpty(name)) {
            for (NodeType type : fileTypes) {
                if (type.matchesName(name)) {
                    return type;
                }
            }
        }

        return null;
    }

    /**
     * Find a handler for a file.
     *
     * @param file The file.
     *
     * @return The info object or null.
     */
    public FileInfo findHandler(File file) {
        // get the enabled types for this file
        NodeType handler = findFileType(file);

        // only handlers for this file type
        if (handler != null && handler.getListeners() != null) {
            Iterator<FileResolver> it = handler.getListeners().iterator();
            while (it.hasNext()) {
                FileResolver converter = (FileResolver) it.next();
                FileInfo fileInfo = converter.createInfo(file);
                if (fileInfo.isVisible()) {
                    return fileInfo;
                }
            }
        }

        return null;
    }

    /**
     * Search for an backup document typically from an crash and recover it.
     */
    public void recoverBackup() {
        // if there is a backup then load it.
        List<File> backups = listBackupFiles();
        if (backups.size() > 0) {
            // only as read only
            File backupFile = backups.get(0);

            // ask user if this is okay
            Date date = new Date(backupFile.lastModified());
            String message = QResourceManager.getInstance().getFormattedString(recoveryDateFormat, date);
            String prompt = QResourceManager.getInstance().getString(recoveryPrompt);
            message += strings[24] + prompt;

            if (JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), message, recoveryTitle,
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
                setAutoSaveFile(backupFile);
                openFileReadOnly(backupFile);
            }
            else {
                // declined, delete the backup
                backupFile.delete();
            }
        }
    }

	static Logger getLogger() {
		return logger;
	}

	static void loadFileOn(DocumentManager documentManager, File file, boolean readOnly) {
		documentManager.loadFile(file, readOnly);
	}

    // first step of decoding a string constant
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // second step of decoding a string constant
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}// class
