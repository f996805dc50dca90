/*
 * Abstract base for layer actions. Its constructor takes the action name and two icon paths from a
 * three-entry string table that the static block fills. addToDocument hands a page to the
 * ProjectManager's checkTree. Subclasses supply actionPerformed.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ProjectManager;

public abstract class LayerAction extends BaseAction {
    /**
     * Filled once during class initialization. The constructor depends on it, and Java runs this
     * static block before any subclass constructor can run.
     */
    private static final String[] strings;

    // Decodes the masked string table.
    static {
        String[] result = new String[3];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        // The same state machine: the default branch fills slot 0, state 0 fills slot 1, and state
        // 1 fills slot 2 and publishes the array. No instance is created here because the class is
        // abstract.
        while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            char[] buffer = chars;
            for (int pos = 0; (length = length) > pos; pos++) {
                char[] work = buffer;
                int at = pos;
                char ch = work[at];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 117;
                        break;
                }
                work[at] = (char) (ch ^ key);
            }
            String decoded = new String(buffer).intern();
            int count = length;
            switch (state) {
                case 0:
                    target[index] = decoded;
                    target = result;
                    index = 2;
                    encoded = "";
                    next = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    strings = result;
                    break;
                default:
                    target[index] = decoded;
                    target = result;
                    index = 1;
                    encoded = "";
                    next = 0;
                    continue;
            }
            break;
        }
    }

    public LayerAction() {
        // Slot 2 is the name, slot 0 the small icon and slot 1 the disabled icon.
        super(strings[2]);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[1]);
    }

    /**
     * A protected helper for subclasses that only forwards the page to ProjectManager.checkTree.
     */
    protected void addToDocument(Page w) {
        ProjectManager.getInstance().checkTree(w);
    }
}
