/*
 * Moves the selected curve point onto the location of a matching point so a connector can be
 * joined up. findReplaceTarget chooses that point. For the first node of the selected connector,
 * it is the first node of the link before the current page in the active session. For the last
 * node, it is the same connector's first node. The action applies only while a target exists, and
 * the move, the document notification and the change event form one edit.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

public class ReplaceNodeAction
    extends BaseToggleAction {
    
    public static ReplaceNodeAction instance;

    public ReplaceNodeAction() {
        // The label comes from slot 1 and the tooltip from the resource key in slot 3. The small
        // icon comes from slot 2 and the disabled icon from slot 0.
        super(strings[1]);
        setShortDescription(
            QResourceManager.getInstance().getString(strings[3])
        );
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }

    
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        logExecution();
        
        // Both points are looked up fresh. If either is missing, the action does nothing and opens
        // no edit.
        CurvePoint currentblock = getCurrentBlock();
        CurvePoint replaceblock = findReplaceTarget();
        if (currentblock != null && replaceblock != null) {
            beginEdit();
            // The current point's parent is cast to ConnectorTool, and that tool is what the
            // document manager is told about.
            ConnectorTool group = (ConnectorTool)currentblock.getParent();
            currentblock.setLocation(replaceblock.getLocation());
            DocumentManager.getInstance().notifyUpdated(group);
            EventDispatcher.getInstance().notifyChanged(this);
            endEdit();
        }
    }
    

    @Override
    public boolean isApplicable() {
        // Enabled exactly when findReplaceTarget finds a point, so it shares all of that method's
        // cases.
        return findReplaceTarget() != null;
    }


    private CurvePoint findReplaceTarget() {
        CurvePoint currentblock = getCurrentBlock();
        ConnectorTool group = getSelectedGroup();
        // Returns null when there is no current point, no selected connector, or the point is
        // neither end of it.
        if (currentblock == null || group == null) {
            return null;
        }
        
        // For the first node, a missing session, page or previous link gives null. Only when
        // refreshPending is set does the method go on to the last-node test.
        if (currentblock == group.getFirstNode()) {
            ItemGroup suite = getActiveSession();
            if (suite != null) {
                Page page = getCurrentSettings();
                if (page != null) {
                    ConnectorTool prev = suite.previousLink(page);
                    if (prev != null) {
                        return prev.getFirstNode();
                    }
                }
            }
            if (!BaseTargetAction.refreshPending) {
                return null;
            }
        }

        // A connector whose first and last nodes are the same object is handled by the first-node
        // branch before this test.
        if (currentblock == group.getLastNode()) {
            return group.getFirstNode();
        }
        return null;
    }
    
    
    private static final String strings[];
    
    static {
        // Fills as in slot order 0 to 3. State -1 writes slot 0, then states 0, 1 and 2 write
        // slots 1 to 3, and the last one publishes the array and creates the instance.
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
                instance = new ReplaceNodeAction();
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
