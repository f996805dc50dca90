/*
 * Action that opens a modal ItemSelectionDialog listing the active document's scripts. It counts
 * as applicable only when some script entry is also found by name in the recent-file list and
 * carries options with a non-empty viewlet URL. The dialog is created on first use and reused, and
 * its model is replaced on each invocation.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.ItemSelectionDialog;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RecentList;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.view.RecentFileList;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ProfileSettingsAction extends BaseAction {

    public ProfileSettingsAction() {
        super(strings);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        // Returns early when disabled, so a trigger that arrives while the action is disabled does
        // nothing.
        if (!isEnabled()) {
            return;
        }

        // Built lazily against the application frame; later invocations reuse the same dialog
        // object.
        if (dialog == null) {
            dialog = new ItemSelectionDialog(Application.getInstance().getFrame(), true);
        }

        PageDocument doc = SelectionResolver.getActiveDocument();

        // The model is set every time, so the dialog shows the scripts of the document that is
        // active now, not of the one that was active when the dialog was created.
        dialog.setModel(doc.getScripts());
        dialog.showModal();
    }

    @Override
    public boolean isApplicable() {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        PageDocument doc = SelectionResolver.getActiveDocument();

        if (doc == null) {
            return false;
        }

        // A null scripts list and an empty one both end as false.
        RecentList model = doc.getScripts();
        if (model == null) {
            return false;
        }

        // Returns on the first entry that passes both checks. An entry found in the recent list
        // but without options or a viewlet URL does not count, and the scan moves on.
        Iterator entries = model.iterator();
        while (entries.hasNext()) {
            ItemInfo recent = (ItemInfo) entries.next();
            ViewletDescriptor info = recent.getOptions();
            if (RecentFileList.getInstance().findEntryByName(recent.getName()) != null) {
                if (info != null
                        && !StringUtils2.isEmpty(info.getViewletUrl())) {
                    return true;
                }
            }
            if (flag != 0) {
                break;
            }
        }

        return false;
    }
    public static ProfileSettingsAction instance;
    private ItemSelectionDialog dialog;
    private static final String strings;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
        instance = new ProfileSettingsAction();
    }
}
