/*
 * Keeps a single registry of page setup documents kept as files in a documents directory, each
 * wrapped in a DocumentEntry that loads its document only when first asked for. The constructor
 * scans the directory, makes sure a default document exists, sorts the entries with the default
 * first, and then subscribes to application, preference and document-manager events. Dialog-driven
 * operations create, rename, delete, import, export and reset documents, then report each change
 * to registered listeners through fireChange. The current document is chosen lazily, from the name
 * stored in preferences or else the default, and application event code 1 saves and closes every
 * loaded document.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.dialogs.NameEntryDialog;

import com.lorrodor.shasta.dialogs.ChangeListener2;
import com.lorrodor.shasta.dialogs.ProjectEvent;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.CodeEvent;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Tracks all page setup documents found in the documents directory.
 */
public final class DocumentRegistry implements AppListener, PreferenceListener, DocumentEventListener {

        /**
         * Declared ahead of the static block, so these are built before documentsDirectory and
         * defaultFile read elements 5 and 4 from it; static fields initialize in textual order.
         */
        private static final String[] decodedStrings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /** Shared instance. */
    private static final DocumentRegistry instance;

    /** Documents directory. */
    private static final File documentsDirectory;
    /**
     * Same subfolder name as documentsDirectory, but placed under the default data directory
     * rather than the data directory.
     */
    private static final File backupDirectory;

    /** Pointer to the default document file. */
    private static final File defaultFile;

    /**
     * Assigned only after the instance is built, so the constructor must not read this or the
     * message strings below.
     */
    private static final String preferenceKey;
    /**
     * Preference key under which the current document's display text is stored and later read
     * back.
     */
    private static final String preferenceKeyName;

    private static final String deleteMessage;
    private static final String renameTitle;
    private static final String dialogTitle;
    private static final String defaultName;
    private static final String saveMessage;
    private static final String closeMessage;
    private static final String openMessage;

    /** Code logging utility. */
    private static final Logger LOG;

    /** Directory of Page Setup documents. */
    private LinkedList<DocumentEntry> entries;

    /** Keeps a list of document names that are already opened. */
    private LinkedList<String> openedNames;

    /**
     * Listeners notified by fireChange, in the order they were added.
     */
    private LinkedList<ChangeListener2> listeners;
    /**
     * Cached default document, filled by getDefaultDocument.
     */
    private PageSetupDocument defaultDocument;
    /**
     * Cached current document; null means the next getCurrentDocument call picks it again.
     */
    private PageSetupDocument currentDocument;

    static {
        // LOG is assigned before the instance is created so that getDefaultDocument, run from the
        // constructor, can log failures.
        LOG = LoggerFactory.getLogger(decodeString(decodeChars("")));
        preferenceKeyName = decodeString(decodeChars(""));
        dialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        deleteMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        renameTitle= QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        defaultName = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

        documentsDirectory = new File(
                ResourceCache.getInstance().getDataDir(),
                decodedStrings[5]);

        backupDirectory = new File(
                ResourceCache.getInstance().getDefaultDataDir(),
                decodedStrings[5]);

        defaultFile = new File(
                documentsDirectory,
                decodedStrings[4] +
                PageSetupDescriptor.INSTANCE.getExtension2());

        // Created after documentsDirectory, backupDirectory and defaultFile, since the constructor
        // reads all three.
        instance = new DocumentRegistry();

        preferenceKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        saveMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        closeMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        openMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    /**
     * Retrieves the shared instance.
     * @return The shared instance.
     */
    public static DocumentRegistry getInstance() {
        return instance;
    }

    /** Constructor. */
    private DocumentRegistry() {
        // Registers the page setup handler with the document manager before any entry is built.
        DocumentManager.getInstance().addHandler(
                PageSetupDescriptor.INSTANCE);
        listeners = new LinkedList<ChangeListener2>();
        openedNames = new LinkedList<String>();
        // Creates the documents directory, with any missing parents, on first use.
        if (!documentsDirectory.exists()) documentsDirectory.mkdirs();
        entries = new LinkedList<DocumentEntry>();
        File[] files = documentsDirectory.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Only regular files accepted by the page setup descriptor become entries;
            // subdirectories are skipped.
            if (file.isFile() &&
                PageSetupDescriptor.INSTANCE.acceptsFile(file)) {
                entries.add(new DocumentEntry(file));
            }
        }
        // Runs before sorting so that a default entry added here is placed first too; entry lookup
        // here loads each document it checks.
        getDefaultDocument();
        Collections.sort(entries);

        // Subscriptions come last, once entries and the default document are ready for incoming
        // events.
        BaseApplication.getInstance().addListener(this);
        PreferenceStore.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
    }

