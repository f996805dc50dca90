/*
 * Builds the toolbar of main commands by reading the Action held by each command class's shared
 * static instance, passing it to the inherited addButton, and splitting the buttons into groups
 * with addSeparator. All work happens in the constructor, so the set is fixed once an instance
 * exists, and the sequence of calls below is the sequence in which buttons and separators are
 * added.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.actions.arrange.BringForwardAction;
import com.lorrodor.shasta.actions.arrange.BringToFrontAction;
import com.lorrodor.shasta.actions.arrange.DialogAction;
import com.lorrodor.shasta.actions.SendBackwardAction;
import com.lorrodor.shasta.actions.arrange.SendToBackAction;
import com.lorrodor.shasta.actions.arrange.ZoomInAction;
import com.lorrodor.shasta.actions.arrange.ZoomOutAction;
import com.lorrodor.shasta.actions.edit.CopyAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.action4.DuplicateAction;
import com.lorrodor.shasta.translation.FindAction;
import com.lorrodor.shasta.actions.PasteAction;
import com.lorrodor.shasta.actions.edit.RedoAction;
import com.lorrodor.shasta.actions.RemoveAction;
import com.lorrodor.shasta.actions.edit.UndoAction;
import com.lorrodor.shasta.export.DebugFlags;
import com.lorrodor.shasta.actions.file.OpenAction;
import com.lorrodor.shasta.actions.file.PrintAction;
import com.lorrodor.shasta.export.SaveAction;
import com.lorrodor.shasta.actions2.AlignCenterAction;
import com.lorrodor.shasta.action3.AlignLeftAction;
import com.lorrodor.shasta.actions.format.AlignRightAction;
import com.lorrodor.shasta.actions.format.PropertiesAction;
import com.lorrodor.shasta.action.insert.ExportCommand;
import com.lorrodor.shasta.action.insert.ImportImagesAction;
import com.lorrodor.shasta.action.insert.InsertPagesAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;

/**
 * This panel holds the main actions.
 * 
 */
public final class PrimaryRegistry extends BaseToolBar {

    /**
     * Fixed serialization version, kept constant so serialized forms of this toolbar stay
     * compatible when the class changes.
     */
    private static final long serialVersionUID = 5964941374739554724L;

    /**
     * Constructor.
     */
    public PrimaryRegistry() {
        // SecondaryRegistry passes 1 here; this argument is the only difference in how the two
        // toolbars are set up before buttons are added.
        super(0);

        // Reading each static instance field initializes that action class if nothing has yet, so
        // building this toolbar may be the first point those classes load. SaveAction exposes its
        // instance as INSTANCE rather than instance.
        addButton(DebugFlags.instance.getAction());
        addButton(OpenAction.instance.getAction());
        addButton(SaveAction.INSTANCE.getAction());
        addButton(PrintAction.instance.getAction());
        addSeparator();
        // Cut, copy, paste and remove form one group.
        addButton(CutAction.instance.getAction());
        addButton(CopyAction.instance.getAction());
        addButton(PasteAction.instance.getAction());
        addButton(RemoveAction.instance.getAction());
        addSeparator();
        addButton(UndoAction.instance.getAction());
        addButton(RedoAction.instance.getAction());
        addSeparator();
        // Page insertion, image import and export sit together between separators.
        addButton(InsertPagesAction.instance.getAction());
        addButton(ImportImagesAction.instance.getAction());
        addButton(ExportCommand.instance.getAction());
        addSeparator();        
        addButton(DuplicateAction.instance.getAction());
        addButton(PropertiesAction.instance.getAction());
        addButton(FindAction.instance.getAction());
        addSeparator();
        // Alignment buttons run left, center, right.
        addButton(AlignLeftAction.instance.getAction());
        addButton(AlignCenterAction.instance.getAction());
        addButton(AlignRightAction.instance.getAction());
        addSeparator();
        // Stacking-order buttons run front, forward, backward, back.
        addButton(BringToFrontAction.instance.getAction());
        addButton(BringForwardAction.instance.getAction());
        addButton(SendBackwardAction.instance.getAction());
        addButton(SendToBackAction.instance.getAction());
        addSeparator();
        // Last group; no separator follows DialogAction.
        addButton(ZoomInAction.instance.getAction());
        addButton(ZoomOutAction.instance.getAction());
        addButton(DialogAction.instance.getAction());
    }
}
