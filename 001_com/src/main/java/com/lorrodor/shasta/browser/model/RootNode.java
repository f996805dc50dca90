/*
 * Top node of the browser tree, built from the ProjectList items and kept current through
 * listeners. The constructor registers with ProjectList and DocumentManager. getChildren builds
 * the children once: FileEntry becomes SubfolderNode, WebPageEntry becomes ItemNode, any other
 * ListItem becomes FolderNode2, and anything else is skipped. A project change clears the children
 * and fires change event 6 through the Navigator. A document save instead clears the children of
 * the navigator's current node and fires the same event.
 */
package com.lorrodor.shasta.browser.model;



import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.project.FileEntry;
import com.lorrodor.shasta.ui7.ListItem;
import com.lorrodor.shasta.project.ProjectEvent;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.ui7.WebPageEntry;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public final class RootNode extends TreeNode implements ItemEventListener, DocumentListener2 {
    private static final String rootTitle = QResourceManager.getInstance().getString(
            fromXorChars("".toCharArray()));
    private static final String rootDescription = QResourceManager.getInstance().getString(
            fromXorChars("".toCharArray()));
    private static final Icon rootIcon = QResourceManager.getInstance().getImage(
            fromXorChars("".toCharArray()));
    private static final Icon rootExpandedIcon = QResourceManager.getInstance().getImage(
            fromXorChars("".toCharArray()));

    public RootNode() {
        // Registration happens per instance, so every new RootNode is added to both singletons as
        // a listener.
        ProjectList.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
    }

    public String getName() {
        return rootTitle;
    }

    public String getLabel() {
        return rootDescription;
    }

    @Override
    public Icon getIcon() {
        return rootIcon;
    }

    @Override
    public Icon getOpenIcon() {
        return rootExpandedIcon;
    }

    @Override
    public LinkedList<ContentItem> getChildren() {
        if (children == null) {
            children = new LinkedList<ContentItem>();

            // Raw iterator; each element is cast to AbstractItem, so any other element type throws
            // ClassCastException.
            Iterator iterator = ProjectList.getInstance().getItems().iterator();
            while (iterator.hasNext()) {
                AbstractItem item = (AbstractItem) iterator.next();
                // The first matching test wins, so an item that is both a FileEntry and a ListItem
                // becomes a SubfolderNode.
                if (item instanceof FileEntry) {
                    addChild(new SubfolderNode((FileEntry) item));
                } else if (item instanceof WebPageEntry) {
                    addChild(new ItemNode((WebPageEntry) item));
                } else if (item instanceof ListItem) {
                    addChild(new FolderNode2((ListItem) item));
                }
            }
        }

        return children;
    }

    public void documentChanged(ProjectEvent event) {
        // Dropping the children makes the next getChildren call rebuild them from the current
        // project list.
        clearChildren();
        final Navigator navigator = Navigator.getInstance();
        // Adds this node as a Navigator listener on every project change, then fires event type 6
        // with this node as both source and data.
        navigator.addListener(this);
        navigator.fireEvent(new ChangeEvent2(this, 6, this));
    }

    public void documentChanged(DocumentEvent2 event) {
        // Only SAVED actions react; every other document action is ignored.
        if (event.getAction() == EventType.SAVED) {
            final Navigator navigator = Navigator.getInstance();
            // Clears the navigator's current node rather than this root, so the current listing is
            // rebuilt.
            navigator.getCurrent().clearChildren();
            navigator.fireEvent(new ChangeEvent2(this, 6, this));
        }
    }

    private static String fromXorChars(char[] xorChars) {
        // XORs each character in place with a pad that cycles every five positions, then interns
        // the result.
        for (int i = 0, len = xorChars.length; i < len; i++) {
            int pad;
            switch (i % 5) {
                case 0:
                    pad = 0x19;
                    break;
                case 1:
                    pad = 0x13;
                    break;
                case 2:
                    pad = 0x6c;
                    break;
                case 3:
                    pad = 0x62;
                    break;
                default:
                    pad = 0x66;
                    break;
            }
            xorChars[i] ^= (char) pad;
        }
        return new String(xorChars).intern();
    }
}
