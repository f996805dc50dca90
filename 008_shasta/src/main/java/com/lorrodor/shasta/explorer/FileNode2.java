/*
 * Adapts a QFileInfo record into a tree node so the explorer can show a file or folder with its
 * title, description, icons and extra metadata. Folder types 3, 5 and 6 get fixed localized names
 * and titles that are loaded once in the static initializer. Every other node falls back to the
 * record's own fields. Checked-out state decides the icon, the local File path, and whether the
 * owner matches the enclosing RepositoryNode's user. The thumbnail and the local File are built
 * lazily, and setFileInfo clears both when it swaps the record. Date, author, width, height,
 * rating and thumbnail are read from the record's attribute table using keys held in the strings
 * array.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletInfo;
import com.lorrodor.shasta.filetree.ViewletProperties;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.DefaultTransition;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.soap.util.mime.ByteArrayDataSource;

/**
 * Tree node representing a file or folder described by a QFileInfo.
 */
@SuppressWarnings({
    "unchecked"
})
public class FileNode2
extends ExpandableNode
implements ViewletProperties, ViewletInfo {

    // Localized names and titles are resolved once when the class loads. getTitle and
    // getDescription return them for folder types 3, 5 and 6, and getDescription uses defaultTitle
    // for any other folder type.
    private static final String projectName;
    private static final String projectTitle;
    private static final String typeFiveName;
    private static final String typeFiveTitle;
    private static final String typeSixName;
    private static final String typeSixTitle;
    private static final String defaultTitle;

    /** icons */
    private static final Icon missingIcon;
    private static final Icon missingLargeIcon;
    // These icons are for checked-out files; getSmallIcon and getLargeIcon choose between them and
    // the missing variants.
    private static final Icon checkedOutIcon;
    private static final Icon checkedOutLargeIcon;
    // These icons are for files that are not checked out. They come from
    // DefaultTransition.instance rather than the resource manager.
    private static final Icon fileIcon;
    private static final Icon fileLargeIcon;

    // Every getter reads from this record. Replacing it through setFileInfo also drops the two
    // caches below.
    private QFileInfo fileInfo;
    // The decoded thumbnail is built on the first successful getIcon call and kept until
    // setFileInfo.
    private Icon thumbnail;
    // The local checked-out path is built on the first getFile call while published and is reused
    // afterwards.
    private File localFile;

    // Indexes 0 to 4 and 10 are lookup keys into the attribute Hashtable. Indexes 5 to 9 are text
    // fragments appended by appendTree.
    private static final String[] strings;
    static {
        // Each entry passes through toXorChars and then fromXorChars, which rebuild the text
        // character by character before interning it.
        strings = new String[] {
                /*  0 */ fromXorChars(toXorChars("")),
                /*  1 */ fromXorChars(toXorChars("")),
                /*  2 */ fromXorChars(toXorChars("")),
                /*  3 */ fromXorChars(toXorChars("")),
                /*  4 */ fromXorChars(toXorChars("")),
                /*  5 */ fromXorChars(toXorChars("")),
                /*  6 */ fromXorChars(toXorChars("")),
                /*  7 */ fromXorChars(toXorChars("")),
                /*  8 */ fromXorChars(toXorChars("")),
                /*  9 */ fromXorChars(toXorChars("")),
                /* 10 */ fromXorChars(toXorChars("")),
        };

        // All fields here are final and must each be assigned exactly once in this block. Any
        // exception thrown by a lookup surfaces as ExceptionInInitializerError on first use of the
        // class.
        projectName = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        projectTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        typeFiveName = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        typeFiveTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        typeSixName = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        typeSixTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        defaultTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        missingIcon = QResourceManager.getInstance().getImage(fromXorChars(toXorChars("")));
        missingLargeIcon = QResourceManager.getInstance().getImage(fromXorChars(toXorChars("")));
        checkedOutIcon = QResourceManager.getInstance().getImage(fromXorChars(toXorChars("")));
        checkedOutLargeIcon = QResourceManager.getInstance().getImage(fromXorChars(toXorChars("")));

        fileIcon = DefaultTransition.instance.getIcon();
        fileLargeIcon = DefaultTransition.instance.getLargeIcon();
    }


    // Starts with an empty QFileInfo, so fileInfo is never null before setFileInfo is called.
    public FileNode2() {
        fileInfo = new QFileInfo();

    }

    // Keeps the given record as it is. A null item makes every getter that reads fileInfo throw
    // NullPointerException.
    public FileNode2(QFileInfo item) {
        fileInfo = item;
    }

    // Two nodes are equal when their QFileInfo records are equal, regardless of the cached
    // thumbnail, the local file or tree position.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileNode2)) {
            return false;
        }

        FileNode2 qfi = (FileNode2)obj;

        return fileInfo.equals(qfi.getFileInfo());
    }

    public QFileInfo getFileInfo() {
        return fileInfo;
    }

    // Clearing both caches stops the icon and path of the previous record from being returned for
    // the new one.
    public void setFileInfo(QFileInfo item) {
        fileInfo = item;
        thumbnail = null;
        localFile = null;
    }


    /*
     * BaseNode Overrides
     */
    /**
     * Return the "name" of this item.
     */
    @Override
    public String getTitle() {
        // Only folder types 3, 5 and 6 get a fixed name. Other folders and all files show the
        // record's name; for example, a folder of type 2 returns fileInfo.getName().
        if (isFolder()) {
            switch (fileInfo.getFolderType()) {
                case 3: return projectName;
                case 5: return typeFiveName;
                case 6: return typeSixName;
            }
        }

        return fileInfo.getName();
    }

    /**
     * Return the "2nd level name" of this file node item if such name is
     * defined.
     */
    @Override
    public String getDescription() {
        // Unlike getTitle, every folder gets a fixed description: type 3 gives projectTitle and
        // type 1 gives defaultTitle. Files return the record's title.
        if (isFolder()) {
            switch (fileInfo.getFolderType()) {
                case 3: return projectTitle;
                case 5: return typeFiveTitle;
                case 6: return typeSixTitle;
                default: return defaultTitle;
            }
        }
        return fileInfo.getTitle();
    }

    /** Return true if this node can be opened like a file. */
    @Override
    public boolean isViewable() {
        return !isFolder();
    }

    /** Return true if this node can be expanded like a folder. */
    @Override
    public boolean isFolder() {
        return fileInfo.isFolder();
    }

    /** Return the open icon representing this node. */
    @Override
    public Icon getSmallIcon() {
        // Folders get openIcon from the superclass, and files not checked out get fileIcon.
        // Checked-out files get checkedOutIcon, except when hidden (checked out by the repository
        // user) and the local copy does not exist, which gives missingIcon.
        if (isFolder()) {
            // special open icon for folders
            return openIcon;
        }
        if (isPublished()) {
            if (isHidden()) {
                if (getFile() == null ||
                    !getFile().exists()) {
                    return missingIcon;
                } else {
                    return checkedOutIcon;
                }
            } else {
                return checkedOutIcon;
            }
        } else {
            return fileIcon;
        }
    }

    /** Return the closed_state icon representing this node. */
    @Override
    public Icon getLargeIcon() {
        // Follows the same decision as getSmallIcon with the large icon set, except that folders
        // get closedIcon.
        if (isFolder()) {
            // special closed icon for folders
            return closedIcon;
        }
        if (isPublished()) {
            if (isHidden()) {
                if (getFile() == null ||
                    !getFile().exists()) {
                    return missingLargeIcon;
                } else {
                    return checkedOutLargeIcon;
                }
            } else {
                return checkedOutLargeIcon;
            }
        } else {
            return fileLargeIcon;
        }
    }

    /** Return the thumbnail stored in the file attributes, if any. */
    @Override
    public Icon getIcon() {
        if (thumbnail != null) {
            return thumbnail;
        }
        // The thumbnail DataHandler is stored under key strings[10]. No attribute table or no
        // entry yields null, and a null result is not cached, so each later call repeats the
        // lookup.
        Hashtable attrs = fileInfo.getAttributes();
        if ( attrs == null ) {
            return null;
        }
        DataHandler dh;
        dh = (DataHandler)attrs.get(strings[10]);

        if ( dh == null ) {
            return null;
        }

        // create an icon from the return val
        try {
            // Copies the handler's stream into a byte array through ByteArrayDataSource and builds
            // an ImageIcon from those bytes. On IOException the stack trace is printed and
            // thumbnail stays null, so the next call tries again.
            DataSource activationStream;
            activationStream = dh.getDataSource();
            ByteArrayDataSource ds;
            ds = new ByteArrayDataSource(activationStream.getInputStream(),
                                         dh.getContentType());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ds.writeTo(baos);

            thumbnail = new ImageIcon(baos.toByteArray());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return thumbnail;
    }


    /*
     * ExpandableNode Overrides
     */
    /**
     * Create the child node belonging to the given enclosing node.
     */
    @Override
    protected ReloadAction createChild(RepositoryNode enclosingNode) {
         // Children are FileNode instances bound to this node and to the given enclosing
         // repository node.
         return new FileNode(this, enclosingNode);
    }


    /** Return the most recent modified date of the content */
    @Override
    public Date getDate() {
        return fileInfo.getModifiedDate();
    }

    /** Return the size in bytes of this item's content */
    @Override
    public long getSize() {
        // The record stores kilobytes, scaled here by 1000 rather than 1024. A record of 12 KB
        // therefore reports 12000 bytes, and anything below one KB is lost.
        return (fileInfo.getSizeKb() * 1000);
    }


    /**
     * Return the local checked-out copy of this file, or null if it is not
     * checked out.
     */
    @Override
    public File getFile() {
        // The path joins the record's checked-out directory with getTitle() and is computed only
        // once. If the record is changed in place without setFileInfo, the cached path keeps the
        // old value.
        if (isPublished()) {
            if (localFile == null) {
                localFile = new File(fileInfo.getCheckedOutDir(),
                                     getTitle());
            }
            return localFile;
        } else {
            return null;
        }
    }


    @Override
    public int getSlideCount() {
        // The slide-count slot carries the record's id, which appendTree prints as the node's
        // leading number.
        return fileInfo.getId();
    }

    @Override
    public int getViewCount() {
        // The view-count slot carries the record's version number.
        return fileInfo.getVersion();
    }

    @Override
    public boolean isPublished() {
        // Published here means checked out in the record. This gates getFile, isHidden and the
        // icon choice.
        return fileInfo.isCheckedOut();
    }

    @Override
    public boolean isHidden() {
        // Hidden means checked out by the same user configured on the enclosing repository node.
        // The match is exact and case-sensitive, and a null on either side gives false. A
        // published node must sit under a RepositoryNode, because the result of getRepositoryNode
        // is dereferenced.
        if (isPublished()) {
            String s1 = getOwner();
            String s2 = getRepositoryNode().getRepositoryUser();
            return (s1 != null && s2 != null && s1.equals(s2));
        }
        return false;
    }

    /** Return true if this is a project folder (folder type 2 or 3). */
    @Override
    public boolean isLocked() {
        // Files are never locked. Among folders, only types 2 and 3 count as locked.
        if (isFolder()) {
            int type = fileInfo.getFolderType();
            if (type == 2) {
                return true;
            }
            if (type == 3) {
                return true;
            }
        }
        return false;
    }

    /** Return who has this file checked out */
    @Override
    public String getOwner() {
        return fileInfo.getCheckedOutTo();
    }

    /** Return the date this file was checked out */
    @Override
    public Date getCreated() {
        return fileInfo.getCheckedOutDate();
    }

    /** Return the item description */
    @Override
    public String getTitle3() {
        return fileInfo.getDescription();
    }


    /** Return the date associated with this object. */
    @Override
    public Date getDate2() {
        // Any value stored under strings[0] must be a Date, or the cast throws ClassCastException.
        // Null is returned when there is no attribute table or no entry.
        Date date = null;
        Hashtable attrs = fileInfo.getAttributes();
        if ( attrs != null ) {
            date = (Date) attrs.get(strings[0]);
        }
        return date;
    }

    /** Return the string associated with this object. */
    @Override
    public String getAuthor() {
        // Any value stored under strings[3] must be a String. Null means the attribute table or
        // the entry is absent.
        String s = null;
        Hashtable attrs = fileInfo.getAttributes();
        if ( attrs != null ) {
            s = (String) attrs.get(strings[3]);
        }
        return s;
    }

    /** Return the index associated with this object. */
    @Override
    public int getWidth() {
        // Returns -1 as the unknown marker when the attribute table or the strings[1] entry is
        // absent. A stored value must be an Integer.
        Hashtable attrs = fileInfo.getAttributes();
        if ( attrs != null ) {
            Integer val = (Integer) attrs.get(strings[1]);
            if ( val != null ) {
                return val.intValue();
            }
        }

        return -1;
    }

    /** Return the order associated with this object. */
    @Override
    public int getHeight() {
        // Same lookup as getWidth, under key strings[2].
        Hashtable attrs = fileInfo.getAttributes();
        if ( attrs != null ) {
            Integer val = (Integer) attrs.get(strings[2]);
            if ( val != null ) {
                return val.intValue();
            }
        }

        return -1;
    }

    /** Return the tree level associated with this object. */
    @Override
    public int getRating() {
        // Same lookup as getWidth, under key strings[4].
        Hashtable attrs = fileInfo.getAttributes();
        if ( attrs != null ) {
            Integer val = (Integer) attrs.get(strings[4]);
            if ( val != null ) {
                return val.intValue();
            }
        }

        return -1;
    }


    /** Return the topmost ancestor below the root, if it is a repository node. */
    @Override
    public RepositoryNode getRepositoryNode() {
        // Climbs parents until it reaches the node just below the application root, or the topmost
        // node if the root is never met. That node is returned only if it is a RepositoryNode. For
        // root → R → F → this, the loop visits F and then R and returns R. A node with no parent
        // ends on itself and returns null.
        TreeNode root = AppModel.getInstance().getRootItem();

        TreeNode enclosingNode;
        TreeNode node = getParent();
        for (enclosingNode = this; node != null && node != root;  ) {
            enclosingNode = node;
            node = node.getParent();
        }
        if (enclosingNode instanceof RepositoryNode) {
            return (RepositoryNode)enclosingNode;
        }
        return null;
    }

    @Override
    public String toString() {
        // Produces a single line for this node only, because appendTree does not recurse into
        // children.
        StringBuffer buf = new StringBuffer();
        appendTree(buf, this, 0);
        return (buf.toString());
    }

    private void appendTree(StringBuffer buf, FileNode2 root, int level) {
        // Indents by repeating strings[9] level times. It then appends the id, title, folder flag
        // and folder type, with strings[7], [8], [6] and [5] before them in turn.
        for (int i=0; i<level; i++) {
            buf.append(strings[9]);
        }

        buf.append(strings[7]);
        buf.append(root.getSlideCount());
        buf.append(strings[8]);
        buf.append(root.getTitle());
        buf.append(strings[6]);
        buf.append(root.isFolder());
        buf.append(strings[5]);
        final int type = root.fileInfo.getFolderType();
        buf.append(type);
    }

    // Converts the string to a char array. A one-character string also gets one extra XOR on its
    // only character before fromXorChars runs; an empty string gives an empty array.
    private static char[] toXorChars(String p) {
        char[] chars = p.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x71;
        }
        return chars;
    }
    // XORs each character in place with one of five keys chosen by index mod 5. The result is
    // interned, so equal texts share one String instance.
    private static String fromXorChars(char[] chars) {
        for (int i=0; i<chars.length; i++) {
            switch (i % 5) {
                case 0 : chars[i] ^= 0x6c; break;
                case 1 : chars[i] ^= 0x7a; break;
                case 2 : chars[i] ^= 0x23; break;
                case 3 : chars[i] ^= 0x24; break;
                default: chars[i] ^= 0x71; break;
            }
        }
        return new String(chars).intern();
    }

}
