/*
 * Keeps a single shared document open at a time and manages opening, closing, saving, backup,
 * autosave and crash recovery for it. Opening a file runs checks in this order: the file exists,
 * it is writable, its type is registered and enabled, and it lies outside the cache area. The
 * file's format is then checked, and recovery handlers may offer to convert it before the load is
 * handed to an OpenTask. Listeners are kept in a priority-ordered map and are called on the Swing
 * event thread. UPDATED events drive the autosave timer, and the manager's own handleEvent deletes
 * the autosave file on SAVED or CLOSED. Settings are read from PreferenceStore under keys that the
 * static initializer builds.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundFormat;
import com.lorrodor.shasta.filechooser.FilteredFileChooser;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileTimeComparator;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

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
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Provides a generic framework for managing a document that can be opened, viewed, edited and saved.
 */
public class DocumentManager implements DocumentEventListener {
    /**
     * Holds 0x25 (37) strings built when the class loads, read by fixed index. They are used as
     * resource-manager lookup keys, log messages and file or folder names.
     */
    private static final String[] decodedStrings;

    static {
        // Each key goes through toXorChars and then xorDecode, so it is an interned String by the
        // time any accessor reads it.
        useCustomDirectoryKey = xorDecode(toXorChars(""));
        autoSaveEnabledKey = xorDecode(toXorChars(""));
        keepBackupKey = xorDecode(toXorChars(""));
        recoveryQuestion = xorDecode(toXorChars(""));
        backupEnabledKey = xorDecode(toXorChars(""));
        autoSaveIntervalKey = xorDecode(toXorChars(""));
        directoryKey = xorDecode(toXorChars(""));
        recoveryMessageFormat = xorDecode(toXorChars(""));
        customDirectoryKey = xorDecode(toXorChars(""));
        // Each pass stores one decoded string at stringIndex and moves index and stringIndex
        // forward together, from 0 up to 0x24. After case 0x23 sets index to 0x24, the next pass
        // falls to default, fills the last slot 0x24 and leaves the loop. That fills exactly the
        // 37 slots this array has.
        String[] strings = new String[0x25];
        String testString = "";
        int index = 0;
        int stringIndex = 0;
        decodeLoop:
        while(true){
            char[] charArray = toXorChars(testString);
            String s = xorDecode(charArray);
            switch(index){
                case 0:
                    strings[stringIndex] = s;
                    index = 1;
                    testString = "";
                    stringIndex = 1;
                    break;
                case 1:
                    strings[stringIndex] = s;
                    index = 2;
                    testString = "";
                    stringIndex = 2;
                    break;
                case 2:
                    strings[stringIndex] = s;
                    index = 3;
                    testString = "";
                    stringIndex = 3;
                    break;
                case 3:
                    strings[stringIndex] = s;
                    index = 4;
                    testString = "";
                    stringIndex = 4;
                    break;
                case 4:
                    strings[stringIndex] = s;
                    index = 5;
                    testString = "";
                    stringIndex = 5;
                    break;
                case 5:
                    strings[stringIndex] = s;
                    index = 6;
                    testString = "";
                    stringIndex = 6;
                    break;
                case 6:
                    strings[stringIndex] = s;
                    index = 7;
                    testString = "";
                    stringIndex = 7;
                    break;
                case 7:
                    strings[stringIndex] = s;
                    index = 8;
                    testString = "";
                    stringIndex = 8;
                    break;
                case 8:
                    strings[stringIndex] = s;
                    index = 9;
                    testString = "";
                    stringIndex = 9;
                    break;
                case 9:
                    strings[stringIndex] = s;
                    index = 0xa;
                    testString = "";
                    stringIndex = 0xa;
                    break;
                case 0xa:
                    strings[stringIndex] = s;
                    index = 0xb;
                    testString = "";
                    stringIndex = 0xb;
                    break;
                case 0xb:
                    strings[stringIndex] = s;
                    index = 0xc;
                    testString = "";
                    stringIndex = 0xc;
                    break;
                case 0xc:
                    strings[stringIndex] = s;
                    index = 0xd;
                    testString = "";
                    stringIndex = 0xd;
                    break;
                case 0xd:
                    strings[stringIndex] = s;
                    index = 0xe;
                    testString = "";
                    stringIndex = 0xe;
                    break;
                case 0xe:
                    strings[stringIndex] = s;
                    index = 0xf;
                    testString = "";
                    stringIndex = 0xf;
                    break;
                case 0xf:
                    strings[stringIndex] = s;
                    index = 0x10;
                    testString = "";
                    stringIndex = 0x10;
                    break;
                case 0x10:
                    strings[stringIndex] = s;
                    index = 0x11;
                    testString = "";
                    stringIndex = 0x11;
                    break;
                case 0x11:
                    strings[stringIndex] = s;
                    index = 0x12;
                    testString = "";
                    stringIndex = 0x12;
                    break;
                case 0x12:
                    strings[stringIndex] = s;
                    index = 0x13;
                    testString = "";
                    stringIndex = 0x13;
                    break;
                case 0x13:
                    strings[stringIndex] = s;
                    index = 0x14;
                    testString = "";
                    stringIndex = 0x14;
                    break;
                case 0x14:
                    strings[stringIndex] = s;
                    index = 0x15;
                    testString = "";
                    stringIndex = 0x15;
                    break;
                case 0x15:
                    strings[stringIndex] = s;
                    index = 0x16;
                    testString = "";
                    stringIndex = 0x16;
                    break;
                case 0x16:
                    strings[stringIndex] = s;
                    index = 0x17;
                    testString = "";
                    stringIndex = 0x17;
                    break;
                case 0x17:
                    strings[stringIndex] = s;
                    index = 0x18;
                    testString = "";
                    stringIndex = 0x18;
                    break;
                case 0x18:
                    strings[stringIndex] = s;
                    index = 0x19;
                    testString = "";
                    stringIndex = 0x19;
                    break;
                case 0x19:
                    strings[stringIndex] = s;
                    index = 0x1a;
                    testString = "";
                    stringIndex = 0x1a;
                    break;
                case 0x1a:
                    strings[stringIndex] = s;
                    index = 0x1b;
                    testString = "";
                    stringIndex = 0x1b;
                    break;
                case 0x1b:
                    strings[stringIndex] = s;
                    index = 0x1c;
                    testString = "";
                    stringIndex = 0x1c;
                    break;
                case 0x1c:
                    strings[stringIndex] = s;
                    index = 0x1d;
                    testString = "";
                    stringIndex = 0x1d;
                    break;
                case 0x1d:
                    strings[stringIndex] = s;
                    index = 0x1e;
                    testString = "";
                    stringIndex = 0x1e;
                    break;
                case 0x1e:
                    strings[stringIndex] = s;
                    index = 0x1f;
                    testString = "";
                    stringIndex = 0x1f;
                    break;
                case 0x1f:
                    strings[stringIndex] = s;
                    index = 0x20;
                    testString = "";
                    stringIndex = 0x20;
                    break;
                case 0x20:
                    strings[stringIndex] = s;
                    index = 0x21;
                    testString = "";
                    stringIndex = 0x21;
                    break;
                case 0x21:
                    strings[stringIndex] = s;
                    index = 0x22;
                    testString = "";
                    stringIndex = 0x22;
                    break;
                case 0x22:
                    strings[stringIndex] = s;
                    index = 0x23;
                    testString = "";
                    stringIndex = 0x23;
                    break;
                case 0x23:
                    strings[stringIndex] = s;
                    index = 0x24;
                    testString = "";
                    stringIndex = 0x24;
                    break;
                default:
                    strings[stringIndex] = s;
                    break decodeLoop;
            }
        }
        // Assigned once, after the loop, because the final static field may be set only once in
        // the initializer.
        decodedStrings = strings;
        backupSuffix = xorDecode(toXorChars(""));
        // This title is looked up at class load, so QResourceManager must already be usable when
        // DocumentManager is first touched.
        recoveryTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        simplelogger = LogHelper.getLogger(xorDecode(toXorChars("")));
        // Built last, after every key and the logger are set, so any method called on the instance
        // sees them assigned.
        instance = new DocumentManager();
    }

