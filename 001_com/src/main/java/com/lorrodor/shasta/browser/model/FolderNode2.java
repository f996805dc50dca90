/*
 * Presents a project ListItem as a folder node, plus a QFileInfo marked as a folder. Its name,
 * icons, text, subtitle, key and visibility all come from that item. Children load lazily: on the
 * first request, unless the item is selected or already loaded, it sets the loading flag and
 * queues a LoadChildrenTask on the Swing event thread. Meanwhile it returns an empty list, and
 * later calls defer to FolderNode. Package-level static accessors give other classes in this
 * package the wrapped item and the file info.
 */
package com.lorrodor.shasta.browser.model;

import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ListItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public final class FolderNode2 extends FolderNode implements Displayable {
    private static final String DEFAULT_FOLDER_LABEL = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String separator = fromXorChars(toXorChars(""));
    private ListItem source;
    /**
     * Created in the constructor and flagged as a folder of type 1; other classes reach it only
     * through folderInfoOf.
     */
    private QFileInfo fileInfo;

    public FolderNode2(ListItem source) {
        this.source = source;
        fileInfo = new QFileInfo();
        fileInfo.setFolder(true);
        fileInfo.setFolderType(1);
    }

    public String getName() {
        // The name is the item's name, followed by the separator and the detail when the detail is
        // non-empty; name "Docs" with detail "2" gives "Docs" + separator + "2".
        String path = source.getName();
        if (!StringUtils2.isEmpty(source.getDetail())) {
            path += separator + source.getDetail();
        }
        return path;
    }

    public String getLabel() {
        return DEFAULT_FOLDER_LABEL;
    }

    @Override
    public Icon getIcon() {
        return source.getIcon();
    }

    @Override
    public Icon getOpenIcon() {
        return source.getSmallIcon();
    }

    public AbstractItem getSource() {
        return source;
    }

    public ViewletCentralClient createFolderInfo() {
        // Returns a new client on every call; nothing is cached.
        return new ViewletCentralClient();
    }

    /**
     * String - name of displayed item.
     */
    public String getText() {
        return source.getText();
    }

    /**
     * String - subtitle for displayed item.
     */
    public String getSubtitle() {
        return source.getDetail();
    }

    /**
     * String key value to represent identifiable key
     */
    public String getKey() {
        return source.getExtra();
    }

    /**
     * boolean to hide/show item
     */
    public boolean isVisible() {
        return source.isEnabled();
    }

    @Override
    public LinkedList getChildren() {
        // Only while children is unset and the item is neither selected nor loaded is loading
        // queued; any other state goes to FolderNode.
        if ((children == null) && !source.isSelected() && !source.isLoaded()) {
            setLoading(true);
            SwingUtilities.invokeLater(new LoadChildrenTask(this));

            // A fresh empty list that is not stored in children, so the next call tests the
            // condition again.
            return new LinkedList();
        } else {
            return super.getChildren();
        }
    }

    @Override
    protected NodeLoader createLoader(FolderNode2 parent) {
        // The loader for this folder is a FileRootFolder built from this node and the given
        // parent.
        return new FileRootFolder(this, parent);
    }

    static ListItem sourceOf(FolderNode2 node) {
        return node.source;
    }

    static QFileInfo folderInfoOf(FolderNode2 node) {
        return node.fileInfo;
    }

    /**
     * Flips the one character of a single-character string with a fixed value; other lengths pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x37;
        }
        return result;
    }

    private static String fromXorChars(char[] xorChars) {
        // XORs each character in place with a pad that cycles every five positions, then interns
        // the result.
        for (int i = 0, len = xorChars.length; i < len; i++) {
            int pad;
            switch (i % 5) {
                case 0:
                    pad = 0x40;
                    break;
                case 1:
                    pad = 0x08;
                    break;
                case 2:
                    pad = 0x06;
                    break;
                case 3:
                    pad = 0x7b;
                    break;
                default:
                    pad = 0x37;
                    break;
            }
            xorChars[i] ^= (char) pad;
        }
        return new String(xorChars).intern();
    }
}
