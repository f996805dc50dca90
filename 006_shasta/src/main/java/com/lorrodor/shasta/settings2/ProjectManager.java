package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.app.Application;

import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Manages projects for {@link OptionsModel}. Keeps track of the current and
 * default projects, saves open projects on request of the application and
 * raises {@link com.lorrodor.shasta.dialogs.ProjectEvent} when projects change.
 */
public class ProjectManager implements com.lorrodor.shasta.app.ChangeListener2, PreferenceListener, DocumentEventListener {

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static final Logger LOG = DebugLog.getLogger(decode(""));

    private static final String newProjectTitle = QResourceManager.getInstance().getString(decode(""));

    private static final String confirmDeleteMessage = QResourceManager.getInstance().getString(decode(""));

    private static final String renameTitle = QResourceManager.getInstance().getString(decode(""));

    private static final String defaultProjectName = QResourceManager.getInstance().getString(decode(""));

    private static final File projectsDir = new File(ResourceCache.getInstance().getDataDir(), strings[4]);

    private static final File backupDir = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[4]);

    private static final File defaultProjectFile = new File(projectsDir, strings[5] +
            OptionsFactory.INSTANCE.getExtension2());

    private static final ProjectManager INSTANCE = new ProjectManager();

    private static final String extensionTitle = QResourceManager.getInstance().getString(decode(""));

    private static final String confirmSaveMessage = QResourceManager.getInstance().getString(decode(""));

    private static final String errorTitle = QResourceManager.getInstance().getString(decode(""));

    private static final String warningTitle = QResourceManager.getInstance().getString(decode(""));

    private static final String currentProjectPreferenceKey = decode("");

    private LinkedList listeners;

    private LinkedList projectEntries;

    private OptionsModel defaultProject;

    private OptionsModel currentProject;

    private LinkedList<String> ignoredNames;

    private ProjectManager() {
        DocumentManager.getInstance().addHandler(OptionsFactory.INSTANCE);
        listeners = new LinkedList();
        ignoredNames = new LinkedList<String>();
        if (!projectsDir.exists())
            projectsDir.mkdirs();
        projectEntries = new LinkedList();
        File[] files = projectsDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile() && OptionsFactory.INSTANCE.acceptsFile(file))
                projectEntries.add(new ProjectEntry(file));
        }
        /*
         * Make sure the default project exists. If it is not in the projects
         * list, load it and add it to the list.
         */
        getDefaultProject();
        Collections.sort(projectEntries);
        Application.getInstance().addListener(this);
        PreferenceStore.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
    }

    public void addIgnoredName(String name) {
        ignoredNames.add(name);
    }

    public boolean isIgnored(Section section) {
        return ignoredNames.contains(section.getName());
    }

    /**
     * Overrides method in {@link com.lorrodor.shasta.app.ChangeListener2}. Saves all the open
     * projects.
     */
    @Override
    public void modeChanged(ModeEvent event) {
        if (event.getMode() == 1) {
            saveAll();
        }
    }

    /**
     * Overrides method in {@link ChangeListener2}. When a document is opened,
     * makes the document's project the current project.
     */
    @Override
    public void onEvent(DocumentEvent2 event) {
        if (event.getAction() == EventType.OPENED) {
            DocumentItem node = event.getDocument();
            if (node instanceof Document2) {
                String projectName = ((Document2) node).getAuthor2();
                if (projectName.indexOf('.') != -1)
                    projectName = FileUtils.removeExtension(projectName);
                OptionsModel project = findProject(projectName);
                if (project != null)
                    setCurrentProject(project);
            }
        }
    }

    /**
     * Overrides method in {@link PreferenceListener}. When the change is
     * of type 0, writes current project to preferences.
     */
    @Override
    public void onChange(PreferenceEvent event) {
        if (event.getType() == 0) {
            PreferenceStore.getInstance().setString(currentProjectPreferenceKey, getCurrentProject().getEncodedText());
        }
    }

    /**
     * Add listener for receiving {@link com.lorrodor.shasta.dialogs.ProjectEvent}s.
     *
     * @param listener listens to the events.
     */
    public void addListener(SectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a listener.
     *
     * @param listener listens to the events.
     */
    public void removeListener(SectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies listeners when a project changes. If we are not in a GUI thread,
     * redirect to one.
     *
     * @param event contains the changed project.
     */
    public void fireEvent(com.lorrodor.shasta.dialogs.ProjectEvent event) {
        int b = OptionItem.flag;
        if (!QSystemUtilities.isHeadlessOrEventThread()) {
            SwingUtilities.invokeLater(new ProjectEventTask(event));
            return;
        }
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            ((SectionListener) iter.next()).onChanged(event);
            if (b != 0) break;
        }
    }

    /**
     * Returns the {@link OptionsModel} that was last used. If it has not been
     * set yet, uses the project saved in the preferences. If that has not been
     * set either, use the default project.
     */
    public OptionsModel getCurrentProject() {
        if (currentProject == null) {
            String name = PreferenceStore.getInstance().getString(currentProjectPreferenceKey);
            if (name != null)
                currentProject = findProject(name);
            if (currentProject == null)
                currentProject = getDefaultProject();
        }
        return currentProject;
    }

    /**
     * Set the current {@link OptionsModel} and notify listeners.
     *
     * @param project makes this the current.
     */
    public void setCurrentProject(OptionsModel project) {
        currentProject = project;
        fireEvent(new com.lorrodor.shasta.dialogs.ProjectEvent(this, currentProject.getEncodedText(), 1));
    }

    /**
     * If the default project has been loaded, returns it. Otherwise try to find
     * it in the project list. If not found, copies the default project file
     * using the backup folder, then loads it and adds it to the project list.
     */
    public OptionsModel getDefaultProject() {
        if (defaultProject == null) {
            defaultProject = findProject(FileUtils.getBaseName(defaultProjectFile));
            if (defaultProject == null) {
                File backupFile = new File(backupDir, defaultProjectFile.getName());
                try {
                    FileUtils.copyFile(defaultProjectFile, backupFile);
                }
                catch (Exception e) {
                    LOG.error(strings[1] + backupFile.getName(), e);
                }
                defaultProject = new OptionsModel();
                defaultProject.setFile(defaultProjectFile);
                try {
                    defaultProject.loadFile(null, defaultProjectFile);
                }
                catch (Exception e) {
                    LOG.error(strings[0] + defaultProject.getFile(), e);
                }
                projectEntries.add(new ProjectEntry(defaultProjectFile, defaultProject));
                Collections.sort(projectEntries);
            }
        }
        return defaultProject;
    }

    /**
     * Returns the names of the projects managed.
     */
    public LinkedList getProjectNames() {
        int b = OptionItem.flag;
        LinkedList list = new LinkedList();
        for (Iterator iter = projectEntries.iterator(); iter.hasNext(); ) {
            LinkedList linkedList = list;
            if (b != 0) return linkedList;
            ProjectEntry entry = (ProjectEntry) iter.next();
            list.add(entry.getName());
            if (b != 0) break;
        }
        return list;
    }

    /**
     * Return the project with the given name. If not found, return null.
     *
     * @param name identifies the project.
     */
    public OptionsModel findProject(String name) {
        boolean windows = QSystemUtilities.isWindows();
        for (Iterator iter = projectEntries.iterator(); iter.hasNext(); ) {
            ProjectEntry entry = (ProjectEntry) iter.next();
            if (windows) {
                if (entry.getName().equalsIgnoreCase(name))
                    return entry.getProject();
            } else if (entry.getName().equals(name))
                return entry.getProject();
        }
        return null;
    }

    /**
     * Goes through all the projects, saves each modified one and closes it.
     */
    public void saveAll() {
        int b = OptionItem.flag;
        for (Iterator iter = projectEntries.iterator(); iter.hasNext(); ) {
            ProjectEntry entry = (ProjectEntry) iter.next();
            entry.saveIfModified();
            entry.close();
            if (b != 0) break;
        }
    }

    /**
     * New project. Create a {@link ProjectPathDialog} to get the name of the
     * new project. Then write it to disk and notify listeners.
     */
    public void newProject() {
        ProjectPathDialog dialog = new ProjectPathDialog(Application.getInstance().getFrame());
        dialog.setValue("");
        dialog.setExtension("");
        if (dialog.showModal()) {
            String value = dialog.getValue().trim();
            String extension = dialog.getExtension().trim();
            String ext = "" + OptionsFactory.INSTANCE.getExtension2();
            if (!value.endsWith(ext))
                value += ext;
            OptionsModel optionsModel = new OptionsModel();
            optionsModel.createDefaults();
            optionsModel.setTitle(defaultProjectName);
            File file = new File(projectsDir, value);
            optionsModel.setFile(file);
            optionsModel.setName(extension);
            optionsModel.setLoaded(true);
            try {
                optionsModel.save((com.lorrodor.shasta.compat.Task) null);
            }
            catch (Exception e) {
                LOG.error(strings[2] + optionsModel.getFile(), e);
            }
            projectEntries.add(new ProjectEntry(file, optionsModel));
            Collections.sort(projectEntries);
            fireEvent(new com.lorrodor.shasta.dialogs.ProjectEvent(this, value, 2));
            setCurrentProject(optionsModel);
        }
        dialog.dispose();
    }

    /**
     * Rename project. If the dialog is confirmed, saves the project under the
     * new name, then finds the project entry with the old project name and
     * renames it.
     */
    public void renameProject() {
        int b = OptionItem.flag;
        ProjectPathDialog dialog = new ProjectPathDialog(Application.getInstance().getFrame());
        OptionsModel project = getCurrentProject();
        String old = FileUtils.getBaseName(project.getFile());
        dialog.setValue(old);
        dialog.setExtension(project.getName2());
        if (dialog.showModal()) {
            String value = dialog.getValue().trim();
            String extension = dialog.getExtension().trim();
            String s = value;
            String ext = "" + OptionsFactory.INSTANCE.getExtension2();
            if (!s.endsWith(ext))
                s += ext;
            File oldFile = project.getFile();
            File newFile = new File(oldFile.getParentFile(), s);
            try {
                project.setFile(newFile);
                project.setName(extension);
                project.save((com.lorrodor.shasta.compat.Task) null);
            }
            catch (Exception e) {
                project.setFile(oldFile);
                LOG.error(strings[3] + newFile, e);
                throw new WrappedException(e);
            }
            oldFile.delete();
            for (Iterator iter = projectEntries.iterator(); iter.hasNext(); ) {
                if (b != 0) return;
                ProjectEntry entry = (ProjectEntry) iter.next();
                if (entry.getName().equals(old))
                    entry.setName(value);
                if (b != 0) break;
            }
            fireEvent(new com.lorrodor.shasta.dialogs.ProjectEvent(this, currentProject.getEncodedText(), 3));
        }
    }

    /**
     * Delete the current project. Ask confirmation. If yes, then release the
     * project, mark its file for deletion on exit and remove the entry from
     * the list.
     */
    public void deleteProject() {
        int b = OptionItem.flag;
        int choice = JOptionPane.showConfirmDialog(
                Application.getInstance().getFrame(), confirmDeleteMessage, newProjectTitle,
                JOptionPane.YES_NO_OPTION);
        if (choice != 0)
            return;
        OptionsModel project = getCurrentProject();
        File file = project.getFile();
        String name = FileUtils.getBaseName(project.getFile());
        project.close();
        file.deleteOnExit();
        for (Iterator iter = projectEntries.iterator(); iter.hasNext(); ) {
            if (b != 0) return;
            ProjectEntry projectEntry = (ProjectEntry) iter.next();
            if (projectEntry.getName().equals(name)) {
                iter.remove();
                if (b == 0)
                    break;
            }
            if (b != 0) break;
        }
        fireEvent(new com.lorrodor.shasta.dialogs.ProjectEvent(this, name, 4));
    }

    /**
     * Close the current project. Resets it and notifies listeners.
     */
    public void closeProject() {
        OptionsModel project = getCurrentProject();
        String name = FileUtils.getBaseName(project.getFile());
        project.reset();
        fireEvent(new com.lorrodor.shasta.dialogs.ProjectEvent(this, name, 3));
    }

    /**
     * If the current project is not enabled, asks the user with a
     * {@link PasswordDialog}. If confirmed, enables it. Returns whether the
     * project is enabled.
     */
    public boolean confirmSave() {
        OptionsModel project = getCurrentProject();
        boolean result = project.isEnabled();
        if (!result) {
            PasswordDialog dialog = new PasswordDialog(this,
                    Application.getInstance().getFrame());
            if (dialog.showModal()) {
                result = true;
                project.setEnabled(result);
            }
        }
        return result;
    }

    static File getDefaultFile() {
        return defaultProjectFile;
    }

    static Logger getLog() {
        return LOG;
    }

    static String getExtensionTitle() {
        return extensionTitle;
    }

    static String getConfirmSaveMessage() {
        return errorTitle;
    }

    static String getErrorTitle() {
        return confirmSaveMessage;
    }

    static String getWarningTitle() {
        return warningTitle;
    }

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 9;
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
