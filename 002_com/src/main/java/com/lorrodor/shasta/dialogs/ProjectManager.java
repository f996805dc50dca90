/*
 * Keeps the list of project settings files found in a folder of the data directory, tracks which
 * one is current, and tells registered listeners about changes. The constructor scans that folder,
 * makes sure the default project exists, sorts the list, and then subscribes to application,
 * preference and document events. The current project is resolved lazily from a stored preference
 * and falls back to the default project. Each user action (create, rename, delete, duplicate,
 * import, export) changes the files and the list, and most then fire a ProjectEvent. The event
 * codes are 1 from setCurrentProject, 2 after an addition, 3 after a rename or refresh, and 4
 * after a delete.
 */
package com.lorrodor.shasta.dialogs;


import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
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
 * Listens to three sources. A mode change saves and closes all projects. An opened Document2 makes
 * its project current. A preference event stores the current project's label.
 */
public class ProjectManager implements ChangeListener2, PreferenceListener, DocumentEventListener {
    private static final Logger log;
    private static final String deleteTitle;
    private static final String deleteMessage;
    private static final String defaultName;
    private static final String defaultProjectName;
    private static final File projectDir;
    private static final File backupDir;
    private static final File defaultFile;
    private static final ProjectManager instance;
    private static final String newProjectTitle;
    private static final String renameTitle;
    private static final String duplicateTitle;
    private static final String saveTitle;
    private static final String preferenceKey;
    /**
     * Indices 0 to 3 are log prefixes for save, rename, copy and load errors. Index 4 is the
     * default project's base file name and index 5 is the project folder name.
     */
    private static final String[] strings;

