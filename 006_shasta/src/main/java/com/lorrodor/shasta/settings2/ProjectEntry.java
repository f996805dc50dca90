/*
 * Holds one project file for the manager's project list, with a display name taken from the file's
 * base name and an options model that is loaded from the file on first request. Entries sort with
 * the manager's default project file first and the rest by name, ignoring case. The manager's
 * saveAll calls saveIfModified and then close on each entry. Load and save failures are logged and
 * rethrown wrapped.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

/**
 * Entry of the ProjectManager's project list: a project file, its name and
 * its OptionsModel, which is loaded when first needed.
 */
class ProjectEntry implements Comparable {

    /**
     * Log message prefixes: index 0 for load failures, index 1 for save failures.
     */
    private static final String[] strings = {
            decode(""),
            decode("")
    };

    private String name;

    private File file;

    private OptionsModel project;

    /**
     * With no model yet, the first getProject call loads it from this file.
     */
    public ProjectEntry(File file) {
        this.file = file;
        project = null;
    }

    /**
     * Used when the model is already in memory, so getProject does not load it again.
     */
    public ProjectEntry(File file, OptionsModel project) {
        this.file = file;
        this.project = project;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        // The name is cached on first use; setName replaces it without touching the file.
        if (name == null)
            name = FileUtils.getBaseName(file);
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    @Override
    public int compareTo(Object o) {
        ProjectEntry other = (ProjectEntry) o;
        // The default file is checked before names, so it sorts ahead of other entries; for
        // example, "alpha" sorts before "Beta".
        if (file.equals(ProjectManager.getDefaultFile()))
            return -1;
        if (other.file.equals(ProjectManager.getDefaultFile()))
            return 1;
        return getName().compareToIgnoreCase(other.getName());
    }

    public OptionsModel getProject() {
        if (project == null) {
            try {
                project = new OptionsModel();
                project.loadFile(null, file);
            }
            catch (Exception e) {
                ProjectManager.getLog().error(strings[0] + file.getAbsolutePath());
                throw new WrappedException(e);
            }
        }
        return project;
    }

    public void saveIfModified() {
        if (project != null && project.isReadOnly()) {
            try {
                project.save((com.lorrodor.shasta.compat.Task) null);
            }
            catch (Exception e) {
                ProjectManager.getLog().error(strings[1] + project.getName2(), e);
                throw new WrappedException(e);
            }
        }
    }

    public void close() {
        if (project != null) {
            project.close();
            // Dropping the model makes the next getProject reload it from disk.
            project = null;
        }
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String text) {
        // XORs each character with a key that repeats every five positions, so applying it twice
        // restores the input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
