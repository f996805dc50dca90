package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.archive2.EventType;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JMenuItem;

/**
 * Menu action for a recently used file. When selected it asks the
 * {@link com.lorrodor.shasta.document.DocumentManager} to open the file.
 * <p>The <code>NodeEventListener</code> method <code>documentChanged</code>
 * is used to re-enable the <code>RecentFileAction</code>s once an open
 * request has finished, failed or been cancelled.
 */
public final class RecentFileAction extends com.lorrodor.shasta.action.BaseAction implements com.lorrodor.shasta.document.DocumentEventListener {
    /**
     * Set while an open request made by a <code>RecentFileAction</code>
     * is pending; while set, no <code>RecentFileAction</code> is applicable.
     */
    private static boolean ignoreClick = false;

    /**
     * The <code>File</code> that this <code>RecentFileAction</code> manages.
     */
    private File file;

    public RecentFileAction(File f) {
        super(null, null);

        setFile(f);

        // listen for document events with priority 1000
        com.lorrodor.shasta.document.DocumentManager.getInstance().addListenerWithPriority(1000, this);

        // use the icon of the document type that handles the file
        com.lorrodor.shasta.document.DocumentType dd = com.lorrodor.shasta.document.DocumentManager.getInstance().findHandler(f);
        if(dd != null) {
            setSmallIcon(dd.getIcon());
        }
    }

    /**
     * Called when the user selects the menu item.
     * @param e the <code>ActionEvent</code>.
     */
    public void actionPerformed(ActionEvent e) {
        this.logExecution();
        if(!this.isApplicable()) {
            return;
        }

        if(this.file != null && this.file.exists()) {
            // tell the document manager to open the actual document
            ignoreClick = true;
            com.lorrodor.shasta.document.DocumentManager.getInstance().openFile(this.file);
        }
    }

    /**
     * Get the <code>File</code>.
     * @return the <code>File</code>.
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Redefine the <code>File</code>.
     * @param f the File.
     */
    public void setFile(File f) {
        this.file = f;
        setName(this.file.getName());
        setShortDescription(FileUtils.getDisplayPath(this.file) + File.separator + this.file.getName());
    }

    /**
     * Create a <code>JMenuItem</code> and hook up the listener.
     * @return The <code>JMenuItem</code>.
     */
    @Override
    public JMenuItem createMenuItem() {
        JMenuItem JMenuItem = new JMenuItem(this);
        addPropertyChangeListener(new com.lorrodor.shasta.action.ButtonPropertySync(JMenuItem));
        return JMenuItem;
    }

    /**
     * Clears the pending state once a document has been opened, the open
     * failed or a close was cancelled.
     */
    public void onEvent(DocumentEvent2 e) {
        com.lorrodor.shasta.archive2.EventType action = e.getAction();
        if(action == com.lorrodor.shasta.archive2.EventType.OPENED || action == com.lorrodor.shasta.archive2.EventType.OPEN_FAILED || action == com.lorrodor.shasta.archive2.EventType.CLOSE_CANCELED) {
            ignoreClick = false;
        }
    }

    /**
     * Only applicable if no open attempt in process.
     * @return <code>true</code> if no <code>RecentFileAction</code>
     * is currently attempting to open a <code>Document</code>.
     */
    @Override
    public boolean isApplicable() {
        if(ignoreClick) {
            return false;
        } else {
            return super.isApplicable();
        }
    }
}
