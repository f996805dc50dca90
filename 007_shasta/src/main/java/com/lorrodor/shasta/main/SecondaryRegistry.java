/*
 * Builds the toolbar for inserting content objects: the constructor passes 1 to BaseToolBar, then
 * adds nine buttons with no separators, one for the action from each class's static instance, in
 * the order listed.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.insert.ColorSettings;
import com.lorrodor.shasta.actions.insert.InsertArrowAction;
import com.lorrodor.shasta.actions.insert.InsertEllipseAction;
import com.lorrodor.shasta.actions.insert.InsertLineAction;
import com.lorrodor.shasta.actions.insert.InsertPolygonAction;
import com.lorrodor.shasta.action4.InsertRectangleAction;
import com.lorrodor.shasta.actions.insert.InsertSoundAction;
import com.lorrodor.shasta.actions.insert.InsertTextAction;
import com.lorrodor.shasta.action.insert.NewPageAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;

/**
 * This panel holds the content object actions.
 * 
 */
public final class SecondaryRegistry extends BaseToolBar {

    /**
     * Fixed serialization version so serialized forms of this toolbar stay compatible.
     */
    private static final long serialVersionUID = -1179170869721397260L;

    /**
     * Constructor. Configures this panel
     */
    public SecondaryRegistry() {
        // PrimaryRegistry passes 0 here; apart from this argument, both toolbars are set up the
        // same way before buttons are added.
        super(1);

        // New page and color settings sit among the shape inserts rather than in their own group,
        // since nothing here separates them.
        addButton(InsertTextAction.instance.getAction());
        addButton(NewPageAction.instance.getAction());
        addButton(InsertLineAction.instance.getAction());
        addButton(ColorSettings.instance.getAction());
        addButton(InsertRectangleAction.instance.getAction());
        addButton(InsertEllipseAction.instance.getAction());
        addButton(InsertPolygonAction.instance.getAction());
        addButton(InsertArrowAction.instance.getAction());
        addButton(InsertSoundAction.instance.getAction());

    }

}
