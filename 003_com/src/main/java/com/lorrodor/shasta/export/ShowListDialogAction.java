/*
 * Lets the user pick a page from a modal dialog and builds a new document from it, closing any
 * open document first. The page's handler receives this action as its DocumentConsumer, and
 * setDocument marks the document loaded, installs it and fires a CREATED event. The class also
 * holds the public stopFlag that ImportXmlAction reads.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.panel.DocumentConsumer;
import com.lorrodor.shasta.panel.PageChooserDialog;

import java.awt.event.ActionEvent;
import java.util.List;

public class ShowListDialogAction extends BaseAction
        implements DocumentConsumer
{

    public static ShowListDialogAction instance;
    private static final String[] labels;
    // Resource keys are stored encoded and decoded when the class loads
    static {
        String[] lablz = new String[4];
        lablz[0]=decode("");
        lablz[1]=decode("");
        lablz[2]=decode("");
        lablz[3]=decode("");
        labels = lablz;
        instance = new ShowListDialogAction();
    }

    protected ShowListDialogAction()
    {
        super(labels[1], labels[2]);
        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[3]);
    }

    /**
     * ImportXmlAction reads it at the start of loadFile and applyValues and when the user declines
     * to save, and cuts its work short when it is true; starts false.
     */
    public static boolean stopFlag=false;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // With a document open, closing is handed to the DocumentManager with a continuation
        // wrapping this action; otherwise the dialog shows at once.
        if(DocumentManager.getInstance().hasDocument())
            DocumentManager.getInstance().closeDocument(new ShowListDialogContinuation(this));
        else
            showDialog();
    }

    public void showDialog()
    {
        // The fully qualified name selects the diagram package's DocumentManager, a different
        // class from the imported one.
        List items = com.lorrodor.shasta.diagram.DocumentManager.getInstance().getListeners();
        PageChooserDialog dialog = new PageChooserDialog(Application.getInstance().getFrame(), items);
        dialog.showModal();
        dialog.dispose();
        // Accepted state is read after dispose; a rejected or closed dialog ends here without
        // building anything.
        if (!dialog.isAccepted())
            return;

        dialog.getSelectedPage().createHandler().build(this);
    }

    // DocumentConsumer
    @Override
    public void setDocument(PageDocument diagram)
    {
        // The document is installed before the CREATED event is fired.
        diagram.setLoaded(true);
        DocumentManager.getInstance().setDocument(diagram);
        DocumentEvent2 evt = new DocumentEvent2(this, diagram, EventType.CREATED);
        DocumentManager.getInstance().fireEvent(evt);
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 26;
                    break;
                case 1:
                    chars[i] ^= 76;
                    break;
                case 2:
                    chars[i] ^= 72;
                    break;
                case 3:
                    chars[i] ^= 70;
                    break;
                default:
                    chars[i] ^= 49;
            }
        }
        return new String(chars).intern();
    }

}
