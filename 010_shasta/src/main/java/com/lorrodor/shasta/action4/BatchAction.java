/*
 * Turns off curving on the motion path found under each child of the active root, notifying the
 * document controller for each changed path. Afterwards it posts one ReverseShowHideEdit holding
 * the current selection and the list of changed paths. The stop flag is read once before the loop;
 * if that value is nonzero, the loop ends before any path changes, selection listeners are not
 * notified, and the edit is posted with an empty list.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class BatchAction extends PathAction {

    public static BatchAction instance;

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        instance = new BatchAction();
    }

    public BatchAction() {
        super(strings[0]);
        setShortDescription(QResourceManager.getInstance().getString(strings[3]));
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flagValue = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        logExecution();

        // Collects every path this run changes, so the posted edit knows which paths it covers.
        LinkedList items = new LinkedList();

        ItemContainer root = SelectionResolver.getActiveRoot();
        boolean interrupted = false;
        // Children are visited by index, and each child contributes at most the one MotionPath
        // that findChild returns.
        for (int i = 0;  i < root.getChildCount();  ++i) {
            MotionPath path = (MotionPath) root.getItemAt(i).findChild(MotionPath.class);
            if (flagValue != 0) {
                interrupted = true;
                break;
            }

            // Children without a motion path are skipped, so they are neither changed nor listed.
            if (path != null) {
                items.add(path);
                path.setCurved(false);

                DocumentController dc = DocumentController.getInstance();
                dc.notifyChangedWith(path);
            }

            if (flagValue != 0) {
                break;
            }
        }

        SelectionManager sm = SelectionManager.getInstance();
        if (!interrupted) {
            sm.notifyChange(this);
        }

        // The edit is built and posted after the loop on every run, including an interrupted one.
        ReverseShowHideEdit edit = new ReverseShowHideEdit(
            this, sm.getSelection(), items
        );
        edit.postEdit();
    }

    // resource strings are stored XOR-masked
    private static String decode(String s) {
        // Each character is XORed with a key picked by its index mod 5; the strings are interned,
        // so equal results share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 58; break;
                case 1: key = 123; break;
                case 2: key = 76; break;
                case 3: key = 109; break;
                default: key = 40; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