    static {
        preferenceKey = ProjectManager.xorToString(ProjectManager.toXorChars(""));
        strings = new String[] {
            ProjectManager.xorToString(ProjectManager.toXorChars("")),
            ProjectManager.xorToString(ProjectManager.toXorChars("")),
            ProjectManager.xorToString(ProjectManager.toXorChars("")),
            ProjectManager.xorToString(ProjectManager.toXorChars("")),
            ProjectManager.xorToString(ProjectManager.toXorChars("")),
            ProjectManager.xorToString(ProjectManager.toXorChars(""))
        };
        log = LoggerFactory.getLogger(ProjectManager.xorToString(ProjectManager.toXorChars("")));
        deleteTitle = QResourceManager.getInstance().getString(ProjectManager.xorToString(ProjectManager.toXorChars("")));
        deleteMessage = QResourceManager.getInstance().getString(ProjectManager.xorToString(ProjectManager.toXorChars("")));
        defaultName = QResourceManager.getInstance().getString(ProjectManager.xorToString(ProjectManager.toXorChars("")));
        defaultProjectName = QResourceManager.getInstance().getString(ProjectManager.xorToString(ProjectManager.toXorChars("")));
        projectDir = new File(ResourceCache.getInstance().getDataDir(), strings[5]);
        // Same folder name under the default data directory. getDefaultProject passes a file from
        // this folder to FileUtils.copyFile together with defaultFile.
        backupDir = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[5]);
        defaultFile = new File(projectDir, strings[4] + SettingsCategory.INSTANCE.getExtension2());
        instance = new ProjectManager();
        newProjectTitle = QResourceManager.getInstance().getString(ProjectManager.xorToString(ProjectManager.toXorChars("")));
        renameTitle = QResourceManager.getInstance().getString(ProjectManager.xorToString(ProjectManager.toXorChars("")));
        duplicateTitle = QResourceManager.getInstance().getString(ProjectManager.xorToString(ProjectManager.toXorChars("")));
        saveTitle = QResourceManager.getInstance().getString(ProjectManager.xorToString(ProjectManager.toXorChars("")));
    }

    public static ProjectManager getInstance() {
        return instance;
    }

    /**
     * Everything in the constructor runs during class initialization, so the first getInstance
     * call scans the project folder.
     */
    private ProjectManager() {
        DocumentManager.getInstance().addHandler(SettingsCategory.INSTANCE);
        this.listeners = new LinkedList();
        this.registeredNames = new LinkedList<String>();
        // listFiles returns null for a folder that does not exist, so the folder is created first.
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        this.projectEntries = new LinkedList();
        File[] files = projectDir.listFiles();
        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            // Skips subfolders and files that SettingsCategory does not accept. Entries are added
            // without loading their documents.
            if (!file.isFile() || !SettingsCategory.INSTANCE.acceptsFile(file)) continue;
            this.projectEntries.add(new ProjectEntry(file));
        }
        // If an entry with the default base name exists, findProject loads its document. Otherwise
        // getDefaultProject creates the document and adds an entry for it.
        this.getDefaultProject();
        Collections.sort(this.projectEntries);
        // Listeners are registered only after the list is ready, because every handler reads the
        // entries or the current project.
        Application.getInstance().addListener(this);
        PreferenceStore.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
    }

    /**
     * Names keep their order and may repeat. isRegistered matches a node by its exact name.
     */
    public void registerName(String string) {
        this.registeredNames.add(string);
    }

    public boolean isRegistered(ProjectNode projectNode) {
        return this.registeredNames.contains(projectNode.getName());
    }

    @Override
    public void modeChanged(ModeEvent modeEvent) {
        // Mode 1 triggers saveAll, which saves dirty projects and then closes every loaded one.
        if (modeEvent.getMode() == 1) {
            this.saveAll();
        }
    }

    @Override
    public void onEvent(DocumentEvent2 documentEvent2) {
        DocumentItem document2;
        // For an opened Document2, the value of getAuthor2 is used as a project name. If it
        // contains a dot (char 46), FileUtils.removeExtension strips the extension first.
        if (documentEvent2.getAction() == EventType.OPENED && (document2 = documentEvent2.getDocument()) instanceof Document2) {
            String string = ((Document2)document2).getAuthor2();
            if (string.indexOf(46) != -1) {
                string = FileUtils.removeExtension(string);
            }
            SettingsDocument settingsDocument = this.findProject(string);
            // A name that matches no entry leaves the current project unchanged.
            if (settingsDocument != null) {
                this.setCurrentProject(settingsDocument);
            }
        }
    }

    @Override
    public void onChange(PreferenceEvent preferenceEvent) {
        // Only type 0 events store the current label under preferenceKey. getCurrentProject reads
        // that key back when it has no project yet.
        if (preferenceEvent.getType() == 0) {
            PreferenceStore.getInstance().setString(preferenceKey, this.getCurrentProject().getLabel());
        }
    }

    public void addListener(com.lorrodor.shasta.dialogs.ChangeListener2 changeListener2) {
        this.listeners.add(changeListener2);
    }

    public void removeListener(com.lorrodor.shasta.dialogs.ChangeListener2 changeListener2) {
        this.listeners.remove(changeListener2);
    }

    /**
     * Off the event thread, unless QSystemUtilities.isHeadlessOrEventThread holds, the event is
     * posted through DispatchTask, which calls this method again on the Swing thread. Otherwise
     * listeners are called directly, in the order they were added.
     */
    public void notifyListeners(ProjectEvent projectEvent) {
        int guard = SettingsItem.guard;
        if (!QSystemUtilities.isHeadlessOrEventThread()) {
            SwingUtilities.invokeLater(new DispatchTask(projectEvent));
            return;
        }
        Iterator iterator2 = this.listeners.iterator();
        while (iterator2.hasNext()) {
            com.lorrodor.shasta.dialogs.ChangeListener2 changeListener2 = (com.lorrodor.shasta.dialogs.ChangeListener2)iterator2.next();
            changeListener2.projectChanged(projectEvent);
            if (guard == 0) continue;
            return;
        }
    }

    /**
     * Resolution order: first the project named in preferences, then the default project when that
     * key is missing or matches no entry. The result is cached until setCurrentProject replaces
     * it.
     */
    public SettingsDocument getCurrentProject() {
        if (this.currentProject == null) {
            String string = PreferenceStore.getInstance().getString(preferenceKey);
            if (string != null) {
                this.currentProject = this.findProject(string);
            }
            if (this.currentProject == null) {
                this.currentProject = this.getDefaultProject();
            }
        }
        return this.currentProject;
    }

    /**
     * The argument must not be null, because its label is read for the type 1 event.
     */
    public void setCurrentProject(SettingsDocument settingsDocument) {
        this.currentProject = settingsDocument;
        this.notifyListeners(new ProjectEvent(this, this.currentProject.getLabel(), 1));
    }

    /**
     * When no entry has the default base name, a backupDir file with the same name is given to
     * FileUtils.copyFile, and a failure there is only logged. A new document is then bound to
     * defaultFile and loaded; load errors are also only logged, so a document is returned even
     * when the file could not be read. Its entry is added and the list is sorted again.
     */
    public SettingsDocument getDefaultProject() {
        if (this.defaultProject == null) {
            this.defaultProject = this.findProject(FileUtils.getBaseName(defaultFile));
            if (this.defaultProject == null) {
                File file = new File(backupDir, defaultFile.getName());
                try {
                    FileUtils.copyFile(defaultFile, file);
                }
                catch (Exception exception) {
                    log.error(strings[2] + file.getName(), exception);
                }
                this.defaultProject = new SettingsDocument();
                this.defaultProject.setFile(defaultFile);
                try {
                    this.defaultProject.loadFile(null, defaultFile);
                }
                catch (Exception exception) {
                    log.error(strings[3] + this.defaultProject.getFile(), exception);
                }
                this.projectEntries.add(new ProjectEntry(defaultFile, this.defaultProject));
                Collections.sort(this.projectEntries);
            }
        }
        return this.defaultProject;
    }

    /**
     * Names follow list order, so the default project comes first, and each name is cached in its
     * entry.
     */
    public LinkedList getProjectNames() {
        int guard = SettingsItem.guard;
        LinkedList linkedList = new LinkedList();
        for (ProjectEntry projectEntry : (LinkedList<ProjectEntry>) this.projectEntries) {
            LinkedList linkedList2 = linkedList;
            if (guard != 0) {
                return linkedList2;
            }
            linkedList2.add(projectEntry.getName());
            if (guard == 0) continue;
            break;
        }
        LinkedList linkedList3 = linkedList;
        return linkedList3;
    }

    /**
     * Matches on entry names and ignores case only on Windows, where "Demo" finds an entry named
     * "demo". The first match wins. Its document is loaded if needed, so a failing load throws
     * WrappedException here.
     */
    public SettingsDocument findProject(String string) {
        boolean bl = QSystemUtilities.isWindows();
        Iterator iterator = this.projectEntries.iterator();
        while (iterator.hasNext()) {
            ProjectEntry projectEntry = (ProjectEntry)iterator.next();
            if (bl) {
                if (!projectEntry.getName().equalsIgnoreCase(string)) continue;
                return projectEntry.getProject();
            }
            if (!projectEntry.getName().equals(string)) continue;
            return projectEntry.getProject();
        }
        return null;
    }

    /**
     * Each entry is saved when dirty and then closed, so every project is read from disk again on
     * its next use.
     */
    public void saveAll() {
        int guard = SettingsItem.guard;
        Iterator iterator = this.projectEntries.iterator();
        while (iterator.hasNext()) {
            ProjectEntry projectEntry = (ProjectEntry)iterator.next();
            projectEntry.saveProject();
            projectEntry.closeProject();
            if (guard != 0) return;
        }
    }

    public void createProject() {
        NameEntryDialog nameEntryDialog = new NameEntryDialog(Application.getInstance().getFrame());
        nameEntryDialog.setValue("");
        nameEntryDialog.setPath("");
        if (nameEntryDialog.showModal()) {
            String string = nameEntryDialog.getEnteredName().trim();
            String string2 = nameEntryDialog.getPath().trim();
            // The extension is appended unless the typed name already ends with it. With extension
            // E, "work" becomes "workE".
            String string3 = "" + SettingsCategory.INSTANCE.getExtension2();
            if (!string.endsWith(string3)) {
                string = string + string3;
            }
            SettingsDocument settingsDocument = new SettingsDocument();
            // The new document gets the default items and title, and is marked dirty so that save
            // writes it.
            settingsDocument.addDefaultItems();
            settingsDocument.setTitle(defaultProjectName);
            File file = new File(projectDir, string);
            settingsDocument.setFile(file);
            settingsDocument.setName2(string2);
            settingsDocument.setDirty(true);
            try {
                settingsDocument.save((com.lorrodor.shasta.compat.Task) null);
            }
            catch (Exception exception2) {
                // A failed save is only logged. The entry is still added and made current.
                log.error(strings[0] + settingsDocument.getFile(), exception2);
            }
            this.projectEntries.add(new ProjectEntry(file, settingsDocument));
            Collections.sort(this.projectEntries);
            // The type 2 event carries the file name including the extension. setCurrentProject
            // then fires a type 1 event.
            this.notifyListeners(new ProjectEvent(this, string, 2));
            this.setCurrentProject(settingsDocument);
        }
        // The dialog is disposed whether it was confirmed or cancelled.
        nameEntryDialog.dispose();
    }

    public void renameProject() {
        int guard = SettingsItem.guard;
        NameEntryDialog nameEntryDialog = new NameEntryDialog(Application.getInstance().getFrame());
        SettingsDocument settingsDocument = this.getCurrentProject();
        // The base name before the rename. It is used below to find the entry whose cached name
        // must change.
        String string = FileUtils.getBaseName(settingsDocument.getFile());
        nameEntryDialog.setValue(string);
        nameEntryDialog.setPath(settingsDocument.getName2());
        if (nameEntryDialog.showModal()) {
            String string2 = nameEntryDialog.getEnteredName().trim();
            String string3 = nameEntryDialog.getPath().trim();
            String string4 = string2;
            String string5 = "" + SettingsCategory.INSTANCE.getExtension2();
            if (!string4.endsWith(string5)) {
                string4 = string4 + string5;
            }
            File file = settingsDocument.getFile();
            // The new file stays in the project's current folder.
            File file2 = new File(file.getParentFile(), string4);
            try {
                // If saving under the new file throws, the document is pointed back at the old
                // file and the error is rethrown. The old file then remains on disk.
                settingsDocument.setFile(file2);
                settingsDocument.setName2(string3);
                settingsDocument.save((com.lorrodor.shasta.compat.Task) null);
            }
            catch (Exception exception) {
                settingsDocument.setFile(file);
                log.error(strings[1] + file2, exception);
                throw new WrappedException(exception);
            }
            // the old file is only removed when the project was saved under another file
            if (!file2.equals(file)) {
                file.delete();
            }
            Iterator iterator = this.projectEntries.iterator();
            while (iterator.hasNext()) {
                ProjectEntry projectEntry = (ProjectEntry)iterator.next();
                if (guard != 0) return;
                // The entry with the old base name gets the typed name as entered, before the
                // extension was appended.
                if (projectEntry.getName().equals(string)) {
                    projectEntry.setName(string2);
                }
                if (guard != 0) break;
            }
            // Fires type 3 with the label of the current project, which is the renamed document.
            this.notifyListeners(new ProjectEvent(this, this.currentProject.getLabel(), 3));
        }
    }

    public void deleteProject() {
        int guard = SettingsItem.guard;
        // The method continues only when the yes/no dialog (option type 0) returns 0, the first
        // option.
        if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), deleteMessage, deleteTitle, 0) != 0) {
            return;
        }
        SettingsDocument settingsDocument = this.getCurrentProject();
        File file = settingsDocument.getFile();
        String string = FileUtils.getBaseName(settingsDocument.getFile());
        settingsDocument.close();
        // The file is only scheduled for deletion when the JVM exits, so it stays on disk for the
        // rest of the session.
        file.deleteOnExit();
        Iterator iterator = this.projectEntries.iterator();
        while (iterator.hasNext()) {
            ProjectEntry projectEntry = (ProjectEntry)iterator.next();
            if (guard != 0) return;
            // Removes the first entry whose name equals the deleted project's base name. It uses
            // iterator.remove so the list is not changed under the loop.
            if (projectEntry.getName().equals(string)) {
                iterator.remove();
                if (guard == 0) break;
            }
            if (guard != 0) break;
        }
        // Fires type 4 with that base name.
        this.notifyListeners(new ProjectEvent(this, string, 4));
    }

    /**
     * Saves the current project under a name that the user enters, as a new project of the list,
     * and makes the copy the current project.
     */
    public void duplicateProject() {
        NameEntryDialog nameEntryDialog = new NameEntryDialog(Application.getInstance().getFrame());
        SettingsDocument settingsDocument = this.getCurrentProject();
        nameEntryDialog.setValue(FileUtils.getBaseName(settingsDocument.getFile()));
        nameEntryDialog.setPath(settingsDocument.getName2());
        if (nameEntryDialog.showModal()) {
            // The target always lies in projectDir and gets the extension when it is missing.
            File file = new File(projectDir, withProjectExtension(nameEntryDialog.getEnteredName().trim()));
            // An existing file is never overwritten. The clash is only logged as a warning.
            if (file.exists()) {
                log.warn(file);
            } else {
                try {
                    // Saving first brings the current project's file up to date before
                    // FileUtils.copyFile receives it together with the target file.
                    settingsDocument.save((com.lorrodor.shasta.compat.Task) null);
                    FileUtils.copyFile(file, settingsDocument.getFile());
                    // Adds the entry, fires type 2 and makes the new project current.
                    this.addProjectFile(file);
                }
                catch (Exception exception) {
                    log.error(strings[0] + file, exception);
                }
            }
        }
        nameEntryDialog.dispose();
    }

    /**
     * Copies a project file that the user picks into the project folder, adds it to the list and
     * makes it the current project.
     */
    public void importProject() {
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File source = fileChooser.getSelectedFile();
        // A cancelled choice, a directory, or a file that SettingsCategory rejects ends the import
        // without a message.
        if (source == null || !source.isFile() || !SettingsCategory.INSTANCE.acceptsFile(source)) {
            return;
        }
        // The copy keeps the chosen file's name, so an existing project with that name blocks the
        // import with a warning.
        File file = new File(projectDir, source.getName());
        if (file.exists()) {
            log.warn(file);
            return;
        }
        try {
            FileUtils.copyFile(file, source);
            this.addProjectFile(file);
        }
        catch (Exception exception) {
            log.error(strings[2] + file.getName(), exception);
        }
    }

    /**
     * Saves the current project and writes a copy of it to a file that the user picks.
     */
    public void exportProject() {
        SettingsDocument settingsDocument = this.getCurrentProject();
        JFileChooser fileChooser = new JFileChooser();
        // Proposes the current file's name, without its folder, as the default choice.
        fileChooser.setSelectedFile(new File(settingsDocument.getFile().getName()));
        if (fileChooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File selected = fileChooser.getSelectedFile();
        if (selected == null) {
            return;
        }
        // The extension is appended when missing, and the file goes into the folder the user
        // chose.
        File file = new File(selected.getParentFile(), withProjectExtension(selected.getName()));
        try {
            settingsDocument.save((com.lorrodor.shasta.compat.Task) null);
            FileUtils.copyFile(file, settingsDocument.getFile());
        }
        catch (Exception exception) {
            // Errors are only logged and no event is fired, because the project list does not
            // change.
            log.error(strings[0] + file, exception);
        }
    }

    /**
     * Whether the current project may be renamed or deleted: every project but the default one.
     */
    public boolean isCurrentProjectEditable() {
        return this.getCurrentProject() != this.getDefaultProject();
    }

    /**
     * With extension E, "work" becomes "workE" and "workE" stays unchanged.
     */
    private static String withProjectExtension(String name) {
        String extension = "" + SettingsCategory.INSTANCE.getExtension2();
        return name.endsWith(extension) ? name : name + extension;
    }

    private void addProjectFile(File file) {
        ProjectEntry projectEntry = new ProjectEntry(file);
        this.projectEntries.add(projectEntry);
        Collections.sort(this.projectEntries);
        // The event fires before the document is loaded. setCurrentProject then loads it through
        // getProject, which throws WrappedException if reading fails, even though the entry is
        // already in the list.
        this.notifyListeners(new ProjectEvent(this, projectEntry.getName(), 2));
        this.setCurrentProject(projectEntry.getProject());
    }

    public void refreshProject() {
        SettingsDocument settingsDocument = this.getCurrentProject();
        String string = FileUtils.getBaseName(settingsDocument.getFile());
        // The base name is taken before reset2, and listeners get the same type 3 code that a
        // rename uses.
        settingsDocument.reset2();
        this.notifyListeners(new ProjectEvent(this, string, 3));
    }

    public boolean promptSave() {
        SettingsDocument settingsDocument = this.getCurrentProject();
        // Returns true at once when the document is already visible. Otherwise a confirmed
        // PasswordDialog sets the flag on the document, so later calls skip the dialog.
        boolean bl = settingsDocument.isVisible();
        if (!bl && new PasswordDialog(this, Application.getInstance().getFrame()).showModal()) {
            bl = true;
            settingsDocument.setVisible(bl);
        }
        return bl;
    }

    /**
     * Read by ProjectEntry.compareTo to sort the default project first.
     */
    static File getDefaultFile() {
        return defaultFile;
    }

    /**
     * Shared with ProjectEntry for its load and save error messages.
     */
    static Logger getLogger() {
        return log;
    }

    static String getNewProjectTitleValue() {
        return newProjectTitle;
    }

    static String getRenameTitleValue() {
        return duplicateTitle;
    }

    static String getDuplicateTitleValue() {
        return renameTitle;
    }

    static String getSaveTitleValue() {
        return saveTitle;
    }

    // single-character constants get an extra XOR before decoding
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x3f;
        }
        return cs;
    }

    // XOR-decodes an embedded string constant
    private static String xorToString(char[] cs) {
        // Changes the passed array in place and returns an interned string.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 63;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * ChangeListener2 instances from this package, called in the order they were added. Duplicates
     * are allowed.
     */
    private LinkedList listeners;
    /**
     * ProjectEntry objects. The list is sorted again after every addition, so the default project
     * stays first.
     */
    private LinkedList projectEntries;
    private SettingsDocument defaultProject;
    /**
     * Null until getCurrentProject or setCurrentProject sets it.
     */
    private SettingsDocument currentProject;
    private LinkedList<String> registeredNames;
}
