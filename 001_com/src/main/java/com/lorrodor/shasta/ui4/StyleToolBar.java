/*
 * Builds a tool bar from the owning RichTextDialog's actions: four single buttons, a separator,
 * three buttons joined in a ButtonGroup, another separator, and the link button. Each button comes
 * from createToolItem on the action that the dialog's static accessor returns.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;

import javax.swing.ButtonGroup;

// The formatting bar.
final class StyleToolBar extends ToolBarPanel
{
    // Instance data.
    private boolean updating = false;

    final RichTextDialog owner;

    // Constructors.
    public StyleToolBar(RichTextDialog owner)
    {
        // The actions are read through the dialog's accessors, so the owner must already have run
        // createEditor. Otherwise an accessor returns null and createToolItem fails.
        super(0, null, false);
        this.owner = owner;

        ToolbarButton toolItem;

        toolItem = RichTextDialog.getCenterAlignAction(owner).
            createToolItem();
        this.addButton(toolItem);

        toolItem = RichTextDialog.getRightAlignAction(this.owner).
            createToolItem();
        this.addButton(toolItem);

        toolItem = RichTextDialog.getLeftAlignAction(this.owner).
            createToolItem();
        this.addButton(toolItem);

        toolItem = RichTextDialog.getUnderlineAction(this.owner).
            createToolItem();
        this.addButton(toolItem);

        this.addSeparator();

        // Because these three buttons share one ButtonGroup, selecting one of them deselects the
        // other two. The four buttons above stay independent.
        ButtonGroup group = new ButtonGroup();

        toolItem = RichTextDialog.getFontFamilyAction(this.owner).
            createToolItem();
        group.add(toolItem);
        this.addButton(toolItem);

        toolItem = RichTextDialog.getFontSizeAction(this.owner).
            createToolItem();
        group.add(toolItem);
        this.addButton(toolItem);

        toolItem = RichTextDialog.getFontColorAction(this.owner).
            createToolItem();
        group.add(toolItem);
        this.addButton(toolItem);

        this.addSeparator();

        toolItem = RichTextDialog.getLinkAction(this.owner).
            createToolItem();
        this.addButton(toolItem);
    }
}
