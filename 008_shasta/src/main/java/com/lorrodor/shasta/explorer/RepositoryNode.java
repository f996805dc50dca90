package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.ViewletInfo;
import com.lorrodor.shasta.dialog2.AbstractItem;
import com.lorrodor.shasta.dialog2.ProjectItem;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class RepositoryNode
        extends ExpandableNode
        implements ItemHolder {
    
    private static final String title;

    private AbstractItem repository;
    private QFileInfo fileInfo;

    static {
        QResourceManager resMgr = QResourceManager.getInstance();
        title = resMgr.getString(fromXorChars("".toCharArray()));
    }

    public RepositoryNode(AbstractItem repository) {
        this.repository = repository;
        this.fileInfo = new QFileInfo();
        this.fileInfo.setFolder(true);
        this.fileInfo.setFolderType(1);
    }

    /** Return the "name" of this item. */
    @Override
    public String getName() {
        return repository.getName();
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** Return the open icon representing this node. */
    @Override
    public Icon getSmallIcon() {
        return repository.getSmallIcon();
    }

    /** Return the closed_state icon representing this node. */
    @Override
    public Icon getLargeIcon() {
        return repository.getLargeIcon();
    }

    @Override
    public ProjectItem getItem() {
        return repository;
    }

    public ViewletInfo newViewletInfo() {
        return new ViewletInfo();
    }

    public String getRepositoryPath() {
        return repository.getPath();

    }

    public String getRepositoryUser() {
        return repository.getUser();
    }

    public String getRepositoryHost() {
        return repository.getHost();
    }

    @Override
    public LinkedList getChildren() {
        if (children == null) {
            if (!repository.isConnected() && !repository.isConnecting()) {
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
