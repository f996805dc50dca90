package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.cache3.ContentCache;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class PageCache implements ChangeListener2 {

    private final static Logger LOG;
    private static PageCache instance;

    private File cacheDir = new File(ContentCache.getInstance().getBaseDir(), strings[1]);
    private File backupDir;

    private PageSet index;
    private LinkedList entries;

    private final static String[] strings;

    public static PageCache getInstance() {
        return instance;
    }

    private PageCache() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        backupDir = new File(ContentCache.getInstance().getExternalDir(), strings[1]);

        DocumentManager.getInstance().addFileHandler(DefaultPageType.DEFAULT);
        loadIndex();

        Application app = Application.getInstance();
        app.addListener(this);
    }

    @Override
    public void onChange(ModeEvent event) {
        if(event.getMode() == 1) {
            saveModifiedEntries();
        }
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public File getBackupDir() {
        return backupDir;
    }

    public PageSet loadIndex() {
        if(index == null) {
            String name = strings[4] + DefaultPageType.DEFAULT.getName();
            File f = new File(cacheDir, name);
            if(f.exists() == false) {
                File p = new File(backupDir, name);
                try {
                    FileUtils.copyFile(f, p);
                } catch(Exception e) {
                    LOG.error(strings[3] + name, e);
                }
            }
            InputStream in = null;
            try {
                index = new PageSet();
                index.loadFile(null, f);
            } catch(Exception e) {
                LOG.error(strings[5], e);
                StreamUtils.closeQuietly(in);
                f.delete();
                index = null;
                return loadIndex();
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        return index;
    }

    public LinkedList listEntries() {
        int hits = PageSet.hitCount;
        if(entries == null) {
            PageSet index = loadIndex();
            File indexFile = index.getFile();
            entries = new LinkedList();
            File[] files = cacheDir.listFiles();
            for(int i = 0; i < files.length; i++) {
                File f = files[i];
                if(hits != 0) {
                    break;
                }
                if(f.isFile() && DefaultPageType.DEFAULT.matchesFile(f)) {
                    if(!indexFile.equals(f)) {
                        try {
                            PageSet entry = new PageSet();
                            entry.loadFile(null, f);
                            entries.add(entry);
                        } catch(Exception e) {
                            LOG.error(strings[0] + f.getAbsolutePath());
                            throw new WrappedException(e);
                        }
                    }
                }
            }
            entries.addFirst(index);
            Collections.sort(entries, new PageComparator());
        }
        return entries;
    }

    public PageSet findEntry(String path) {
        int hits = PageSet.hitCount;
        boolean windows = QSystemUtilities.isWindows();
        for (Iterator iterator = listEntries().iterator(); iterator.hasNext();) {
            PageSet entry = (PageSet) iterator.next();
            if(windows) {
                if(entry.getKey().equalsIgnoreCase(path)) {
                    return entry;
                }
            } else {
                if(entry.getKey().equals(path)) {
                    return entry;
                }
            }
            if(hits != 0) {
                break;
            }
        }
        return null;
    }

    public void addEntry(PageSet entry) {
        listEntries();
        entries.add(entry);
        Collections.sort(entries, new PageComparator());
    }

    public void removeEntry(PageSet entry) {
        listEntries();
        entries.remove(entry);
    }

    public void saveModifiedEntries() {
        int hits = PageSet.hitCount;
        if(entries == null) {
            return;
        }
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            PageSet entry = (PageSet) iterator.next();
            if (entry.isModified()) {
                try {
                    entry.saveFile((ProgressTask) null);
                } catch(Exception e) {
                    LOG.error(strings[2] + entry.getKey(), e);
                    throw new WrappedException(e);
                }
            }
            if(hits != 0) {
                break;
            }
        }
    }

    static {
        strings = new String[6];
        String[] s = strings;
        int i = 0;
        for (String a : new String[]{"", "", "", "", "", ""}) {
            s[i] = xorToString(toXorChars(a));
            i++;
        }

        LOG = LogUtil.getLogger(xorToString(toXorChars("")));
        instance = new PageCache();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 73;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5==0 ? '-' : i % 5==1 ? '#' : i % 5==2 ? '^' : i % 5==3 ? '\u0003' : 'I'));
        }
        return new String(chars).intern();
    }

}