    /** The logger. */
    private static Logger simplelogger;

    /** The instance. */
    private static DocumentManager instance;

    /**
     * Gets the single instance of DocumentManager.
     *
     * @return the single instance of DocumentManager
     */
    public static DocumentManager getInstance(){
        // Returns the instance created eagerly in the static block; after class init it is the
        // same object on every call.
        return instance;
    }

    /**
     * Gives same-package code access to the private openFileInternal. The boolean becomes its
     * autosave flag, and passing true lets files inside the cache area be opened.
     */
    static void openFileIn(DocumentManager manager, File file, boolean debug){
        manager.openFileInternal(file, debug);
    }

    static Logger getLogger(){
        return simplelogger;
    }

    /**
     * getDataDirectory stores the resolved absolute path under this key, so later sessions find it
     * on their first lookup.
     */
    private static final String directoryKey;

    private static final String backupEnabledKey;

    private static final String useCustomDirectoryKey;

    private static final String customDirectoryKey;

    private static final String autoSaveEnabledKey;

    private static final String autoSaveIntervalKey;

    private static final String keepBackupKey;

    /**
     * createBackup appends this suffix to the document's file name. It is public and not final, so
     * changing it moves where later backups are written.
     */
    public static String backupSuffix;

    /**
     * Title of the recovery confirm dialog shown by offerRecovery.
     */
    private static final String recoveryTitle;

    private static final String recoveryQuestion;

    /**
     * Format string that offerRecovery fills with the autosave file's modification Date.
     */
    private static final String recoveryMessageFormat;

    /**
     * Priorities for addListenerAt. Lower numbers are dispatched first, because dispatchEvent
     * walks the TreeMap keys in ascending order. addListener uses 500, the same value as
     * PRIORITY_NORMAL.
     */
    public static final int PRIORITY_FIRST = 0;

    public static final int PRIORITY_HIGH = 250;

    public static final int PRIORITY_NORMAL = 500;

    public static final int PRIORITY_LOW = 750;

    public static final int PRIORITY_LAST = 1000;

    /**
     * Maps each priority to its listeners, which run in insertion order. removeListener deletes a
     * priority entry once its list is empty.
     */
    protected TreeMap<Integer, List<DocumentEventListener>> listenersByPriority = new TreeMap();

