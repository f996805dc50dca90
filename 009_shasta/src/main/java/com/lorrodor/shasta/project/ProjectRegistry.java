/*
 * Keeps the registry of projects stored in a data directory: the current project and a lazily
 * built, name-sorted list of the other accepted files there, with the current one added. The
 * single instance is made during class initialisation. Its constructor creates the directory,
 * registers the project document type, loads the current project and listens for application mode
 * changes. Lookups and edits go through getEntries, which builds the list on first use, and
 * saveAll writes back loaded entries when the mode switches to 1.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProjectRegistry implements ChangeListener2 {
    private static final Logger LOG;
    private static ProjectRegistry INSTANCE;
    
    /**
     * Declared before the static block so these texts exist when the instance is built, since its
     * directory field reads index 1. The other indexes are: 0 entry load failure, 2 save failure,
     * 3 resource prefix of the bundled current file, 4 copy failure, 5 copy notice, 6 current load
     * failure, 7 base name of the current file.
     */
    private static String[] messages = new String[] {
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")) };
    
    static {
        // The logger is assigned before the instance is created, because the constructor can log
        // through loadCurrent.
        LOG = LogManager.getLogger(decodeChars(toKeyChars("")));
        INSTANCE = new ProjectRegistry();
    }
    
    public static ProjectRegistry getInstance() {
        return INSTANCE;
    }
    
    /**
     * Subdirectory of the cache data directory that holds the project files.
     */
    private File directory = new File(ResourceCache.getInstance().getDataDir(), messages[1]);
    
    /**
     * Cached current project; loadCurrent fills it once and returns the same object afterwards.
     */
    private Project current;
    
    /**
     * Null until getEntries first runs; saveAll does nothing while it is still null.
     */
    private LinkedList entries;
    
    private ProjectRegistry() {
        if(!directory.exists()) {
            directory.mkdirs();
        }
        DocumentManager.getInstance().addHandler(ProjectType.INSTANCE);
        loadCurrent();
        Application.getInstance().addListener(this);
    }
    
    public void modeChanged(ModeEvent event) {
        // Only mode 1 triggers saving; every other mode is ignored.
        if(event.getMode() == 1) {
            saveAll();
        }
    }
    
    public File getDirectory() {
        return directory;
    }
    
    public Project loadCurrent() {
        if(current == null) {
            // The file name is the fixed base name followed by the project type's extension.
            String curName = messages[7] +
                    ProjectType.INSTANCE.getExtension2();
            File curFile = new File(directory, curName);
            // When the file is missing, it is copied from a bundled resource of the same name; a
            // failed copy is only logged, and loading is still attempted.
            if(!curFile.exists()) {
                InputStream in = null;
                try {
                    in = ResourceManager.getInstance().openStream(
                            messages[3] + curName);
                    LOG.info(messages[5] + curName);
                    FileUtil.copyStreamToFile(in, curFile);
                } catch(Exception e) {
                    LOG.error(messages[4] + curName, e);
                } finally {
                    StreamUtils.closeQuietly(in);
                }
            }
            
            InputStream in = null;
            try {
                // current is assigned before loadFile, so a load that throws still leaves a
                // non-null project that is cached and returned.
                current = new Project();
                current.loadFile(null, curFile);
            } catch(Exception e) {
                LOG.error(messages[6], e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        return current;
    }
    
    public LinkedList getEntries() {
        final int counterValue = Project.counter;
        
        if(entries == null) {
            // Loading current first lets the scan skip its file and add that same object, so the
            // current project appears once.
            Project current = loadCurrent();
            File currentFile = current.getFile();
            entries = new LinkedList();
            File[] files = directory.listFiles();
            int i = 0;
            while(true) {
                if(i < files.length) {
                    File file = files[i];
                    if(counterValue != 0) {
                        break;
                    }
                    // Only plain files that the project type accepts are loaded; subdirectories
                    // and other files are ignored.
                    if(file.isFile()) {
                        if(ProjectType.INSTANCE.acceptsFile(file)) {
                            if(!currentFile.equals(file)) {
                                try {
                                    Project entry = new Project();
                                    entry.loadFile(null, file);
                                    entries.add(entry);
                                } catch(Exception e) {
                                    LOG.error(messages[0] +
                                            file.getAbsolutePath());
                                    throw new WrappedException(e);
                                }
                            }
                        }
                    }
                    i++;
                    if(counterValue == 0) {
                        continue;
                    }
                }
                // The current project is put first, but the sort below then places it by name like
                // any other entry.
                entries.addFirst(current);
                break;
            }
            Collections.sort(entries, new NameComparator(null));
        }
        return entries;
    }
    
    public LinkedList<String> getProjectNames() {
        LinkedList<String> names = new LinkedList<String>();
        // Names come out in the sorted entry order.
        for(Iterator i = getEntries().iterator(); i.hasNext();) {
            names.add(((Project)i.next()).getName());
        }
        return names;
    }
    
    public Project findByName(String name) {
        final int counterValue = Project.counter;
        
        // Names compare ignoring case on Windows and exactly elsewhere; the first match in sorted
        // order wins, and null is returned when none matches.
        boolean windows = PlatformUtils.isWindows();
        for(Iterator i = getEntries().iterator(); i.hasNext();) {
            Project entry = (Project)i.next();
            if(windows) {
                if(entry.getName().equalsIgnoreCase(name)) {
                    return entry;
                }
            } else {
                if(entry.getName().equals(name)) {
                    return entry;
                }
            }
            if(counterValue != 0) {
                return null;
            }
        }
        return null;
    }
    
    public void addEntry(Project entry) {
        // Makes sure the lazily built list exists before adding to it; resorting keeps the name
        // order.
        getEntries();
        entries.add(entry);
        Collections.sort(entries, new NameComparator(null));
    }
    
    public void removeEntry(Project entry) {
        // Builds the list first, if needed, so the removal applies to it.
        getEntries();
        entries.remove(entry);
    }
    
    public void saveAll() {
        final int counterValue = Project.counter;
        
        if(entries == null) {
            return;
        }
        for(Iterator i = entries.iterator(); i.hasNext();) {
            Project entry = (Project)i.next();
            // Only loaded entries are saved; the first failure is logged and rethrown wrapped,
            // which stops the remaining saves.
            if(entry.isLoaded()) {
                try {
                    entry.save((com.lorrodor.shasta.compat.Task) null);
                } catch(Exception e) {
                    LOG.error(messages[2] + entry.getName(), e);
                    throw new WrappedException(e);
                }
            }
            if(counterValue != 0) {
                break;
            }
        }
    }
    
    // First stage of decoding an encoded string literal.
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input is changed at this stage.
        if(chars.length == 1) {
            chars[0] ^= 'y';
        }
        return chars;
    }
    
    // Second stage: XOR with a repeating five-character key.
    private static String decodeChars(char[] chars) {
        int length = chars.length, i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    '2', '\022', '\033', '.', 'y' })[i % 5];
        }
        return new String(chars).intern();
    }
    
}