    /**
     * Duplicates are kept, since the list does not check for an existing name.
     */
    public void addOpenedName(String documentName) {
        openedNames.add(documentName);
    }
    
    /**
     * Looks the argument up by its getName() value.
     */
    public boolean isOpened(Properties2 documentName) {
        return openedNames.contains(documentName.getName());
    }
    
    /**
     * Recieves events relayed from the application.
     * @param event Application event object.
     */
    public void onAppEvent(CodeEvent event) {
        // Code 1 saves and closes every loaded document; other codes are ignored.
        if (event.getCode() == 1) {
            saveAll();
        }
    }

    /**
     * Receive events from the document manager.
     * @param e The event object.
     */
    public void onEvent(DocumentEvent2 e) {
        // Reacts only to OPENED events for Document2 items, switching to the page setup named by
        // the item's author value.
        if (e.getAction() == EventType.OPENED) {
            DocumentItem doc = e.getDocument();
            if (doc instanceof Document2) {
                String name = ((Document2) doc).getAuthor2();
                // A name such as "a.b" is looked up as "a", since entries are matched by base file
                // name.
                if (name.indexOf('.') != -1) {
                    name = FileUtils.removeExtension(name);
                }
                PageSetupDocument spd = findDocument(name);
                if (spd != null) {
                    setCurrentDocument(spd);
                }
            }
        }
    }

    /**
     * Receive events from the preference store.
     * @param e The event object.
     */
    public void onChange(PreferenceEvent e) {
        // Type 0 records the current document's display text, which getCurrentDocument later
        // passes to findDocument.
        if (e.getType() == 0) {
            PreferenceStore pm = PreferenceStore.getInstance();
            pm.setString(preferenceKeyName,
                    getCurrentDocument().getDisplayText());
        }
    }

    /**
     * Adds a page setup event listener.
     * @param l The event listener.
     */
    public void addListener(ChangeListener2 l) {
        listeners.add(l);
    }

    /**
     * Removes a page setup event listener.
     * @param l The event listener.
     */
    public void removeListener(ChangeListener2 l) {
        listeners.remove(l);
    }
    
    /**
     * Sends the specified event out to identified targets.
     * @param evt Event object to send out.
     */
    public void fireChange(ProjectEvent evt) {
        // Off the event thread and not headless, the event is reposted through EventDispatchTask,
        // which calls this method again on the event thread, so listeners run only there or
        // headless.
        if (!QSystemUtilities.isHeadlessOrEventThread()) {
            SwingUtilities.invokeLater(new EventDispatchTask(evt));
            return;
        }
        // When Setting.mode is nonzero, only the first listener is notified.
        boolean b = Setting.mode != 0;
        Iterator<ChangeListener2> it = listeners.iterator();
        while (it.hasNext()) {
            ChangeListener2 temp = it.next();
            temp.projectChanged(evt);
            if (b) return;
        }
    }

    /**
     * Retrieves the currently opened document.
     * @return Returns the current page setup document.
     */
    public PageSetupDocument getCurrentDocument() {
        // Chosen once and cached: the preference value is tried first, then the default document
        // when no entry has that name.
        if (currentDocument == null) {
            String last = PreferenceStore.getInstance().getString(
                    preferenceKeyName
                    );
            if (last != null) currentDocument = findDocument(last);
            if (currentDocument == null) currentDocument = getDefaultDocument();
        }
        return currentDocument;
    }

    /**
     * Sets the currently opened document.
     * @param spd The current document.
     */
    public void setCurrentDocument(PageSetupDocument spd) {
        // Fires code 1 with the new document's display text.
        currentDocument = spd;
        fireChange(new ProjectEvent(
                this, currentDocument.getDisplayText(),
                1));
    }

