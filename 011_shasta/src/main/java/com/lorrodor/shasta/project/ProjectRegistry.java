/*
 * Keeps the list of known projects stored in a directory under the resource cache and looks them
 * up by name. The single instance is built at the end of the static block, after DIRECTORY,
 * FILE_NAME and FILE are set, because its constructor registers the workspace document type, scans
 * that directory and adds itself as an exit listener. Each file accepted by the workspace type
 * becomes a ProjectEntry, while the registry's own FILE is wrapped around the Project cached by
 * getCache. Entries are re-sorted after every load and add, and a TYPE_CHANGED event reloads all
 * of them.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ExitListener;
import com.lorrodor.shasta.app.StateChangedEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProjectRegistry implements ExitListener {
    public static final File DIRECTORY;
    public static final String FILE_NAME;
    public static final File FILE;
    private static final Logger logger;
    private static ProjectRegistry instance;
    /**
     * ProjectEntry objects kept sorted by their own natural ordering, since Collections.sort needs
     * them to be Comparable.
     */
    private LinkedList entries;
    /**
     * Project loaded from FILE; it is created on the first getCache call and reused afterwards.
     */
    private Project cache;
    private static String[] strings;

    public static ProjectRegistry getInstance() {
        return ProjectRegistry.instance;
    }

    /**
     * Runs from the static initializer, so DIRECTORY, FILE and FILE_NAME are already set when
     * loadEntries reads them.
     */
    private ProjectRegistry() {
        DocumentManager.getInstance().addDocumentType(DefaultWorkspace.INSTANCE);
        this.loadEntries();
        Application.getInstance().addExitListener(this);
    }

    public void onStateChanged(final StateChangedEvent event) {
        // Any other type code is ignored.
        if (event.getType() == StateChangedEvent.TYPE_CHANGED) {
            this.reloadAll();
        }
    }

    /**
     * Creates the directory when missing and, on first run, seeds FILE by copying the bundled
     * resource of the same name; a failed copy is only logged.
     */
    private void loadEntries() {
        if (!ProjectRegistry.DIRECTORY.exists()) {
            ProjectRegistry.DIRECTORY.mkdirs();
        }
        if (!ProjectRegistry.FILE.exists()) {
            InputStream resourceStream = null;
            try {
                resourceStream = ResourceManager.getInstance().getResourceStream(ProjectRegistry.strings[1] + ProjectRegistry.FILE_NAME);
                FileUtil.copyStreamToFile(resourceStream, ProjectRegistry.FILE);
            }
            catch (Exception ex) {
                ProjectRegistry.logger.error(ProjectRegistry.strings[2], ex);
            }
            finally {
                StreamUtils.closeInputQuietly(resourceStream);
            }
        }
        // Loads the cached project before the scan so that FILE's entry wraps that one shared
        // instance.
        this.getCache();
        this.entries = new LinkedList();
        final File[] files = ProjectRegistry.DIRECTORY.listFiles();
        for (int i = 0; i < files.length; ++i) {
            final File file = files[i];
            // FILE gets an entry built on the cached project rather than on the file; other
            // entries come only from regular files that the workspace type accepts, so
            // subdirectories are skipped.
            if (file.equals(ProjectRegistry.FILE)) {
                this.entries.add(new ProjectEntry(this.cache));
            }
            else if (file.isFile() && DefaultWorkspace.INSTANCE.matchesFile(file)) {
                this.entries.add(new ProjectEntry(file));
            }
        }
        Collections.sort(this.entries);
    }

    /**
     * Loads FILE lazily. cache is assigned before loadFile, so if loading throws the error is
     * logged and the partly loaded Project is still kept and returned, and the load is not
     * retried.
     */
    public Project getCache() {
        if (this.cache == null) {
            try {
                this.cache = new Project();
                this.cache.loadFile(null, ProjectRegistry.FILE);
            }
            catch (Exception ex) {
                ProjectRegistry.logger.error(ProjectRegistry.strings[0], ex);
            }
        }
        return this.cache;
    }

    /**
     * Adds an entry for an in-memory project and re-sorts; an existing entry with the same name is
     * not checked for.
     */
    public void addProject(final Project project) {
        this.entries.add(new ProjectEntry(project));
        Collections.sort(this.entries);
    }

    /**
     * Compares against the project name with its extension removed: a project named demo.xyz
     * removes the first entry named demo, and only that first match.
     */
    public void removeProject(final Project project) {
        final boolean verbose = Project.verbose;
        final String baseName = FileUtil.removeExtension(project.getName());
        final Iterator<ProjectEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getName().equals(baseName)) {
                iterator.remove();
                if (!verbose) {
                    return;
                }
            }
            if (verbose) {
                break;
            }
        }
    }

    /**
     * Builds a new list of names in sorted entry order, so changes to it do not affect the
     * registry.
     */
    public LinkedList getProjectNames() {
        final boolean verbose = Project.verbose;
        final LinkedList list = new LinkedList();
        final Iterator<ProjectEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final ProjectEntry entry = iterator.next();
            if (verbose) {
                return list;
            }
            list.add(entry.getName());
            if (verbose) {
                break;
            }
        }
        return list;
    }

    /**
     * Matching ignores case on Windows and is exact elsewhere; the first match in sorted order
     * wins, and null means no entry matched.
     */
    public Project findProject(final String name) {
        final boolean verbose = Project.verbose;
        final boolean windows = Platform.isWindows();
        final Iterator<ProjectEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final ProjectEntry entry = iterator.next();
            if (windows) {
                if (entry.getName().equalsIgnoreCase(name)) {
                    return entry.getProject();
                }
            }
            else if (entry.getName().equals(name)) {
                return entry.getProject();
            }
            if (verbose) {
                break;
            }
        }
        return null;
    }

    /**
     * Calls reload on each entry in sorted order.
     */
    public void reloadAll() {
        final boolean verbose = Project.verbose;
        final Iterator<ProjectEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            iterator.next().reload();
            if (verbose) {
                break;
            }
        }
    }

    static Logger getLogger() {
        return ProjectRegistry.logger;
    }

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(final char[] chars) {
        // Each char is XORed in place with key[i % 5] and the result is interned.
        final int[] key = { 124, 101, 93, 32, 20 };
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= key[i % key.length];
        }
        return new String(chars).intern();
    }

    static {
        // Order is required here: strings feeds DIRECTORY, FILE needs DIRECTORY and FILE_NAME, and
        // the instance comes last because its constructor uses all of them. Building FILE_NAME
        // also loads DefaultWorkspace and its INSTANCE.
        ProjectRegistry.strings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
        DIRECTORY = new File(ResourceCache.getInstance().getCacheDir(), ProjectRegistry.strings[3]);
        FILE_NAME = decodeString(toXorChars("")) + DefaultWorkspace.INSTANCE.getPrimaryExtension();
        FILE = new File(ProjectRegistry.DIRECTORY, ProjectRegistry.FILE_NAME);
        logger = LogManager.getLogger(decodeString(toXorChars("")));
        ProjectRegistry.instance = new ProjectRegistry();
    }
}
