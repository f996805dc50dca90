/*
 * Provides the singleton action that edits the link at the caret of the current text viewlet
 * through a modal OptionsDialog, creating a new link if none exists. A static initializer builds
 * three label strings before creating the instance. After the user confirms, the dialog settings
 * are saved into the link. The link is either restyled or applied, depending on whether both of
 * its sections are empty, and then ProjectManager rechecks the tree of the current settings page.
 * The action is enabled when the viewlet has selected text or the caret sits on a link.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.ui2.OptionsDialog;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public class EditDialogAction extends ModelBaseAction
{
    public static EditDialogAction instance;
    
    /**
     * Slot 2 is the label, slot 1 is the small icon path and slot 0 is the disabled icon path.
     */
    private static final String[] labels;

    static
    {
        String[] tempArray = new String[3];
        String[] container = tempArray;
        int index = 0;
        String temp = "";
        int mask0 = -1;

        // Fills the slots in order 0, 1, 2 under states -1, 0 and 1. It creates the instance only
        // after labels is assigned, because the constructor reads it.
        while (true)
        {
            int mask1 = mask0;

            char[] characters = temp.toCharArray();
            int length = characters.length;

            for (int counter = 0; length > counter; ++counter)
            {
                char[] chars = characters;
                int offset = counter;
                int mask;

                // The key cycles by position modulo 5: position 5 reuses the key for position 0
                // (24).
                switch (counter % 5)
                {
                    case 0:
                        mask = 24;

                        break;

                    case 1:
                        mask = 127;

                        break;

                    case 2:
                        mask = 21;

                        break;

                    case 3:
                        mask = 42;

                        break;

                    default:
                        mask = 36;

                        break;
                }

                chars[offset] = (char)(chars[offset] ^ mask);
            }

            temp = new String(characters).intern();

            switch (mask1)
            {
                case 0:
                {
                    container[index] = temp;
                    container = tempArray;
                    index = 2;
                    temp = "";
                    mask0 = 1;
                    continue;
                }

                case 1:
                {
                    container[index] = temp;
                    labels = tempArray;
                    EditDialogAction.instance = new EditDialogAction();
                    break;
                }

                default:
                {
                    container[index] = temp;
                    container = tempArray;
                    index = 1;
                    temp = "";
                    mask0 = 0;
                    continue;
                }
            }

            break;
        }
    }
    
    private EditDialogAction()
    {
        super(labels[2], null);

        setSmallIconFromPath(labels[1]);
        setDisabledIconFromPath(labels[0]);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();
        
        // A missing viewlet ends the action before any dialog is built.
        TextViewlet viewlet = getCurrentModel();
        if (viewlet == null)
            return;

        // The document is only needed to stamp a new link's index.
        Document2 document = getActiveView();

        OptionsDialog dialog = new OptionsDialog(AppConfig.getInstance().getFrame());

        // Obtain the current link (or a new one), edit it and
        // apply it back to the viewlet.
            
        SectionGroup link = viewlet.getCurrentLink();
        // A new link takes the document's version as its index and the viewlet as its owner before
        // the dialog loads it.
        if (link == null)
        {
            link = new SectionGroup();
            link.setIndex(document.getVersion());
            link.setOwner(viewlet);
        }
            
        dialog.loadSettings(link);
            
        // Settings are saved only when showModal returns true; otherwise the link is left as the
        // dialog found it.
        if (dialog.showModal())
        {
            dialog.saveSettings(link);
            // When both sections have no children, the link is restyled; otherwise it is applied
            // with makeLink.
            if (link.getPrimarySection().getChildren().isEmpty() && link.getSecondarySection().getChildren().isEmpty())
                viewlet.restyleLink(link);
            else
                viewlet.makeLink(link);
                
            ProjectManager manager = ProjectManager.getInstance();
            manager.checkTree(getCurrentSettings());
        }

        // The dialog is disposed on both paths, confirmed or not.
        dialog.dispose();
    }

    /**
     * Override for enabling and disabling the UI control based upon 
     * the selection state
     * 
     * @return boolean
     */
    @Override
    public boolean isApplicable()
    {
        TextViewlet viewlet = getCurrentModel();
        if (viewlet == null)
            return (false);

        // If we have a selection.
        
        String selectedText = viewlet.getTextPane().getSelectedText();
        // StringUtils2.isEmpty covers the case of no selection, which getSelectedText reports as
        // null.
        if (!StringUtils2.isEmpty(selectedText))
            return (true);

        // Or if we are on a link
        
        if (viewlet.getCurrentLink() != null)
            return (true);

        return (false);
    }

}
