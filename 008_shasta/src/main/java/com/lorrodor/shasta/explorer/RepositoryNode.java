/*
 * Represents one configured repository as the top-level expandable node beneath which file and
 * folder nodes hang. Its name, user and host all come from an AbstractConfigEntry. A synthetic
 * QFileInfo marks it as a folder of type 1 for code that reads it through getRootInfo. Children
 * are built as FolderContentsNode instances. When the entry is neither enabled nor complete,
 * getChildren schedules a ReloadTask on the Swing event thread and returns an empty list in the
 * meantime.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.SettingItem;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class RepositoryNode
        extends ExpandableNode
        implements ItemHolder {
    
    private static final String title;

    /**
     * The entry supplies the name, the user (getValue) and the host (getPath).
     */
    private AbstractConfigEntry repository;
    /**
     * This synthetic root record is a folder of type 1, which FileNode2 maps to defaultTitle for
     * descriptions.
     */
    private QFileInfo fileInfo;

    static {
        QResourceManager resMgr = QResourceManager.getInstance();
        title = resMgr.getString(fromXorChars("".toCharArray()));
    }

    public RepositoryNode(AbstractConfigEntry repository) {
        this.repository = repository;
        this.fileInfo = new QFileInfo();
        this.fileInfo.setFolder(true);
        this.fileInfo.setFolderType(1);
    }

    /** Return the "name" of this item. */
    @Override
    public String getTitle() {
        return repository.getName();
    }

    @Override
    public String getDescription() {
        return title;
    }

    /** Return the open icon representing this node. */
    @Override
    public Icon getSmallIcon() {
        return repository.getIcon();
    }

    /** Return the closed_state icon representing this node. */
    @Override
    public Icon getLargeIcon() {
        return repository.getDisabledIcon();
    }

    @Override
    public SettingItem getItem() {
        return repository;
    }

    public ViewletCentralClient newViewletInfo() {
        return new ViewletCentralClient();
    }

    /**
     * Returns the entry name, the same value as getTitle.
     */
    public String getRepositoryPath() {
        return repository.getName();

    }

    /**
     * FileNode2.isHidden compares a file's checked-out owner against this value.
     */
    public String getRepositoryUser() {
        return repository.getValue();
    }

    public String getRepositoryHost() {
        return repository.getPath();
    }

    @Override
    public LinkedList getChildren() {
        // Runs only when children are not yet built and the entry is both disabled and incomplete.
        // It marks the node as loading, posts a ReloadTask to run later on the event thread, and
        // returns a fresh empty list so the caller is not blocked.
        if (children == null) {
            if (!repository.isEnabled() && !repository.isComplete()) {
                // load the children later on the event thread
                setLoading(true);

                ReloadTask t = new ReloadTask(this);
                SwingUtilities.invokeLater(t);

                return new LinkedList();
            }
        }

        return super.getChildren();
    }

    @Override
    protected ReloadAction createChild(RepositoryNode enclosingNode) {
        return new FolderContentsNode(this, enclosingNode);
    }


    /**
     * These package-level static accessors let other explorer classes reach the entry and the root
     * record without public getters.
     */
    static AbstractConfigEntry getRepository(RepositoryNode node) {
        return node.repository;
    }

    static QFileInfo getRootInfo(RepositoryNode node) {
        return node.fileInfo;
    }

    /**
     * Rebuilds the text in place through xorChars, which picks one of five keys by index mod 5,
     * and then interns the result.
     */
    private static final String fromXorChars(char[] chars) {
        xorChars(chars);
        return new String(chars).intern();
    }
    private static final void xorChars(char[] chars) {
        for (int i=0; i<chars.length; i++) {
            switch (i % 5) {
                case 0 : chars[i] ^= 0x30; break;
                case 1 : chars[i] ^= 0x24; break;
                case 2 : chars[i] ^= 0x0d; break;
                case 3 : chars[i] ^= 0x69; break;
                default: chars[i] ^= 0x50; break;
            }
        }
    }


}
