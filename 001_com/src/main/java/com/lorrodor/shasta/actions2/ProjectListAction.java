/*
 * Action that starts a new document from a page the user picks. When a document is open,
 * actionPerformed closes it through NewAfterCloseCallback; otherwise showProjectDialog lists the
 * entries from ProjectManager in a PageChooserDialog and, on approval, runs the chosen entry's
 * controller with this action as its CaptureCallback. onResult marks the document loaded, installs
 * it in DocumentManager and fires a CREATED event. The static aborted flag is read by
 * OpenFileAction.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui5.CaptureCallback;
import com.lorrodor.shasta.ui5.PageChooserDialog;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Shows a dialog for picking the page from which a new
 * <code>com.lorrodor.shasta.document.Document</code> is created.
 */

public final class ProjectListAction extends BaseAction implements CaptureCallback {
    public static ProjectListAction instance;

    /**
     * Defaults to false; OpenFileAction reads it when deciding whether to keep going.
     */
    public static boolean aborted;

    private static final String[] labels;

    static {
        // Each label is computed by XORing its chars with keys 58, 84, 63, 94, 1 cycled by i % 5
        // and interning the result.
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[4];
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        labels = decoded;
        // The instance is created only after labels is filled, because the constructor reads it.
        instance = new ProjectListAction();
    }

    /**
     * Constructor
     */

    protected ProjectListAction() {
        // labels[0] and labels[3] go to the base action, labels[1] and labels[2] are the icon
        // paths.
        super(labels[0], labels[3]);
        setSmallIconFromPath(labels[1]);
        setDisabledIconFromPath(labels[2]);
    }

    /**
     * Closes the current document first if there is one, otherwise shows
     * the dialog.
     *
     * @param e the <code>ActionEvent</code>.
     */

    public void actionPerformed(ActionEvent e) {
        logExecution();

        if(DocumentManager.getInstance().hasDocument()) {
            DocumentManager.getInstance().closeDocument(new NewAfterCloseCallback(this));
        } else {
            this.showProjectDialog();
        }
    }

    public void showProjectDialog() {
        // The dialog lists whatever ProjectManager returns from getListeners.
        List pages = ProjectManager.getInstance().getListeners();

        PageChooserDialog dialog = new PageChooserDialog(BaseApplication.getInstance().getFrame(), pages);

        dialog.showModal();
        dialog.dispose();
        // The choice is read after dispose, so the approval and the selected item must outlast
        // disposal.
        if(dialog.isApproved()) {
            // Passing this makes the controller report back through onResult.
            dialog.getSelectedItem().createController().run(this);
        }

    }

    /**
     * Registers the newly created document and announces its creation.
     *
     * @param document the created document.
     */

    public void onResult(Document2 document) {

        // Marking the document loaded is what makes OpenFileAction ask about saving before
        // replacing content.
        document.setLoaded(true);
        DocumentManager.getInstance().setDocument(document);

        DocumentEvent2 event = new DocumentEvent2(this, document, EventType.CREATED);
        DocumentManager.getInstance().fireEvent(event);
    }
}
