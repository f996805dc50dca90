package com.lorrodor.shasta.catalog;

import com.lorrodor.shasta.app.AppEventListener;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Manages the collection of all of the various catalogs
 * and the active one. It is a singleton.
 */
public class CatalogManager implements AppEventListener {

    private static final Logger LOG;
    private static CatalogManager INSTANCE;

    public static CatalogManager getInstance() {
        return INSTANCE;
    }

    // the directory under cache storage to write all catalogs.
    private File storageDir = new File(ResourceCache.getInstance().getDataDir(), strings[3]);

    // the directory used for backups of catalogs
    private File backupDir;

    // the active catalog
    private Catalog activeCatalog;

    // collection of all catalogs found in the storage directory
    private LinkedList catalogs;

    private CatalogManager() {
        if(!storageDir.exists()) storageDir.mkdirs();
        backupDir = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[3]);
        AppController.getInstance().addHandle(DefaultTemplate.INSTANCE);
        getActiveCatalog();
        BaseApplication.getInstance().addListener(this);
    }

    /**
     * If the state of the event is 1 then save all catalogs.
     */
    @Override
    public void onEvent(StateEvent event) {
        if(event.getState() == 1) {
            saveAll();
        }
    }

    /**
     * The directory that all xml files should be written.
     */
    public File getStorageDir() {
        return storageDir;
    }

    /**
     * The directory used for backups of catalogs.
     */
    public File getBackupDir() {
        return backupDir;
    }

    /**
     * Retrieves the active catalog, loading it on first use.
     * A catalog file that fails to load is deleted and loading is retried.
     */
    public Catalog getActiveCatalog() {

        if(activeCatalog == null) {
            String docName = strings[1] + DefaultTemplate.INSTANCE.getExtension2();
            File file = new File(storageDir, docName);
            if(!file.exists()) {
                File backup = new File(backupDir, docName);
                try {
                    FileUtils.copyFile(file, backup);
                } catch(Exception ex) {
                    LOG.error(strings[2] + docName, ex);
                }
            }
            InputStream in = null;
            try {
                activeCatalog = new Catalog();
                activeCatalog.loadFile(null, file);
            } catch(Exception ex) {
                LOG.error(strings[0], ex);
                StreamUtils.closeQuietly(in);
                file.delete();
                activeCatalog = null;
                return getActiveCatalog();
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        return activeCatalog;

    }

    /**
     * Returns the list of all catalogs in the storage directory,
     * including the active one. The list is loaded on first use
     * and sorted by name.
     */
    public LinkedList getCatalogs() {
        int counter = Catalog.tick;
        if(catalogs == null) {
            Catalog current = getActiveCatalog();
            File currentFile = current.getFile();
            catalogs = new LinkedList();
            File[] files = storageDir.listFiles();
            for(int i = 0; i < files.length; i++) {
                File file = files[i];
                if(file.isFile() && DefaultTemplate.INSTANCE.acceptsFile(file)) {
                    if(!currentFile.equals(file)) {
                        try {
                            Catalog catalog = new Catalog();
                            catalog.loadFile(null, file);
                            catalogs.add(catalog);
                        } catch(Exception ex) {
                            LOG.error(strings[4] + file.getAbsolutePath());
                            throw new WrappedException(ex);
                        }
                    }
                }
                if(counter != 0)
                    break;
            }
            catalogs.addFirst(current);
            Collections.sort(catalogs, new NameComparator());
        }
        return catalogs;
    }

    /**
     * Returns the catalog with the given name.
     * Returns null if not found.
     * Must account for case insensitive OS.
     */
    public Catalog findCatalog(String name) {
        int counter = Catalog.tick;
        boolean isIgnoreCase = QSystemUtilities.isWindows();
        Iterator i = getCatalogs().iterator();
        while(i.hasNext()) {
            Catalog catalog = (Catalog) i.next();
            if(isIgnoreCase) {
                if(catalog.getName().equalsIgnoreCase(name)) {
                    return catalog;
                }
            } else {
                if(catalog.getName().equals(name)) {
                    return catalog;
                }
            }
            if(counter != 0)
                break;
        }
        return null;
    }

    public void addCatalog(Catalog catalog) {
        getCatalogs();
        catalogs.add(catalog);
        Collections.sort(catalogs, new NameComparator());
    }

    public void removeCatalog(Catalog catalog) {
        getCatalogs();
        catalogs.remove(catalog);
    }

    /**
     * Saves each loaded catalog that is locked.
     */
    public void saveAll() {
        int counter = Catalog.tick;
        if(catalogs == null)
            return;

        Iterator i = catalogs.iterator();
        do {
            if(!i.hasNext())
                break;
            Catalog catalog = (Catalog) i.next();
            if(catalog.isLoaded()) try {
                catalog.save((com.lorrodor.shasta.compat.Task) null);
            } catch(Exception ex) {
                LOG.error(strings[5] + catalog.getName(), ex);
                throw new WrappedException(ex);
            }
            if(counter != 0)
                break;
        } while(true);
    }

    /**
     * For sorting on the name of a catalog
     */
    private static class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Catalog e1 = (Catalog) o1;
            Catalog e2 = (Catalog) o2;
            return e1.getName().compareToIgnoreCase(e2.getName());
        }
    }

    private final static String strings[] = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
    };

    static {
        LOG = LoggerFactory.getLogger(decodeString(toChars("")));
        INSTANCE = new CatalogManager();
    }

    // strings are stored XOR-encoded; a single character gets an extra XOR
    private static char[] toChars(String row) {
        char[] chars = row.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, max = chars.length; (max = max) > i; i++) {
            char current = chars[i];
            char xor;
            switch(i % 5) {
                case 0:
                    xor = 73;
                    break;
                case 1:
                    xor = 98;
                    break;
                case 2:
                    xor = 37;
                    break;
                case 3:
                    xor = 100;
                    break;
                default:
                    xor = 106;
                    break;
            }
            current = (char) (current ^ xor);
            chars[i] = current;
        }
        return String.valueOf(chars).intern();
    }

}