    /**
     * The one open document, or null when none is open. Most operations return early when it is
     * null.
     */
    protected DocumentNode document;

    /**
     * Resolved lazily by getDataDirectory and then cached for the life of the manager.
     */
    protected File dataDirectory;

    /**
     * Registered types, searched in insertion order. The first type that matches wins.
     */
    protected List<DocumentType> fileTypes = new LinkedList();

    /**
     * The autosave target for untitled documents, or the recovered file set by offerRecovery.
     * handleEvent deletes it on SAVED or CLOSED.
     */
    protected File currentFile;

    /**
     * Null until the first qualifying autoSave call, which only records the time. handleEvent
     * resets it to null.
     */
    protected Date lastAutoSaveTime;

    /**
     * Registers four built-in types in this order, which decides their lookup precedence. It then
     * adds itself as a normal-priority listener so that handleEvent can clean up autosave state.
     */
    private DocumentManager(){
        addFileType(ExtendedOptionType.INSTANCE);
        addFileType(PlaceholderImage.INSTANCE);
        addFileType(SimpleOptionType.INSTANCE);
        addFileType(SoundFormat.INSTANCE);
        addListener(this);
    }

    public DocumentNode getDocument(){
        return document;
    }

    /**
     * Only swaps the reference; it sends no event and does not touch currentFile or the autosave
     * timestamp.
     */
    public void setDocument(DocumentNode document){
        this.document = document;
    }

    public boolean hasDocument(){
        return (document != null);
    }

    public File getCurrentFile(){
        return currentFile;
    }

    public void setCurrentFile(File currentFile){
        this.currentFile = currentFile;
    }

    /**
     * Resolves the path in three steps: the PreferenceStore value, then the AppPreferences value,
     * then the user documents folder joined with a per-platform folder name from AppConfig (Mac,
     * Linux, else other). The folder is created if missing, although the result of mkdirs is not
     * checked. The absolute path is written back to the store, so step one answers on later runs.
     * The result is cached in dataDirectory, so preference changes made later do not take effect
     * in this session.
     */
    public File getDataDirectory(){
        if (dataDirectory == null){
            String files = PreferenceStore.getInstance().getStringOrDefault(directoryKey, (String) null);
            if (StringUtils2.isEmptyOrNull(files)){
                files = AppPreferences.getInstance().getString(decodedStrings[0x14]);
                if (StringUtils2.isEmptyOrNull(files)){
                    String entryName = null;
                    if (QSystemUtilities.isMac()){
                        entryName = AppConfig.getInstance().getProperty(decodedStrings[0x12]);
                    } else if (QSystemUtilities.isLinux()){
                        entryName = AppConfig.getInstance().getProperty(decodedStrings[0x13]);
                    } else{
                        entryName = AppConfig.getInstance().getProperty(decodedStrings[0x15]);
                    }
                    files = QSystemUtilities.getUserDocumentsDir() + File.separator + entryName;
                }
            }
            this.dataDirectory = new File(files);
            if (!this.dataDirectory.exists()){
                this.dataDirectory.mkdirs();
            }
            PreferenceStore.getInstance().setAttributeValue(directoryKey, this.dataDirectory.getAbsolutePath());
        }
        return dataDirectory;
    }

    /**
     * Backup defaults to on when the key is absent. The custom-directory, autosave and keep-backup
     * flags default to off. Each setter writes straight to PreferenceStore.
     */
    public boolean isBackupEnabled(){
        return PreferenceStore.getInstance().getBooleanOrDefault(backupEnabledKey, true);
    }

    public void setBackupEnabled(boolean backupEnabled){
        PreferenceStore.getInstance().setBoolean(backupEnabledKey, (boolean)backupEnabled);
    }

    public boolean isUseCustomDirectory(){
        return PreferenceStore.getInstance().getBooleanOrDefault(useCustomDirectoryKey, false);
    }

    public void setUseCustomDirectory(boolean useCustomDirectory){
        PreferenceStore.getInstance().setBoolean(useCustomDirectoryKey, (boolean)useCustomDirectory);
    }

    public String getCustomDirectory(){
        return PreferenceStore.getInstance().getString(customDirectoryKey);
    }

    public void setCustomDirectory(String customDirectory){
        PreferenceStore.getInstance().setAttributeValue(customDirectoryKey, customDirectory);
    }

    public boolean isAutoSaveEnabled(){
        return PreferenceStore.getInstance().getBooleanOrDefault(autoSaveEnabledKey, false);
    }

    public void setAutoSaveEnabled(boolean autoSaveEnabled){
        PreferenceStore.getInstance().setBoolean(autoSaveEnabledKey, (boolean)autoSaveEnabled);
    }

    public boolean isKeepBackup(){
        return PreferenceStore.getInstance().getBooleanOrDefault(keepBackupKey, false);
    }

    public void setKeepBackup(boolean keepBackup){
        PreferenceStore.getInstance().setBoolean(keepBackupKey, (boolean)keepBackup);
    }

    /**
     * The interval is in minutes and defaults to 5. autoSave turns it into milliseconds: 5 * 60 *
     * 1000 = 300000.
     */
    public int getAutoSaveInterval(){
        return PreferenceStore.getInstance().getIntOrDefault(autoSaveIntervalKey, 5);
    }

