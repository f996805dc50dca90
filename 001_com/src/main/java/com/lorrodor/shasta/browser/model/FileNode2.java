/*
 * Wraps a java.io.File as a tree node. It reports folder or file status, size and name straight
 * from the file, and picks icons and a label by whether the file is a directory. getChildren lists
 * a directory once and skips hidden entries and some names and extensions. It wraps each remaining
 * entry as an image node, a presentation node or a plain FileNode2, and caches the result in the
 * inherited children list. Labels and icons are looked up once through the resource manager when
 * the class loads and are shared by every instance.
 */
package com.lorrodor.shasta.browser.model;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.Settings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Node that represents a folder or file.
 */
public class FileNode2 extends TreeNode implements FileItem {
    /**
     * The wrapped file; every query below reads it live except the modification time.
     */
    protected File file;
    /**
     * Snapshot taken in the constructor, so later changes to the file on disk are not reflected
     * here.
     */
    protected Date modified;
    /**
     * Lower-cased extension cached by getExtension; null until it is first asked for.
     */
    protected String lowerName;
    private static final String DEFAULT_LABEL = QResourceManager.getInstance()
            .getString(fromXorChars(toXorChars("")));
    private static final String FOLDER_LABEL = QResourceManager.getInstance().getString(
            fromXorChars(toXorChars("")));
    private static final Icon FOLDER_ICON = QResourceManager.getInstance().getImage(
            fromXorChars(toXorChars("")));
    private static final Icon FILE_ICON = QResourceManager.getInstance().getImage(
            fromXorChars(toXorChars("")));
    /**
     * Names and extensions that getChildren compares entries against, picked by index.
     */
    private static final String[] names = new String[] { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")) };

    public FileNode2(File file) {
        this.file = file;
        // File.lastModified returns 0 when the file does not exist or cannot be read, which yields
        // the epoch date.
        modified = new Date(file.lastModified());
    }

    @Override
    public Icon getIcon() {
        // Directories share the class-wide folder icon; anything else falls back to what TreeNode
        // supplies.
        if (isFolder()) {
            return FOLDER_ICON;
        } else {
            return super.getIcon();
        }
    }

    @Override
    public Icon getOpenIcon() {
        // A folder in the open state gets FILE_ICON; non-folders defer to TreeNode.
        if (isFolder()) {
            return FILE_ICON;
        } else {
            return super.getOpenIcon();
        }
    }

    public Date getModified() {
        return modified;
    }

    public long getSize() {
        // File.length returns 0 for a missing file and is unspecified for a directory.
        return file.length();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public boolean isFolder() {
        return file.isDirectory();
    }
    
    public String getName() {
        return file.getName();
    }

    public String getLabel() {
        // A file gets its lower-cased extension, a space and the default label, so extension "png"
        // gives "png " followed by DEFAULT_LABEL; with no extension the label starts with a space.
        return isFolder() ? FOLDER_LABEL : getExtension() + " " + DEFAULT_LABEL;
    }

    public File getFile() {
        return file;
    }

    @Override
    public LinkedList getChildren() {
        // True when LoggerFactory.stopFlag is nonzero. It widens the listing: hidden entries are
        // kept, several name checks are skipped, and one entry can be added as more than one node
        // type.
        boolean consume = LoggerFactory.stopFlag != 0;

        // The listing is built only once; later calls return the cached list until children is
        // reset elsewhere.
        if (children == null) {
            children = new LinkedList();

            // A missing, non-directory or hidden target leaves the list empty.
            if ((file != null) && file.exists() && file.isDirectory() && !file.isHidden()) {
                String extension;

                for (File f : file.listFiles()) {
                    if (!f.isHidden() || consume) {
                        extension = FileUtils.getFileExtension(f);
                        // FileUtils may return null for a file without an extension; an empty
                        // string keeps the comparisons below from failing.
                        if (extension == null) {
                            extension = "";
                        }

                        // A matching entry is dropped. The checks against names at indices 0, 2
                        // and 4 and the extension at index 3 apply only when consume is false; the
                        // extension at index 1 always applies.
                        if (extension.endsWith("") || extension.equals(names[1])
                                || (extension.equals(names[3]) && !consume)
                                || (f.getName().equals(names[2]) && !consume)
                                || (f.getName().equals(names[4]) && !consume)
                                || (f.getName().equals(names[0]) && !consume)) {
                            continue;
                        } else if (Settings.imageType.accepts(f)) {
                            addChild(new ImageFileNode(f));
                            if (!consume) {
                                continue;
                            }
                        }

                        // Otherwise a file that DocumentManager has a handler for becomes a
                        // PresentationFileNode.
                        if (PresentationFileNode.isSupportedFile(f)) {
                            addChild(new PresentationFileNode(f));
                            if (!consume) {
                                continue;
                            }
                        }

                        // Anything left becomes a plain FileNode2; when consume is set, images and
                        // presentations reach here too and are added a second time.
                        addChild(new FileNode2(f));
                    }
                }
            }
        }

        return children;
    }

    /**
     * Computed on the first call and cached in lowerName, so an extension "PDF" yields "pdf" from
     * then on.
     */
    protected String getExtension() {
        if (lowerName == null) {
            String extension = FileUtils.getFileExtension(file);
            // files without an extension get an empty one, as in getChildren()
            lowerName = extension == null ? "" : extension.toLowerCase();
        }

        return lowerName;
    }

    /**
     * Flips the one character of a single-character string with a fixed value; any other length
     * comes back unchanged as a char array.
     */
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x4f;
        }
        return result;
    }

    private static String fromXorChars(char[] xorChars) {
        // XORs each character in place with one of five pad values chosen by position modulo 5, so
        // positions 0 and 5 share a pad; the result is interned.
        for (int i = 0, len = xorChars.length; i < len; i++) {
            int pad;
            switch (i % 5) {
                case 0:
                    pad = 0x08;
                    break;
                case 1:
                    pad = 0x59;
                    break;
                case 2:
                    pad = 0x23;
                    break;
                case 3:
                    pad = 0x35;
                    break;
                default:
                    pad = 0x4f;
                    break;
            }
            xorChars[i] ^= (char) pad;
        }
        return new String(xorChars).intern();
    }
}
