/*
 * Turns off arrow display on the connector tool of each page in the active session and records the
 * change as one undoable edit. actionPerformed walks the session's children in index order. It
 * turns off each connector tool's arrows, adds the tool to a list and notifies the document
 * manager for each one, then fires a single change notification. The list and the dispatcher's
 * current value go into a FlagChangeEdit, which is posted afterwards.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class DeselectAllAction
    extends BaseToggleAction {
    
    public static DeselectAllAction instance;

    public DeselectAllAction() {
        // The label comes from slot 1 and the tooltip from the resource string whose key is slot
        // 3. The icons come from slots 0 and 2.
        super(strings[1]);
        setShortDescription(
            QResourceManager.getInstance().getString(strings[3])
        );
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }
    
    
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // The flag is read once, at the start. When it is set, the loop leaves at the first page
        // before changing anything and skips notifyChanged.
        boolean spare = BaseTargetAction.refreshPending;
        logExecution();
    
        LinkedList changes = new LinkedList();
                
        ItemGroup suite = getActiveSession();
        int i = 0;
        while (true) {
            // A session with zero children goes straight to the change notification.
            if (i < suite.getChildCount()) {
                Page page = suite.childAt(i);
                ConnectorTool group = (ConnectorTool)page.findChild(ConnectorTool.class);
                if (spare) {
                    break;
                }
                
                // Pages without a connector tool are skipped, so only tools that were actually
                // changed enter the changes list.
                if (group != null) {
                    changes.add(group);
                    group.setShowArrows(false);
                    DocumentManager.getInstance().notifyUpdated(group);
                }
                i++;
                if (!spare) {
                    continue;
                }
            }
            EventDispatcher.getInstance().notifyChanged(this);
            break;
        }
        // The edit is posted even when no tool changed; its changes list is then empty.
        new FlagChangeEdit(this, EventDispatcher.getInstance().getValue(), changes).postEdit();
    }
    

    
    
    private static final String strings[];
    
    static {
        // Fills as in slot order 0 to 3. State -1 writes slot 0, 0 writes slot 1, 1 writes slot 2,
        // and 2 writes slot 3, publishes the array and creates the instance.
        String as[] = new String[4];
        String as1 = "";
        int i = -1;
        int j = 0;
        init:
        do {
            String s = as1.intern();
            switch (i) {
            case 0: // '\0'
                as[j] = s;
                as1 = "";
                i = 1;
                j = 2;
                continue;

            case 1: // '\001'
                as[j] = s;
                as1 = "";
                i = 2;
                j = 3;
                continue;

            case 2: // '\002'
                as[j] = s;
                strings = as;
                instance = new DeselectAllAction();
                break init;

            default:
                as[j] = s;
                as1 = "";
                i = 0;
                j = 1;
                continue;
            }
        } while (true);
    }
}