    /**
     * Retrieves the default Page Setup document.
     * @return Returns the default document.
     */
    public PageSetupDocument getDefaultDocument() {
        // Looks for an entry whose name is the default file's base name; a new default is only
        // built when none is found.
        if (defaultDocument == null) {
            String docName = FileUtils.getBaseName(defaultFile);
            defaultDocument = findDocument(docName);
            if (defaultDocument == null) {
                File backupFile = new File(
                        backupDirectory, defaultFile.getName());
                try {
                    // A copy failure is only logged and does not stop the default from being
                    // built.
                    FileUtils.copyFile(defaultFile, backupFile);
                } catch (Exception e) {
                    LOG.error(decodedStrings[1] +
                            backupFile.getName(), e);
                }
                defaultDocument = new PageSetupDocument();
                defaultDocument.setFile(defaultFile);
                try {
                    // A load failure is also only logged, so the default document is still
                    // registered.
                    defaultDocument.loadFile(null, defaultFile);
                } catch (Exception e) {
                    LOG.error(decodedStrings[0] +
                            defaultDocument.getFile(), e);
                }
                // The entry is given the document already built, so it is not loaded a second time
                // from the entry.
                entries.add(new DocumentEntry(
                        defaultFile, defaultDocument));
                // Re-sorting keeps the default entry first, since DocumentEntry.compareTo ranks
                // the default file before every other entry.
                Collections.sort(entries);
            }
        }
        return defaultDocument;
    }


    /**
     * Retrieves the entire listing of page setup document names.
     * @return Returns a list of document names.
     */
    public LinkedList<String> listDocumentNames() {
        // With Setting.mode nonzero the list comes back empty; otherwise names follow entry order,
        // default first and the rest sorted ignoring case.
        boolean b = Setting.mode != 0;
        LinkedList<String> list = new LinkedList<String>();
        Iterator<DocumentEntry> it = entries.iterator();
        while(it.hasNext()) {
            DocumentEntry sde = it.next();
            if (b) return list;
            list.add(sde.getName());
            if (b) break;
        }
        return list;
    }

    /**
     * Retrieves the specified Page Setup document, if it exists.
     * @param name Name of page setup document.
     * @return Returns the desired document; or <tt>null</tt> if it does not exist.
     */
    public PageSetupDocument findDocument(String name) {
        // On Windows names match ignoring case, elsewhere exactly; the first match wins and its
        // document is loaded then if it was not loaded yet.
        boolean b = com.lorrodor.yodeler.util.QSystemUtilities.isWindowsSystem();
        Iterator<DocumentEntry> it = entries.iterator();
        while(it.hasNext()) {
            DocumentEntry sde = it.next();
            if (b) {
                if (sde.getName().equalsIgnoreCase(name)) {
                    return sde.getDocument();
                }
            } else if (sde.getName().equals(name)) {
                return sde.getDocument();
            }
        }
        return null;
    }

    /**
     * Save all Page Setup documents.
     */
    public void saveAll() {
        // Each entry saves its document only if it is loaded, then drops it so a later getDocument
        // reloads from disk; with Setting.mode nonzero only the first entry is handled.
        boolean b = Setting.mode != 0;
        Iterator<DocumentEntry> it = entries.iterator();
        while(it.hasNext()) {
            DocumentEntry sde = it.next();
            sde.saveIfModified();
            sde.closeDocument();
            if (b) return;
        }
    }

    /**
     * Creates a new page setup document.
     */
    public void createDocument() {
        // The entered name becomes the file name and the path field is used as the document's
        // units.
        NameEntryDialog dialog = new NameEntryDialog(
                BaseApplication.getInstance().getFrame());
        dialog.setValue("");
        dialog.setPath("");
        if (dialog.showModal()) {
            String name = dialog.getEnteredName().trim();
            String units = dialog.getPath().trim();
            String ext = "" +
                    PageSetupDescriptor.INSTANCE.getExtension2();
            // The extension is added only when missing, so "Draft" and "Draft" plus the extension
            // give the same file.
            if (!name.endsWith(ext)) name += ext;
            PageSetupDocument document = new PageSetupDocument();
            document.createDefaultSections();
            document.setName2(defaultName);
            File file = new File(
                    documentsDirectory,
                    name
                    );
            document.setFile(file);
            document.setUnits(units);
            document.setLoaded(true);
            try {
                // A save failure is logged but the entry is still added and made current.
                document.save((com.lorrodor.shasta.compat.Task) null);
            } catch (Exception ex) {
                LOG.error(decodedStrings[2] +
                        document.getFile(), ex);
            }
            entries.add(new DocumentEntry(file, document));
            Collections.sort(entries);
            // Code 2 announces the new name; setCurrentDocument then fires code 1 as well.
            fireChange(new ProjectEvent(
                   this,
                   name,
                   2));
            setCurrentDocument(document);
        }
        // Runs whether the dialog was confirmed or cancelled.
        dialog.dispose();
    }

