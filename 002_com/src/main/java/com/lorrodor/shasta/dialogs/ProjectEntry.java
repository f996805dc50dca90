/*
 * Holds one project file from ProjectManager's list and loads its SettingsDocument only when
 * getProject is first called. The display name is the file's base name until setName replaces it.
 * compareTo puts the default project file ahead of the others and orders the rest by name,
 * ignoring case. saveProject writes the document only when it is loaded and dirty, and
 * closeProject drops it so that the next getProject reads the file again. Load and save failures
 * are logged and then rethrown as WrappedException.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

class ProjectEntry implements Comparable {
    /**
     * Log message prefixes: index 0 for save errors in saveProject and index 1 for load errors in
     * getProject. The static block fills both.
     */
    private static final String[] strings = new String[2];

    static {
        // The loop runs decode twice. The first pass (n = -1, default branch) fills index 0 and
        // sets n to 0. The second pass fills index 1 and leaves the loop.
        int n = -1;
        String string = "";
        String[] stringArray = strings;
        int n2 = 0;
        block3: while (true) {
            String string2 = ProjectEntry.decode(string);
            switch (n) {
                default: {
                    stringArray[n2] = string2;
                    stringArray = strings;
                    n2 = 1;
                    string = "";
                    n = 0;
                    continue block3;
                }
                case 0: {
                    stringArray[n2] = string2;
                    break block3;
                }
            }
        }
    }

    /**
     * No document is held yet, so getProject loads it from the file on first use.
     */
    public ProjectEntry(File file) {
        this.file = file;
        this.project = null;
    }

    /**
     * Used when the document already exists in memory, so getProject does not load it.
     */
    public ProjectEntry(File file, SettingsDocument settingsDocument) {
        this.file = file;
        this.project = settingsDocument;
    }

    public File getFile() {
        return this.file;
    }

    public String getName() {
        // Computed once. After setName, the file name is no longer used for the name.
        if (this.projectName == null) {
            this.projectName = FileUtils.getBaseName(this.file);
        }
        return this.projectName;
    }

    public void setName(String string) {
        this.projectName = string;
    }

    @Override
    public int compareTo(Object object) {
        ProjectEntry projectEntry = (ProjectEntry)object;
        // The default file is checked first, so after Collections.sort it heads the list.
        // Otherwise names are compared ignoring case, e.g. "beta" sorts after "Alpha".
        if (this.file.equals(ProjectManager.getDefaultFile())) {
            return -1;
        }
        if (projectEntry.file.equals(ProjectManager.getDefaultFile())) {
            return 1;
        }
        return this.getName().compareToIgnoreCase(projectEntry.getName());
    }

    public SettingsDocument getProject() {
        if (this.project == null) {
            // The new document is stored before loading, and the file is read into it with a null
            // first argument.
            try {
                this.project = new SettingsDocument();
                this.project.loadFile(null, this.file);
            }
            catch (Exception exception) {
                ProjectManager.getLogger().error(strings[1] + this.file.getAbsolutePath());
                throw new WrappedException(exception);
            }
        }
        return this.project;
    }

    public void saveProject() {
        // Unloaded or clean documents are skipped, so calling this on every entry writes only the
        // changed ones.
        if (this.project != null && this.project.isDirty()) {
            try {
                this.project.save((com.lorrodor.shasta.compat.Task) null);
            }
            catch (Exception exception) {
                ProjectManager.getLogger().error(strings[0] + this.project.getName2(), exception);
                throw new WrappedException(exception);
            }
        }
    }

    public void closeProject() {
        if (this.project != null) {
            this.project.close();
            // Clearing the field makes the next getProject build a new document from the file.
            this.project = null;
        }
    }

    // XOR-decodes an embedded string constant
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 78;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * The project file on disk. compareTo compares it with ProjectManager's default file.
     */
    private File file;
    private SettingsDocument project;
    private String projectName;
}