    public void setAutoSaveInterval(int autoSaveInterval){
        PreferenceStore.getInstance().setInt(autoSaveIntervalKey, autoSaveInterval);
    }

    /**
     * dispatchEvent calls this after every UPDATED event. It acts only when autosave is enabled
     * and the document is writable. The first such call only stamps lastAutoSaveTime. Later calls
     * save once more than the interval has passed since that stamp. With the default 5 minutes, an
     * update 4 minutes after the stamp does nothing and one 6 minutes after triggers a save. This
     * method does not advance the stamp; handleEvent clears it on SAVED or CLOSED.
     */
    public void autoSave(){
        if (!isAutoSaveEnabled()){
            return;
        }
        boolean debug = AbstractDocument2.debug;
        if (this.document != null && this.document.isWritable()){
            if (this.lastAutoSaveTime == null){
                this.lastAutoSaveTime = new Date();
            } else{
                Date date = new Date();
                long autoSaveIntervalMs = (long)(getAutoSaveInterval() * 60 * 1000);
                if (date.getTime() - this.lastAutoSaveTime.getTime() > (long)autoSaveIntervalMs){
                    // With keep-backup on, a backup copy is made first, with error dialogs turned
                    // off (false).
                    if (isKeepBackup()){
                        createBackup(false);
                    }
                    // An untitled document cannot be saved in place, so it is streamed into a temp
                    // file under the cache. That file is created once and reused through
                    // currentFile. The document is then set dirty again, because only a temp copy
                    // exists. Write failures are logged, and the stream is closed quietly in
                    // finally.
                    if (this.document.getFile() == null){
                        FileOutputStream fileOutputStream = null;
                        try{
                            if (this.currentFile == null){
                                this.currentFile = createTempFile();
                            }
                            fileOutputStream = new FileOutputStream(this.currentFile);
                            this.document.writeStream(null, fileOutputStream);
                            this.document.setDirty(true);
                        } catch (Exception exception){
                            simplelogger.error(decodedStrings[0x24], exception);
                        } finally{
                            IoUtils.closeQuietly(fileOutputStream);
                        }
                        if (!debug){
                            return;
                        }
                    }
                    // Documents that have a file are saved in place by a SaveTask with no
                    // listener.
                    new SaveTask(this.document, null).start2();
                }
            }
        }
    }

    /**
     * The chooser accepts both files and directories, and cancelling leaves everything untouched.
     * If a document is open, it is closed first, and an OpenListener holding the selection is
     * passed to closeDocument. Otherwise the selection goes straight to openFile.
     */
    public void openDocument(){
        FilteredFileChooser jFileChooser = new FilteredFileChooser(QResourceManager.getInstance().getString(decodedStrings[0x10]));
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int returnValue2 = jFileChooser.showOpenDialog(AppConfig.getInstance().getFrame());
        if (returnValue2 == JFileChooser.CANCEL_OPTION){
            return;
        }
        File selectedFile = jFileChooser.getSelectedFile();
        if (document != null){
            DocumentListener2 documentListener = new OpenListener(selectedFile);
            closeDocument(documentListener);
        } else{
            openFile(selectedFile);
        }
    }

    /**
     * Opens with the autosave flag off, so files in the cache area are refused. openCopy passes
     * true; offerRecovery uses it to open autosave files that live there.
     */
    public void openFile(File file){
        openFileInternal(file, false);
    }

    public void openCopy(File file){
        openFileInternal(file, true);
    }