    /**
     * Assigns a new name to the current page setup document.
     */
    public void renameCurrent() {
        boolean b = Setting.mode != 0;
        NameEntryDialog dialog = new NameEntryDialog(
                BaseApplication.getInstance().getFrame());
        PageSetupDocument document = getCurrentDocument();
        String oldName =
                FileUtils.getBaseName(document.getFile());
        dialog.setValue(oldName);
        dialog.setPath(document.getUnits());
        if (dialog.showModal()) {
            String name = dialog.getEnteredName().trim();
            String units = dialog.getPath().trim();
            String newName = name;
            String ext = "" +
                    PageSetupDescriptor.INSTANCE.getExtension2();
            if (!newName.endsWith(ext)) newName += ext;
            File oldFile = document.getFile();
            // The renamed file stays in the same directory as the old one.
            File file = new File(
                    oldFile.getParentFile(),
                    newName
                    );
            try {
                // The file is switched before saving so the save writes to the new name; on
                // failure the old file is restored and the error rethrown.
                document.setFile(file);
                document.setUnits(units);
                document.save((com.lorrodor.shasta.compat.Task) null);
            } catch (Exception ex) {
                document.setFile(oldFile);
                String message = decodedStrings[3];
                LOG.error(message + file, ex);
                throw new WrappedException(ex);
            }
            // The file was just saved under the same name when it was kept
            if (!oldFile.equals(file)) oldFile.delete();
            // Entries are matched by the old base name and given the trimmed name as typed,
            // without the extension; the entry's file is left as it was.
            Iterator<DocumentEntry> it = entries.iterator();
            while(it.hasNext()) {
                DocumentEntry sde = it.next();
                if (b) return;
                if (sde.getName().equals(oldName)) sde.setName(name);
                if (b) break;
            }
            // Code 3 reports the change with the current document's display text.
            fireChange(new ProjectEvent(
                   this,
                   currentDocument.getDisplayText(),
                   3));
        }
    }

    /**
     * Deletes the current page setup document.
     */
    public void deleteCurrent() {
        boolean b = Setting.mode != 0;
        int results = JOptionPane.showConfirmDialog(
                BaseApplication.getInstance().getFrame(),
                deleteMessage,
                dialogTitle,
                JOptionPane.YES_NO_OPTION);
        // Anything but a Yes answer leaves everything untouched.
        if (results != JOptionPane.YES_OPTION) return;
        PageSetupDocument document = getCurrentDocument();
        File file = document.getFile();
        String fileName = FileUtils.getBaseName(
                document.getFile());
        document.close();
        // The file is only removed when the JVM exits, not immediately.
        file.deleteOnExit();
        Iterator<DocumentEntry> it = entries.iterator();
        while(it.hasNext()) {
            DocumentEntry sde = it.next();
            if (b) return;
            // Only the first entry whose name matches the base name exactly, with case, is
            // removed.
            if (sde.getName().equals(fileName)) {
                it.remove();
                if (!b) break;
            }
            if (b) break;
        }
        // Clearing the cache makes the next getCurrentDocument fall back to the stored preference
        // or the default.
        currentDocument = null;
        fireChange(new ProjectEvent(
               this,
               fileName,
               4));
    }

