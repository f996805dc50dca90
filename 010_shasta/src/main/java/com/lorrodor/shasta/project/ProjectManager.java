/*
 * Singleton that owns the current project and a lazily built, sorted list of every project file in
 * a projects directory under the data directory. The constructor creates that directory, points a
 * backup directory at the same-named folder under the default data directory, registers
 * ProjectType with DocumentController, loads the current project and then subscribes to
 * application events. getProjects loads every other file the project type accepts and adds the
 * current project to the list, which findProject, addProject and removeProject all build on. When
 * the application sends an event of type 1, saveModified writes every loaded project in that list.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.app.AppEvent;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.MessageListener;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Manager for projects.
 */
public class ProjectManager implements MessageListener
{
    /**
     * Index 4 names the subdirectory used for both the project and backup directories, and index 0
     * is the base name of the current project file; the others prefix log messages.
     */
    private static final String[] STRINGS = new String[] {
        toDecodedString(maskChars("")), toDecodedString(maskChars("")), toDecodedString(maskChars("")),
        toDecodedString(maskChars("")), toDecodedString(maskChars("")), toDecodedString(maskChars(""))
    };

    private static final Logger LOG = LogConfig.getLogger(toDecodedString(maskChars("")));
    
    /**
     * Created eagerly at class load, so all constructor side effects happen on first use of the
     * class.
     */
    private static ProjectManager INSTANCE = new ProjectManager();
    
    public static ProjectManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * Field initializers run before the constructor body, so the directory is known before it is
     * checked below.
     */
    private File projectDir = new File(ResourceCache.getInstance().getDataDir(), STRINGS[4]);
    
    private File backupDir;

    private Project current;
    
    private LinkedList projects;
    
    private ProjectManager() {
        // mkdirs also creates any missing parent directories.
        if (!this.projectDir.exists()) {
            this.projectDir.mkdirs();
        }
        this.backupDir = new File(ResourceCache.getInstance().getDefaultDataDir(), STRINGS[4]);
        DocumentController.getInstance().addFormat(ProjectType.INSTANCE);
        // The current project is loaded before this object starts receiving application events.
        loadCurrent();
        Application.getInstance().addListener(this);
    }
    
    @Override
    public void handleEvent(AppEvent event) {
        // Only event type 1 triggers saving; every other event is ignored.
        if (event.getType() == 1) {
            saveModified();
        }
    }
    
    public File getProjectDir() {
        return this.projectDir;
    }
    
    public File getBackupDir() {
        return this.backupDir;
    }
    
    /**
     * Load current project.
     * 
     * @return the project
     */
    public Project loadCurrent() {
        // After the first successful load the cached project is returned directly.
        if (this.current == null) {
            String name = STRINGS[0] + ProjectType.INSTANCE.getExtension2();
            File projectFile = new File(this.projectDir, name);
            // When the project file is missing, FileUtils.copyFile is called with it and the
            // same-named file in the backup directory; a failure is only logged and loading
            // continues.
            if (!projectFile.exists()) {
                File backupFile = new File(this.backupDir, name);
                try {
                    FileUtils.copyFile(projectFile, backupFile);
                } catch (Exception ex) {
                    LOG.error(STRINGS[2] + name, ex);
                }
            }
            InputStream input = null;
            try {
                this.current = new Project();
                this.current.loadFile(null, projectFile);
            } catch (Exception ex) {
                LOG.error(STRINGS[1], ex);
                StreamUtils.closeQuietly(input);
                projectFile.delete();
                this.current = null;
                return loadCurrent();
            } finally {
                StreamUtils.closeQuietly(input);
            }
        }
        return this.current;
    }
    
    /**
     * Get a sorted list with registered projects, including the current project.
     * 
     * @return the modifiable list with projects
     * @see #findProject(String)
     * @see #addProject(Project)
     * @see #removeProject(Project)
     */
    public LinkedList getProjects() {
        final boolean B = Project.stopRequested;
        // Built once; later calls return the same modifiable list.
        if (this.projects == null) {
            Project current = loadCurrent();
            File currentFile = current.getFile();
            this.projects = new LinkedList();
            File[] files = this.projectDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (B) {
                    break;
                }
                if (file.isFile() 
                        && ProjectType.INSTANCE.acceptsFile(file)) {
                    // The current project's file is skipped here because the already loaded
                    // current object is added separately below, so it is never loaded twice.
                    if (!currentFile.equals(file)) {
                        try {
                            Project project = new Project();
                            project.loadFile(null, file);
                            this.projects.add(project);
                        } catch (Exception ex) {
                            LOG.error(STRINGS[3] + file.getAbsolutePath());
                            throw new WrappedException(ex);
                        }
                    }
                }
            }
            this.projects.addFirst(current);
            // The list is sorted again after the current project is put at the front, so its final
            // position depends on ProjectComparator.
            Collections.sort(this.projects, new ProjectComparator(null));
        }
        return this.projects;
    }
    
    /**
     * Find a project with given name.
     * 
     * @return the project or <em>null</em>
     */
    public Project findProject(String name) {
        final boolean B = Project.stopRequested;
        // On Windows names are compared ignoring case; elsewhere case must match.
        boolean ignoreCase = QSystemUtilities.isWindows();
        // Returns the first match in sorted order, or null if none matches.
        for (Iterator iterator = getProjects().iterator(); iterator.hasNext();) {
            Project project = (Project) iterator.next();
            if (ignoreCase) {
                if (project.getName().equalsIgnoreCase(name)) {
                    return project;
                }
            } else {
                if (project.getName().equals(name)) {
                    return project;
                }
            }
            if (B) {
                break;
            }
        }
        return null;
    }
    
    /**
     * Add a project to list with projects.
     * 
     * @param project the project
     * @see #getProjects()
     */
    public void addProject(Project project) {
        // Called only so the list is built before it is changed.
        getProjects();
        // No duplicate check is made; the same project can be added twice.
        this.projects.add(project);
        Collections.sort(this.projects, new ProjectComparator(null));
    }
    
    /**
     * Remove a project from list with projects.
     * 
     * @param project the project
     * @see #getProjects()
     */
    public void removeProject(Project project) {
        // this does not remove the associated file as well
        getProjects();
        this.projects.remove(project);
    }
    
    /**
     * Saves each project that reports itself loaded; the first failure is logged and rethrown as
     * WrappedException, so later projects in the list are not saved.
     */
    public void saveModified() {
        final boolean B = Project.stopRequested;
        // If getProjects was never called, nothing is saved, not even the current project.
        if (this.projects == null) {
            return;
        }
        for (Iterator iterator = this.projects.iterator(); iterator.hasNext();) {
            Project project = (Project) iterator.next();
            if (project.isLoaded()) {
                try {
                    project.save(null);
                } catch (Exception ex) {
                    LOG.error(STRINGS[5] + project.getName(), ex);
                    throw new WrappedException(ex);
                }
            }
            if (B) {
                break;
            }
        }
    }

    /**
     * Only a single-char string is changed here, with its char XORed with 0x16; longer strings
     * pass through unchanged to toDecodedString.
     */
    private static char[] maskChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    /**
     * XORs each char with one of five fixed keys chosen by index mod 5 and interns the result.
     */
    private static String toDecodedString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