    /**
     * Open file.
     *
     * @param file the file
     * @param autosave if true, files under the cache directory are accepted as well
     */
    private void openFileInternal(File file, boolean autosave){
        boolean debug = AbstractDocument2.debug;
        File file2;
        // If a document is open, this call only starts the close. The OpenListener carries the
        // file and flag to closeDocument, which later passes it to onOpen.
        if (document != null){
            closeDocument(new OpenListener(file, autosave));
            return;
        }
        // Each failed check shows an error and returns, so no load starts. A null file is passed
        // into the message format unchanged.
        if (file == null || !file.exists()){
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(decodedStrings[0xd], file));
            return;
        }
        if (!FileUtils.isWritable(file)){
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(decodedStrings[0x7], file));
            return;
        }
        // The type is chosen by file extension through findFileTypeByName. A registered but
        // disabled type is refused with its own message.
        DocumentType resourceManager = findFileType(file);
        if (resourceManager == null){
            Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[0xb]));
            return;
        }
        if (!resourceManager.isEnabled()){
            Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[0x0]));
            return;
        }
        // The parent of the cache directory marks the internal area. Files at or below it are
        // refused unless the autosave flag is set, which only openCopy and openFileIn can pass.
        file2 = FileUtils.getCacheDirectory().getParentFile();
        if (!autosave && FileUtils.isSameOrParent(file2, file)){
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(decodedStrings[0x5], file));
            return;
        }
        getLogger().debug(decodedStrings[0xa] + file);
        // The type's DocumentNode is used both to detect the file's format and as the target
        // handed to OpenTask.
        DocumentNode linkedNode = resourceManager.getType();
        FormatCompatibility formatCompatibility = linkedNode.detectFormat(file);
        // When the format is not COMPATIBLE, the registered recovery handlers are consulted. If
        // none accepts the file, the outcome depends on the result. FUTURE_VERSION shows its
        // message and, when debug is off, returns. PAST_VERSION shows its own message. Any other
        // result shows the generic message. In every case the method returns without loading.
        if (formatCompatibility != FormatCompatibility.COMPATIBLE){
            simplelogger.error(decodedStrings[0x1]);
            DocumentInfo documentInfo = findRecovery(file);
            if (documentInfo == null || !documentInfo.isChecked()){
                if (formatCompatibility == FormatCompatibility.FUTURE_VERSION){
                    Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[0x6]));
                    if (!debug){
                        getLogger().error(decodedStrings[0x2]);
                        return;
                    }
                }
                if (formatCompatibility == FormatCompatibility.PAST_VERSION){
                    Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[0x4]));
                    if (debug){
                        Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[0x3]));
                    }
                } else{
                    Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[0x3]));
                }
                getLogger().error(decodedStrings[0x2]);
                return;
            }
            // When the recovery info is not hidden, its tooltip is shown as a notice and the open
            // is abandoned.
            FileHandler listeners = documentInfo.getHandler();
            if (!documentInfo.isHidden()){
                String tooltip = documentInfo.getTooltip();
                Dialogs.showNotice(tooltip);
                getLogger().error(decodedStrings[0xc]);
                return;
            }
            // Recovery applies only when the extension equals the type's primary alias. A new name
            // is built in the same folder from base name a, hint h and extension e. The first try
            // is a+h+e, then a+1+h+e, a+2+h+e, and so on until a name that does not exist is
            // found. Files with any other extension skip this block and load normally.
            File safeReadFile = file;
            if (resourceManager.getPrimaryAlias().equals(FileUtils.getFileExtension(file))){
                String label = documentInfo.getLabel();
                String baseName = FileUtils.getFileNameWithoutExtension(file);
                String extension = FileUtils.getFileExtension(file);
                String currentFile = null;
                // look for a file name that is not taken yet
                for (int count = 0; count < 2147483647; ++count){
                    currentFile = baseName + (count == 0 ? "" : "" + count) + "" + documentInfo.getHint() + "" + extension;
                    safeReadFile = new File(safeReadFile.getParent(), currentFile);
                    if (!safeReadFile.exists() && !debug){
                        break;
                    }
                    if (!debug){
                        continue;
                    }
                    break;
                }
                // The prompt names the original file, the handler's label and the new name. On
                // yes, a SafeWriteTask writes from the original to the new file using the handler.
                // Either answer returns without opening the original.
                String message = QResourceManager.getInstance().getFormattedString(decodedStrings[0x9], new Object[]{file.getName(), label, currentFile});
                String title = QResourceManager.getInstance().getString(decodedStrings[0x8]);
                if (JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                    SafeWriteTask safeWriteTask = new SafeWriteTask(file, safeReadFile, resourceManager, listeners, true);
                    safeWriteTask.start2();
                }
                return;
            }
        }
        // Loading is handed to an OpenTask; this method never assigns document itself.
        OpenTask openTask = new OpenTask(linkedNode, file, autosave);
        openTask.start2();
    }

    /**
     * A writable document triggers a yes/no/cancel prompt. Yes (0) saves through a
     * ForwardingListener wrapping the caller's listener, then returns without closing here. No (1)
     * discards changes and closes. Cancel or a closed dialog returns without closing and without
     * notifying the listener. Documents that are not writable close without asking. When no
     * document is open, the listener is told at once.
     */
    public void closeDocument(DocumentListener2 presavelistener){
        if (document != null){
            getLogger().debug(decodedStrings[0x23] + document.getFile());
            int showConfirmDialog;
            if (document.isWritable()){
                showConfirmDialog = confirmCloseDialog();
                switch(showConfirmDialog){
                    case 0:
                        saveDocument(new ForwardingListener(presavelistener), false);
                        return;
                    case 1:
                        break;
                    default:
                        return;
                }
            }
            // The values held for this manager in EventDispatcher are cleared before the document
            // is reset and dropped.
            EventDispatcher.getInstance().clearValues(this);
            document.reset();
            document = null;
            // The field was cleared on the previous line, so the CLOSED event carries a null
            // document. handleEvent checks only the event's kind.
            DocumentEvent2 documentEvent = new DocumentEvent2(this, document, DocumentEventType.CLOSED);
            getInstance().dispatchEvent(documentEvent);
        }
        // The listener's onOpen is called with the now-null document, whether or not a document
        // had been open.
        if (presavelistener != null){
            presavelistener.onOpen(document);
        }
    }

    /**
     * Does nothing when no document is open, and the listener is not called in that case. If the
     * file's folder has disappeared, an error is shown and the method returns. With backup on and
     * the document unlocked, a backup is taken first, with error dialogs shown. A document that is
     * unlocked and has a file is saved in place. Otherwise the Save As path runs, with the
     * autosave flag passed through.
     */
    public void saveDocument(DocumentListener2 postSaveListener, boolean autosave){
        if (document == null){
            return;
        }
        getLogger().debug(decodedStrings[0x1b] + document.getFile());
        File file = document.getFile();
        if (file != null && !file.getParentFile().exists()){
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(decodedStrings[0x1a], file.getParent()));
            return;
        }
        if (isBackupEnabled() && !document.isLocked()){
            createBackup(true);
        }
        if (!(document.isLocked() || document.getFile() == null)){
            new SaveTask(document, postSaveListener, autosave, null).start2();
        } else{
            saveDocumentAsInternal(postSaveListener, autosave);
        }
    }

    /**
     * The flag decides only whether a failed copy shows a dialog; the failure is always logged.
     * When the custom directory is on, the backup goes there, unless AbstractDocument2.debug is
     * set. Otherwise it goes next to the file. Untitled documents are skipped.
     */
    private void createBackup(boolean debug){
        File directory;
        File file = document.getFile();
        if (file == null){
            return;
        }
        if (isUseCustomDirectory()){
            directory = new File(getCustomDirectory());
            if (AbstractDocument2.debug){
                directory = file.getParentFile();
            }
        } else{
            directory = file.getParentFile();
        }
        // The backup name is the file name plus backupSuffix, and any older backup with that name
        // is deleted first. FileUtils.copyFile receives the backup path and the document file.
        File safeReadFile = new File(directory, file.getName() + backupSuffix);
        if (safeReadFile.exists()){
            safeReadFile.delete();
        }
        try{
            FileUtils.copyFile(safeReadFile, file);
        } catch (Exception exception){
            simplelogger.error(decodedStrings[0x17], exception);
            if (debug){
                Dialogs.showError(QResourceManager.getInstance().getFormattedString(decodedStrings[0x18], safeReadFile));
            }
        }
    }

    public void saveDocumentAs(DocumentListener2 postSaveListener){
        saveDocumentAsInternal(postSaveListener, false);
    }

    /**
     * The chooser preselects the current file unless the document is locked. Cancel, an invalid
     * name, or declining to overwrite each call the listener's onClose and return. So a caller
     * waiting on the listener hears back on those paths as well as after SaveToFileTask.
     */
    public void saveDocumentAsInternal(DocumentListener2 listener, boolean primaryAlias){
        if (document == null){
            return;
        }
        int showConfirmDialog = 0;
        FilteredFileChooser jFileChooser = new FilteredFileChooser(QResourceManager.getInstance().getString(decodedStrings[0x1f]));
        if (!document.isLocked()){
            jFileChooser.setSelectedFile(document.getFile());
        }
        showConfirmDialog = jFileChooser.showSaveDialog(AppConfig.getInstance().getFrame());
        if (showConfirmDialog == JFileChooser.CANCEL_OPTION){
            if (listener != null){
                listener.onClose(document);
            }
            return;
        }
        File primaryAlias2 = jFileChooser.getSelectedFile();
        // Only the bare name is tested with tryCreateFile. On failure, a warning lists the
        // characters that file names may not contain.
        if (!FileUtils.tryCreateFile(primaryAlias2.getName())){
            String invalidFileNameChars = FileUtils.getInvalidFileNameChars();
            String title = QResourceManager.getInstance().getString(decodedStrings[0x20]);
            String message = QResourceManager.getInstance().getFormattedString(decodedStrings[0x1d], invalidFileNameChars);
            JOptionPane.showMessageDialog(AppConfig.getInstance().getFrame(), message, title, JOptionPane.WARNING_MESSAGE);
            if (listener != null){
                listener.onClose(document);
            }
            return;
        }
        // A name without an extension has the type's primary alias appended directly to the full
        // path. For example, "/x/song" becomes "/x/song" followed by that alias.
        primaryAlias2 = StringUtils2.isEmptyOrNull(FileUtils.getFileExtension(primaryAlias2)) ? new File(primaryAlias2.getAbsolutePath() + "" + document.getType().getPrimaryAlias()) : primaryAlias2;
        int yesOption = 0;
        // When the target exists, any answer other than OK (0) cancels the save.
        if (primaryAlias2.exists() && JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), QResourceManager.getInstance().getString(decodedStrings[0x1e]), QResourceManager.getInstance().getString(decodedStrings[0x1c]), JOptionPane.OK_CANCEL_OPTION) != yesOption){
            if (listener != null){
                listener.onClose(document);
            }
            return;
        }
        getLogger().debug(decodedStrings[0x22] + document.getFile() + decodedStrings[0x21] + primaryAlias2);
        // The flag given to SaveToFileTask is the autosave flag from saveDocument; saveDocumentAs
        // always passes false.
        SaveToFileTask saveToFileTask = new SaveToFileTask(document, primaryAlias2, listener, primaryAlias);
        saveToFileTask.start2();
    }

    public void markModified(){
        markModified(null);
    }

    /**
     * The manager is passed as the event source and the argument becomes the event's extra data.
     */
    public void markModified(Object source){
        fireUpdated(this, source);
    }

    /**
     * The document is marked dirty before dispatch, so listeners already see it dirty. Because the
     * event is UPDATED, dispatchEvent runs autoSave after the listeners. Nothing happens when no
     * document is open.
     */
    public void fireUpdated(Object source, Object documentData){
        if (document == null){
            return;
        }
        DocumentEvent2 documentEvent = new DocumentEvent2(source, document, DocumentEventType.UPDATED, documentData);
        document.setDirty(true);
        dispatchEvent(documentEvent);
    }

    /**
     * Both arguments are wrapped in a PutRunnable queued on the Swing event thread. The call
     * returns before that runnable runs.
     */
    public void postUpdated(Object model, Object source){
        SwingUtilities.invokeLater(new PutRunnable(model, source));
    }

    /**
     * Returns the raw JOptionPane result: 0 for yes, 1 for no, 2 for cancel, -1 if the dialog was
     * closed. closeDocument treats anything other than 0 or 1 as cancel. It is protected so that
     * subclasses can replace the prompt.
     */
    protected int confirmCloseDialog(){
        int showConfirmDialog = JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), QResourceManager.getInstance().getString(decodedStrings[0xe]), QResourceManager.getInstance().getString(decodedStrings[0xf]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return showConfirmDialog;
    }

    /**
     * The suffix is the document type's primary alias, and the file is placed in getTempDirectory,
     * which is created if missing. File.createTempFile inserts a generated part between prefix and
     * suffix, so repeated calls give distinct names.
     */
    protected File createTempFile() throws IOException{
        String tempExtension = document.getType().getPrimaryAlias();
        tempExtension = "" + tempExtension;
        File cacheDir = getTempDirectory();
        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        File createTempFile = File.createTempFile(decodedStrings[0x19], tempExtension, cacheDir);
        return createTempFile;
    }

    /**
     * Find files that were improperly closed but may contain valid data such as from a previous
     * crash.
     *
     * @return the auto-saved files found
     */
    public List<File> findAutoSaveFiles(){
        // Returns an empty list when there are no temp entries. Entries are sorted with
        // FileTimeComparator and then reversed, so they are visited in the opposite order to that
        // comparator. Each entry must hold the same named subfolder that getTempDirectory uses;
        // entries without it, or whose listing fails, are skipped when debug is off.
        boolean debug = AbstractDocument2.debug;
        List<File> arrayList = new ArrayList();
        List<File> listTempEntries = FileUtils.listTempEntries();
        if (listTempEntries.isEmpty()){
            return arrayList;
        }
        Collections.sort(listTempEntries, new FileTimeComparator());
        Collections.reverse(listTempEntries);
        for (File file : listTempEntries){
            File file2 = new File(file, decodedStrings[0x16]);
            if (!(file2.exists() & file2.isDirectory())){
                if (!debug){
                    continue;
                }
                return arrayList;
            }
            File[] listFiles = file2.listFiles();
            if (listFiles == null){
                if (!debug){
                    continue;
                }
                return arrayList;
            }
            HashSet hashSet = new HashSet();
            // When debug is off, this collects the aliases of every registered type. The set then
            // filters the candidate files by extension.
            for (DocumentType resourceManager : fileTypes){
                hashSet.addAll(Arrays.asList(resourceManager.getAliases()));
                if (!debug){
                    if (!debug){
                        continue;
                    }
                    break;
                }
                break;
            }
            // Keeps non-empty files whose extension is a registered alias. Zero-length files and
            // unknown extensions are skipped.
            for (File file3 : listFiles){
                if (file3.length() <= 0 || !hashSet.contains(FileUtils.getFileExtension(file3))){
                    if (!debug){
                        continue;
                    }
                    break;
                }else if(!debug){
                    arrayList.add(file3);
                }
                if (debug){
                    break;
                }
            }
            if (!debug){
                continue;
            }
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Cache directory plus the same subfolder name that findAutoSaveFiles looks for inside each
     * temp entry.
     */
    private File getTempDirectory(){
        return new File(FileUtils.getCacheDirectory(), decodedStrings[0x16]);
    }

    /**
     * On SAVED or CLOSED, deletes the autosave or recovered file named by currentFile and clears
     * the timestamp. The next qualifying autoSave then only re-stamps. When debug is off, SAVED
     * returns before the CLOSED check.
     */
    @Override
    public void handleEvent(DocumentEvent2 event){
        if (event.getKind() == DocumentEventType.SAVED){
            if (currentFile != null && currentFile.exists()){
                currentFile.delete();
            }
            lastAutoSaveTime = null;
            if (!AbstractDocument2.debug){
                return;
            }
        }
        if (event.getKind() == DocumentEventType.CLOSED){
            if (currentFile != null && currentFile.exists()){
                currentFile.delete();
            }
            lastAutoSaveTime = null;
        }
    }

    /**
     * Registers at priority 500. Adding the same listener twice makes it run twice per event.
     */
    public void addListener(DocumentEventListener documentEventListener){
        addListenerAt(500, documentEventListener);
    }

    /**
     * Creates the list for a priority the first time that priority is used.
     */
    public void addListenerAt(int priority, DocumentEventListener documentEventListener){
        List list = listenersByPriority.get(priority);
        if (list == null){
            list = new LinkedList();
            listenersByPriority.put(priority, list);
        }
        list.add(documentEventListener);
    }

    /**
     * Walks priorities in ascending order and removes the first occurrence from the first list
     * that holds the listener. If that list becomes empty, its priority entry is dropped. An
     * unknown listener leaves the map unchanged.
     */
    public void removeListener(DocumentEventListener documentEventListener){
        boolean debug = AbstractDocument2.debug;
        Iterator<Integer> iterator = listenersByPriority.keySet().iterator();
        while (iterator.hasNext()){
            Integer next = iterator.next();
            List list = listenersByPriority.get(next);
            if (list.contains(documentEventListener)){
                list.remove(documentEventListener);
                if (!list.isEmpty()){
                    return;
                }
                listenersByPriority.remove(next);
                if (!debug){
                    return;
                }
            }
            if (!debug){
                continue;
            }
            return;
        }
    }

    /**
     * When called off the Swing event thread, and not headless, it re-posts itself through an
     * EventRunnable and returns. Otherwise it calls each listener in ascending priority, in
     * insertion order within a priority. After all listeners have run, an UPDATED event triggers
     * autoSave.
     */
    public void dispatchEvent(DocumentEvent2 event){
        boolean debug = AbstractDocument2.debug;
        if (!QSystemUtilities.isHeadlessOrEventThread()){
            SwingUtilities.invokeLater(new EventRunnable(event));
            return;
        }
        Iterator<Integer> iterator = listenersByPriority.keySet().iterator();
        while (iterator.hasNext()){
            Integer integer = iterator.next();
            List priorities = listenersByPriority.get(integer);
            if (debug){
                return;
            }
            Iterator<DocumentEventListener> iterator2 = priorities.iterator();
            while (iterator2.hasNext()){
                DocumentEventListener next = iterator2.next();
                next.handleEvent(event);
            }
        }
        if (event.getKind() == DocumentEventType.UPDATED){
            autoSave();
        }
    }

    /**
     * Order matters: findFileTypeByName returns the first match. getFileTypes returns this same
     * live list, not a copy.
     */
    public void addFileType(DocumentType resourceManager){
        fileTypes.add(resourceManager);
    }

    public void removeFileType(DocumentType fileType){
        fileTypes.remove(fileType);
    }

    public List<DocumentType> getFileTypes(){
        return fileTypes;
    }

    public DocumentType findFileType(File file){
        String fileExtension = FileUtils.getFileExtension(file);
        return findFileTypeByName(fileExtension);
    }

    /**
     * A null or empty name returns null without searching.
     */
    public DocumentType findFileTypeByName(String name){
        if (!StringUtils2.isEmptyOrNull(name)){
            for (DocumentType type : fileTypes){
                if (type.matchesName(name)){
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Asks each of the type's handlers to describe the file and returns the first description that
     * is checked. Returns null when there is no type, no handler list, or no accepting handler.
     * With debug on, only the first handler is asked.
     */
    public DocumentInfo findRecovery(File file){
        boolean debug = AbstractDocument2.debug;
        DocumentType fileType = findFileType(file);
        if (fileType != null && fileType.getListeners() != null){
            for (FileHandler fileHandler : fileType.getListeners()){
                DocumentInfo describe = fileHandler.describe(file);
                if (describe.isChecked()){
                    return describe;
                }
                if (debug){
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Offers only the first file from findAutoSaveFiles; any others stay on disk. The message
     * joins the formatted modification date and the question with a separator. On yes, the file
     * becomes currentFile, so handleEvent deletes it after a save or close. It is then opened
     * through openCopy, which accepts files in the cache area. On no, the file is deleted.
     */
    public void offerRecovery(){
        List<File> autoSaveFiles = findAutoSaveFiles();
        if (autoSaveFiles.size() > 0){
            File file = autoSaveFiles.get(0);
            Date date = new Date(file.lastModified());
            String formattedString = QResourceManager.getInstance().getFormattedString(recoveryMessageFormat, date);
            String string = QResourceManager.getInstance().getString(recoveryQuestion);
            String message = formattedString + decodedStrings[0x11] + string;
            if (JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), message, recoveryTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                setCurrentFile(file);
                openCopy(file);
                if (!AbstractDocument2.debug){
                    return;
                }
            }
            file.delete();
        }
    }

    /**
     * Copies the string into a char array. Only a one-character input is XORed once more with '|'
     * before the array goes to xorDecode.
     */
    private static char[] toXorChars(String input){
        char[] charArray = input.toCharArray();
        if (charArray.length == 1){
            charArray[0] ^= '|';
        }
        return charArray;
    }

    /**
     * Changes the given array in place. Each character is XORed with one of five constants chosen
     * by its position mod 5; for example, position 7 gives 7 % 5 = 2 and uses '['. The result is
     * interned, so equal keys share one String instance.
     */
    private static String xorDecode(char[] input){
        char[] charArray = input;
        for (int i = 0, j = charArray.length; i < j; i++){
            switch(i % 5){
                case 0:
                    charArray[i] = (char)(charArray[i] ^ 0x10);
                    break;
                case 1:
                    charArray[i] = (char)(charArray[i] ^ '9');
                    break;
                case 2:
                    charArray[i] = (char)(charArray[i] ^ '[');
                    break;
                case 3:
                    charArray[i] = (char)(charArray[i] ^ 0x13);
                    break;
                default:
                    charArray[i] = (char)(charArray[i] ^ '|');
                    break;
            }
        }
        return new String(charArray).intern();
    }
}