    /**
     * Copies a page setup document that the user picks into the documents
     * folder, adds it to the list and makes it the current document.
     */
    public void importDocument() {
        JFileChooser chooser = new JFileChooser();
        // Cancelling the chooser, picking a non-file, or picking a name without the page setup
        // extension all end the import silently.
        if (chooser.showOpenDialog(BaseApplication.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File source = chooser.getSelectedFile();
        if (source == null || !source.isFile()
                || !source.getName().endsWith("" + PageSetupDescriptor.INSTANCE.getExtension2())) {
            return;
        }
        File file = new File(documentsDirectory, source.getName());
        // An existing document with the same file name is never replaced; a warning is logged
        // instead.
        if (file.exists()) {
            LOG.warn(file);
            return;
        }
        try {
            FileUtils.copyFile(file, source);
        } catch (Exception ex) {
            LOG.error(decodedStrings[2] + file, ex);
            return;
        }
        // The entry loads its document lazily; setCurrentDocument below triggers that load through
        // getDocument.
        DocumentEntry entry = new DocumentEntry(file);
        entries.add(entry);
        Collections.sort(entries);
        fireChange(new ProjectEvent(this, entry.getName(), 2));
        setCurrentDocument(entry.getDocument());
    }

    /**
     * Saves the current page setup document and writes a copy of it to a
     * file that the user picks.
     */
    public void exportCurrent() {
        PageSetupDocument document = getCurrentDocument();
        JFileChooser chooser = new JFileChooser();
        // The chooser starts with the current document's file name filled in.
        chooser.setSelectedFile(new File(document.getFile().getName()));
        if (chooser.showSaveDialog(BaseApplication.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File selected = chooser.getSelectedFile();
        if (selected == null) {
            return;
        }
        String name = selected.getName();
        String ext = "" + PageSetupDescriptor.INSTANCE.getExtension2();
        if (!name.endsWith(ext)) name += ext;
        File file = new File(selected.getParentFile(), name);
        try {
            // Saving first lets the exported copy reflect unsaved changes; any failure in either
            // step is only logged.
            document.save((com.lorrodor.shasta.compat.Task) null);
            FileUtils.copyFile(file, document.getFile());
        } catch (Exception ex) {
            LOG.error(decodedStrings[2] + file, ex);
        }
    }

    /**
     * @return whether the current document may be renamed or deleted: every
     *         document but the default one
     */
    public boolean isCurrentEditable() {
        // Compares by identity, so only the very object returned by getDefaultDocument counts as
        // the default.
        return getCurrentDocument() != getDefaultDocument();
    }

    /**
     * Closes the current page setup document.
     */
    public void closeCurrent() {
        PageSetupDocument document = getCurrentDocument();
        String fileName = FileUtils.getBaseName(
                document.getFile());
        // The document stays current; its contents are reset and code 3 is fired with its base
        // name.
        document.resetToDefaults();
        fireChange(new ProjectEvent(
               this,
               fileName,
               3));
    }
    
    /**
     * Returns true at once for an enabled document; otherwise asks the user and enables it only on
     * confirmation.
     */
    public boolean confirmSave() {
        PageSetupDocument document = getCurrentDocument();
        boolean test = document.isEnabled();
        if (test == false) {
            ConfirmationDialog savePrompt = new ConfirmationDialog(
                    this,
                    BaseApplication.getInstance().getFrame());
            if (savePrompt.showModal() != false) {
                test = true;
                document.setEnabled(test);
            }
        }
        return test;
    }

    /**
     * Retrieves the default page setup document.
     * @return A file pointer to the default page setup document.
     */
    static File getDefaultFile() {
        // Used by DocumentEntry.compareTo to keep the default entry first.
        return defaultFile;
    }

    /**
     * Lets DocumentEntry log load and save failures through the same logger.
     */
    static Logger getLogger() {
        return LOG;
    }

    /**
     * Package-private accessors for message and key strings resolved in the static block.
     */
    static String getPreferenceKey() {
        return preferenceKey;
    }

    static String getCloseMessage() {
        return closeMessage;
    }

    static String getSaveMessage() {
        return saveMessage;
    }

    static String getOpenMessage() {
        return openMessage;
    }
    
    private static char[] decodeChars(String s) {
        // Only a single-character array is changed here; longer or empty arrays pass through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= '|';
        return chars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        // Each character is XORed with a key that repeats every five positions, so index 7 uses 7
        // % 5 = 2 and the key 'z'.
        for (int i = 0, n = decoded.length; i < n; i++) {
            decoded[i] ^= i % 5 == 0 ? ',' :
                    (i % 5 == 1 ? '?' : (i % 5 == 2 ? 'z' :
                    (i % 5 == 3 ? 'g' : '|')));
        }
        // Interning returns the shared pooled instance of the decoded text.
        return new String(decoded).intern();
    }

}
