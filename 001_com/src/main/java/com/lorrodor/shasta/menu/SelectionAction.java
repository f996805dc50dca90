/*
 * Opens a settings dialog for the section link of the selected text viewlet. actionPerformed takes
 * the viewlet's current SectionGroup, or builds a new one indexed by the active view's version and
 * owned by the viewlet. After the dialog is confirmed, it saves the dialog into the group and
 * hands the group to the viewlet: restyleLink when both sections are empty, makeLink otherwise. It
 * then checks the project tree and notifies the document manager. The action is applicable for a
 * text viewlet that has selected text or an existing link.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.ui4.SettingsDialog2;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;

public class SelectionAction extends BaseAction {
    public static SelectionAction instance;
    /**
     * Index 2 is the label, 1 the short description and 0 the icon path, as the constructor reads
     * them.
     */
    private static final String[] STRINGS;

    // Decodes the action's texts.
    static {
        String[] strings = new String[3];
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys by index % 5; index 4 falls to the default
        // branch and uses 97.
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[2] = new String(chars).intern();
        // STRINGS is set before instance is built because the constructor reads it.
        STRINGS = strings;
        instance = new SelectionAction();
    }

    protected SelectionAction() {
        super(STRINGS[2], null);
        setShortDescription(STRINGS[1]);
        setSmallIconFromPath(STRINGS[0]);
    }

    public void actionPerformed(ActionEvent event) {
        logExecution();
        TextViewlet viewlet = getViewlet();
        if (viewlet == null) {
            return;
        }
        // The active view is needed only when no link exists yet, and must then be non-null for
        // its version to be read.
        Document2 activeView = getActiveView();
        // A new dialog is built on every run and disposed at the end, whether or not it was
        // confirmed.
        SettingsDialog2 dialog = new SettingsDialog2(BaseApplication.getInstance().getFrame());
        SectionGroup linker = getSelection();
        // A fresh group reaches the viewlet only through applyChange or revertChange after a
        // confirmed dialog; on cancel it is discarded.
        if (linker == null) {
            linker = new SectionGroup();
            linker.setIndex(activeView.getVersion());
            linker.setOwner(viewlet);
        }
        dialog.loadSettings(linker);
        if (dialog.showModal()) {
            dialog.saveSettings(linker);
            // A group whose primary and secondary sections both have no children goes to
            // restyleLink instead of makeLink.
            if (linker.getPrimarySection().getChildren().isEmpty() && linker.getSecondarySection().getChildren().isEmpty()) {
                revertChange(linker);
                if (LoggerFactory.stopFlag != 0) {
                    applyChange(linker);
                }
            } else {
                applyChange(linker);
            }
            // Both calls fetch the current page again and run only after a confirmed dialog.
            ProjectManager.getInstance().checkTree(getCurrentSettings());
            DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
        }
        dialog.dispose();
    }

    /**
     * Returns null when no text viewlet is selected; otherwise it returns the viewlet's current
     * link, which actionPerformed allows to be null.
     */
    protected SectionGroup getSelection() {
        TextViewlet viewlet = getViewlet();
        if (viewlet == null) {
            return null;
        }
        SectionGroup overrideLinker = viewlet.getCurrentLink();
        return overrideLinker;
    }

    /**
     * Re-reads the selected viewlet and does nothing if it is gone.
     */
    protected void applyChange(SectionGroup linker) {
        TextViewlet viewlet = getViewlet();
        if (viewlet == null) {
            return;
        }
        viewlet.makeLink(linker);
    }

    /**
     * Like applyChange, it re-reads the selection and passes the group to restyleLink.
     */
    protected void revertChange(SectionGroup linker) {
        TextViewlet viewlet = getViewlet();
        if (viewlet == null) {
            return;
        }
        viewlet.restyleLink(linker);
    }

    @Override
    public boolean isApplicable() {
        if (getViewlet() != null) {
            // Non-empty selected text is enough to enable the action even when the viewlet has no
            // link yet; an existing link also enables it.
            if (!StringUtils2.isEmpty(getSelectedText())) {
                return true;
            }
            if (getSelection() != null) {
                return true;
            }
        }
        return false;
    }

    protected TextViewlet getViewlet() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection instanceof TextViewlet) {
            return (TextViewlet) selection;
        }
        return null;
    }

    protected String getSelectedText() {
        TextViewlet viewlet = getViewlet();
        if (viewlet == null) {
            return null;
        }
        String selectedText = viewlet.getTextPane().getSelectedText();
        return selectedText;
    }
}
