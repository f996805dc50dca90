/*
 * A singleton listener that turns drags of the default tool's transform handles into edits. A
 * START_MOVE box event opens an edit, and a STOP_MOVE event logs, closes the edit and notifies
 * DocumentManager about the current page. actionPerformed is empty, so menu or toolbar activation
 * does nothing. Because the constructor registers with ToolManager, loading this class requires
 * the default tool and its handles to exist.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.overlay.ToolManager;

import java.awt.event.ActionEvent;

@SuppressWarnings("unused")
public class MoveListenerAction extends BaseAction implements BoxEventListener {

    public static MoveListenerAction instance;
    private static final String name;

    static {
        // name is set before the instance is built, because the constructor passes it to
        // BaseAction.
        name = decode("");
        instance = new MoveListenerAction();
    }

    private MoveListenerAction() {
        super(name);
        // The constructor runs only from the static initializer, so this registration is made
        // once, for the shared instance.
        ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void onBoxEvent(BoundsEvent event) {
        if (event.getModel() == BoxEventType.START_MOVE) {
            beginEdit();
            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        if (event.getModel() == BoxEventType.STOP_MOVE) {
            logExecution();

            endEdit();

            // Only the event's model is read, so the whole current page is notified rather than
            // the moved items.
            Page controlFlags = getCurrentSettings();

            DocumentManager.getInstance().notifyUpdated(controlFlags);
        }
    }

    /** Reverses the XOR masking of the action name. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // XOR with the key for index modulo 5 is its own inverse, so the same keys mask and
            // unmask.
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
