/*
 * Moves the selected curve point onto a link target point, as one undoable edit. findLinkTarget
 * chooses the target. When the selected point is the first point of its path, it looks for the
 * previous linked path of the first selected page under the active root and takes that path's
 * first point. When the selected point is the last point, it takes the same path's first point.
 * isApplicable runs the same lookup, so the action is enabled only when actionPerformed can find a
 * target.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

public class ApplyLinkAction extends PathAction {

    public static ApplyLinkAction instance;

    /**
     * These must be filled before the instance below is built, because the constructor reads them.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        instance = new ApplyLinkAction();
    }

    public ApplyLinkAction() {
        // Index 3 becomes the action name, index 0 is looked up as a resource for the tooltip, and
        // indexes 1 and 2 are icon paths.
        super(strings[3]);

        setShortDescription(QResourceManager.getInstance().getString(strings[0]));
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        CurvePoint src = getSelected();
        CurvePoint dst = findLinkTarget();

        // The check comes before beginEdit, so returning here leaves no edit open.
        if (src == null  ||  dst == null) {
            return;
        }

        beginEdit();

        // The owner path is taken so that the document notification names the path whose shape
        // changed, not the point itself.
        MotionPath path = src.getOwner();
        src.setLocation(dst.getLocation());

        DocumentController.getInstance().notifyChangedWith(path);
        SelectionManager.getInstance().notifyChange(this);

        // beginEdit and endEdit bracket the move and both notifications, so undo treats them as
        // one step.
        endEdit();
    }

    @Override
    public boolean isApplicable() {
        return findLinkTarget() != null;
    }

    /**
     * Returns null when there is no selected point or path, or when the point is neither the first
     * nor the last of its path.
     */
    private CurvePoint findLinkTarget() {
        CurvePoint cp = getSelected();
        MotionPath path = getSelectedPath();
        if (cp == null  ||  path == null) {
            return null;
        }

        if (cp == path.getFirst()) {
            ItemContainer root = SelectionResolver.getActiveRoot();
            if (root != null) {
                Page page = SelectionResolver.getFirstPage();
                if (page != null) {
                    MotionPath linkPath = root.findPreviousLink(page);
                    if (linkPath != null) {
                        return linkPath.getFirst();
                    }
                }
            }

            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
                return null;
            }
        }

        if (cp == path.getLast()) {
            return path.getFirst();
        }

        return null;
    }

    // resource strings are stored XOR-masked
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its index mod 5, so index 7 uses
        // the same key as index 2; because XOR undoes itself, the same routine both masks and
        // unmasks.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 43; break;
                case 1: key = 82; break;
                case 2: key = 114; break;
                case 3: key = 89; break;
                default: key = 123; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
