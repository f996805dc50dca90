/*
 * A singleton, built in the static block, that manages page-set documents stored as files in a
 * cache directory. The constructor creates that directory, registers the page format with the
 * document manager, loads the current page set and subscribes to application mode changes.
 * getCurrentPage lazily loads one fixed-name file, and listPages lazily builds a sorted list of
 * every other accepted file plus the current page. findPage, addPage and removePage all work on
 * that one cached list, and saveModified writes back its loaded entries when the application
 * reports mode 1.
 */
package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class PageCache implements ChangeListener2 {
    private static final Logger logger;
    private static PageCache instance;
    private File cacheDir;
    private File secondaryDir;
    private PageSet currentPage;
    private LinkedList pageList;

    public static PageCache getInstance() {
        return instance;
    }

    private PageCache() {
        // The cache directory is a subdirectory, named by strings[4], of the resource cache's data
        // directory; it is created on first use.
        this.cacheDir = new File(ResourceCache.getInstance().getDataDir(), strings[4]);
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }

        // Same subdirectory name, but under the default data directory; it is only referred to
        // when the current page file is missing.
        this.secondaryDir = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[4]);
        // The format is registered as a handler before the first page set is loaded below.
        DocumentManager.getInstance().addHandler(PageFormat2.INSTANCE);
        this.getCurrentPage();
        // Subscribing last means modeChanged cannot reach this object before its fields are set.
        Application.getInstance().addListener(this);
    }

    @Override
    public void modeChanged(ModeEvent event) {
        // Only mode 1 triggers a save; every other mode is ignored.
        if (event.getMode() == 1) {
            this.saveModified();
        }

    }

    public File getCacheDir() {
        return this.cacheDir;
    }

    public File getSecondaryDir() {
        return this.secondaryDir;
    }

    public PageSet getCurrentPage() {
        if (this.currentPage == null) {
            // The current page file has a fixed base name plus the page-set extension, so there is
            // one per cache directory.
            String fileName = strings[2] + PageFormat2.INSTANCE.getExtension2();
            File pageFile = new File(this.cacheDir, fileName);
            if (!pageFile.exists()) {
                // When the file is absent, FileUtils.copyFile is called with it and its namesake
                // in the secondary directory; a failure is only logged and loading still goes
                // ahead.
                File secondaryFile = new File(this.secondaryDir, fileName);

                try {
                    FileUtils.copyFile(pageFile, secondaryFile);
                } catch (Exception e) {
                    logger.error(strings[1] + fileName, e);
                }
            }

            InputStream in = null;

            try {
                this.currentPage = new PageSet();
                this.currentPage.loadFile(null, pageFile);
            } catch (Exception e) {
                // On a load failure the file is deleted, the field reset and the method called
                // again, so the retry goes back through the missing-file branch.
                logger.error(strings[3], e);
                StreamUtils.closeQuietly(in);
                pageFile.delete();
                this.currentPage = null;
                return this.getCurrentPage();
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }

        return this.currentPage;
    }

    public LinkedList listPages() {
        boolean v = (PageSet.hitCount != 0);
        if (this.pageList == null) {
            PageSet current = this.getCurrentPage();
            File currentFile = current.getFile();
            // The list is cached in the field, so the directory is scanned only on the first call.
            this.pageList = new LinkedList();
            File[] list = this.cacheDir.listFiles();
            int i = 0;

            while(true) {
                if (i < list.length) {
                    File file = list[i];
                    if (v) {
                        break;
                    }

                    // Subdirectories, files the page format rejects, and the current page's own
                    // file are skipped, so the current page is never loaded twice.
                    if (file.isFile() && PageFormat2.INSTANCE.acceptsFile(file) && !currentFile.equals(file)) {
                        try {
                            PageSet pageSet = new PageSet();
                            pageSet.loadFile(null, file);
                            this.pageList.add(pageSet);
                        } catch (Exception e) {
                            // One unreadable file aborts the whole listing by rethrowing its
                            // exception wrapped.
                            logger.error(strings[0] + file.getAbsolutePath());
                            throw new WrappedException(e);
                        }
                    }

                    ++i;
                    if (!v) {
                        continue;
                    }
                }

                // The current page is added separately; the sort below decides where it ends up.
                this.pageList.addFirst(current);
                break;
            }

            Collections.sort(this.pageList, new PageComparator());
        }

        // Callers get the cached list itself, and addPage and removePage change that same list.
        return this.pageList;
    }

    public PageSet findPage(String pageName) {
        boolean v = (PageSet.hitCount != 0);
        LinkedList pageList = this.listPages();
        // Names match case-insensitively on Windows and exactly elsewhere; the first match in
        // sorted order wins, and null means no match.
        boolean caseSensitive = !QSystemUtilities.isWindows();
        Iterator it = pageList.iterator();

        while(it.hasNext()) {
            PageSet page = (PageSet)it.next();
            if (caseSensitive) {
                if (page.getName2().equals(pageName)) {
                    return page;
                }
            } else if (page.getName2().equalsIgnoreCase(pageName)) {
                return page;
            }

            if (v) {
                break;
            }
        }

        return null;
    }

    public void addPage(PageSet page) {
        // Called only to make sure the cached list exists before it is changed.
        this.listPages();
        this.pageList.add(page);
        // Re-sorting after the append keeps the list in comparator order.
        Collections.sort(this.pageList, new PageComparator());
    }

    public void removePage(PageSet page) {
        this.listPages();
        // Only the list entry is dropped; no file is touched here.
        this.pageList.remove(page);
    }

    public void saveModified() {
        boolean v = (PageSet.hitCount != 0);
        // If the list was never built nothing is saved, not even the current page, since it enters
        // the list only through listPages.
        if (this.pageList != null) {
            Iterator it = this.pageList.iterator();

            while(it.hasNext()) {
                PageSet page = (PageSet)it.next();
                // Unloaded entries are skipped; a failed save rethrows and stops the loop, so
                // later pages are not saved.
                if (page.isLoaded()) {
                    try {
                        page.save((com.lorrodor.shasta.compat.Task) null);
                    } catch (Exception e) {
                        logger.error(strings[5] + page.getName2(), e);
                        throw new WrappedException(e);
                    }
                }

                if (v) {
                    break;
                }
            }

        }
    }

    private static final String[] strings;

    static {
        strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        };
        logger = DebugLog.getLogger(xorDecode(toXorChars("")));
        // The instance is created last because its constructor reads strings and logger.
        instance = new PageCache();
    }

    // First step of decoding the encoded string constants.
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        // Only a one-character input gets an extra XOR with 127 on its single character; longer
        // inputs pass through unchanged.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 127);
        }
        return chars;
    }

    // Second step: XOR each char with a repeating five-char key.
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            // The key position is i % 5, so characters 0, 5, 10 and so on all use 's'.
            switch(i % 5) {
            case 0:
                chars[i] ^= 's';
                break;
            case 1:
                chars[i] ^= '9';
                break;
            case 2:
                chars[i] ^= '!';
                break;
            case 3:
                chars[i] ^= 's';
                break;
            case 4:
                chars[i] ^= 127;
            }
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(chars)).intern();
    }
}
