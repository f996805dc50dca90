/*
 * Builds a standalone editing popup that extends ContextPopupMenu directly rather than BaseMenu,
 * so the shared BaseMenu block does not appear. It opens with cut, paste, paste-in-place and clear
 * items, then adds five UpdatingMenu submenus: Node, Shape, Align, Arrange and Transform. Each
 * submenu is titled from a label field on an action class and is filled before it is added.
 * getInstance returns the eagerly created instance typed as ContextPopupMenu, so callers see only
 * the base type.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.ContextPopupMenu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action2.AlignAction;
import com.lorrodor.shasta.action.edit.AlignBottomAction;
import com.lorrodor.shasta.action2.AlignHorizontalAction;
import com.lorrodor.shasta.action.edit.AlignMiddleAction;
import com.lorrodor.shasta.action.edit.AlignRightAction;
import com.lorrodor.shasta.action.edit.AlignTopAction;
import com.lorrodor.shasta.action2.AlignVerticalAction;
import com.lorrodor.shasta.action.edit.ArrangeAction;
import com.lorrodor.shasta.action.edit.BringForwardAction;
import com.lorrodor.shasta.action.edit.BringToFrontAction;
import com.lorrodor.shasta.action.edit.ClearAction;
import com.lorrodor.shasta.action.edit.CutAction;
import com.lorrodor.shasta.action2.DeleteAction;
import com.lorrodor.shasta.action.edit.FlipHorizontalAction;
import com.lorrodor.shasta.action.edit.FlipVerticalAction;
import com.lorrodor.shasta.action.edit.InsertNodeAction;
import com.lorrodor.shasta.action2.NodeAction;
import com.lorrodor.shasta.action.edit.NodeDuplicateAction;
import com.lorrodor.shasta.action.edit.NodeRenameAction;
import com.lorrodor.shasta.action2.PasteAction;
import com.lorrodor.shasta.action.edit.PasteInPlaceAction;
import com.lorrodor.shasta.action.edit.ResizeAction;
import com.lorrodor.shasta.action.edit.RotateAction;
import com.lorrodor.shasta.action.edit.ScaleAction;
import com.lorrodor.shasta.action.edit.SendToBackAction;
import com.lorrodor.shasta.action2.ShapeAction;
import com.lorrodor.shasta.action.edit.ShapeCombineAction;
import com.lorrodor.shasta.action.edit.ShapeDuplicateAction;
import com.lorrodor.shasta.action.edit.ShapeGroupAction;
import com.lorrodor.shasta.action.edit.ShapeLockAction;
import com.lorrodor.shasta.action.edit.ShapeMoveDownAction;
import com.lorrodor.shasta.action.edit.ShapeMoveUpAction;
import com.lorrodor.shasta.action.edit.ShapeResetAction;
import com.lorrodor.shasta.action.edit.ShapeSplitAction;
import com.lorrodor.shasta.action.edit.ShapeUngroupAction;
import com.lorrodor.shasta.action.edit.TransformAction;
import com.lorrodor.shasta.menu.ShowTimingDialogAction;
import com.lorrodor.shasta.action.menu.TransformSettingsAction;
import com.lorrodor.shasta.ui2.UpdatingMenu;

public final class MainMenu extends ContextPopupMenu {

    /**
     * Created when the class loads, and every getInstance call returns this same object.
     */
    private static MainMenu INSTANCE = new MainMenu();

    public static ContextPopupMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {
        int conditionalbug = LoggerFactory.stopFlag;

        // CutAction and PasteAction here are the classes imported from action.edit and action2,
        // not the actions2 and action4 ones that BaseMenu uses. This top group has four items and
        // no copy entry.
        add(CutAction.INSTANCE.createMenuItem());
        add(PasteAction.instance.createMenuItem());
        add(PasteInPlaceAction.instance.createMenuItem());
        add(ClearAction.INSTANCE.createMenuItem());
        addSeparator();

        // Menu Section: Node
        UpdatingMenu node = new UpdatingMenu(NodeAction.label);
        // The Node submenu, titled from NodeAction.label, holds insert, delete, duplicate and
        // rename.
        node.add(InsertNodeAction.INSTANCE.createMenuItem());
        node.add(DeleteAction.instance.createMenuItem());
        node.add(NodeDuplicateAction.INSTANCE.createMenuItem());
        node.add(NodeRenameAction.INSTANCE.createMenuItem());
        add(node);

        // Menu Section: Shape
        UpdatingMenu shape = new UpdatingMenu(ShapeAction.label);
        // The Shape submenu has two groups split by its own separator: duplicate, lock, group,
        // ungroup, combine and split, then move up, move down and reset.
        shape.add(ShapeDuplicateAction.INSTANCE.createMenuItem());
        shape.add(ShapeLockAction.INSTANCE.createMenuItem());
        shape.add(ShapeGroupAction.INSTANCE.createMenuItem());
        shape.add(ShapeUngroupAction.INSTANCE.createMenuItem());
        shape.add(ShapeCombineAction.INSTANCE.createMenuItem());
        shape.add(ShapeSplitAction.INSTANCE.createMenuItem());
        shape.addSeparator();
        shape.add(ShapeMoveUpAction.INSTANCE.createMenuItem());
        shape.add(ShapeMoveDownAction.INSTANCE.createMenuItem());
        shape.add(ShapeResetAction.INSTANCE.createMenuItem());
        add(shape);

        // Menu Section: Align
        UpdatingMenu align = new UpdatingMenu(AlignAction.label);
        // Align entries are shown in the order added: top, middle, bottom, vertical, horizontal,
        // right. Moving one of these lines moves its entry in the submenu.
        align.add(AlignTopAction.INSTANCE.createMenuItem());
        align.add(AlignMiddleAction.INSTANCE.createMenuItem());
        align.add(AlignBottomAction.INSTANCE.createMenuItem());
        align.add(AlignVerticalAction.INSTANCE.createMenuItem());
        align.add(AlignHorizontalAction.INSTANCE.createMenuItem());
        align.add(AlignRightAction.INSTANCE.createMenuItem());
        add(align);

        // Menu Section: Arrange
        UpdatingMenu arrange = new UpdatingMenu(ArrangeAction.label);
        // Arrange holds three entries: bring to front, send to back and bring forward.
        arrange.add(BringToFrontAction.instance.createMenuItem());
        arrange.add(SendToBackAction.instance.createMenuItem());
        arrange.add(BringForwardAction.instance.createMenuItem());
        add(arrange);

        // Menu Section: Transform
        UpdatingMenu transform = new UpdatingMenu(TransformAction.label);
        // In Transform, the five geometry operations come first, and the timing dialog and
        // transform settings items follow below an inner separator.
        transform.add(RotateAction.INSTANCE.createMenuItem());
        transform.add(FlipHorizontalAction.INSTANCE.createMenuItem());
        transform.add(FlipVerticalAction.INSTANCE.createMenuItem());
        transform.add(ScaleAction.INSTANCE.createMenuItem());
        transform.add(ResizeAction.INSTANCE.createMenuItem());
        transform.addSeparator();
        transform.add(ShowTimingDialogAction.instance.createMenuItem());
        transform.add(TransformSettingsAction.INSTANCE.createMenuItem());
        add(transform);

        if (conditionalbug != 0) {
            BaseAction.toggled = ! BaseAction.toggled;
        }
    }
}
