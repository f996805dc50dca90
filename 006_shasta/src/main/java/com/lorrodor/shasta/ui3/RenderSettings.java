package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.model.BooleanValue;
import com.lorrodor.shasta.model.ChoiceValue;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.GroupShape;
import com.lorrodor.shasta.model.IconNoteShape;
import com.lorrodor.shasta.model.IconStrip;
import com.lorrodor.shasta.model.IconViewlet;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.model.NoteShape;
import com.lorrodor.shasta.model.SingleChildShape;
import com.lorrodor.shasta.model.TableLayout;
import com.lorrodor.shasta.model.ToolAction;
import com.lorrodor.shasta.model.ToolView;

/**
 * RenderSettings defines basic settings for specifying how a tool item
 * should be rendered.
 */

public class RenderSettings {

    private ToolAction type;
    private boolean flag;
    private String label;

    /**
     * Return the type of tool.
     *
     * @return the action
     */
    public ToolAction getType() {
        return type;
    }

    /**
     * Assign the type of tool.
     *
     * @param v the action
     */
    public void setType(ToolAction v) {
        type = v;
    }

    /**
     * Return the flag associated with tool item.
     *
     * @return the flag
     */
    public boolean getFlag() {
        return flag;
    }

    /**
     * Assign the flag for the tool item.
     *
     * @param v the flag
     */
    public void setFlag(boolean v) {
        flag = v;
    }

    /**
     * Return the label associated with the tool item.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Assign the label of the tool item.
     *
     * @param v the label
     */
    public void setLabel(String v) {
        label = v;
    }

    /**
     * Returns the component associated with the tool item.
     *
     * @param flags the control flags
     * @return the component, or null for an unknown type
     */
    public NoteShape createComponent(Page flags) {
        NoteShape c = null;

        if (type == ToolAction.ACTION_1) {
            // Beginning text item

            SingleChildShape child = new SingleChildShape();
            child.layoutInto(flags, getLabel(), new MultiLineTextBlock(), getFlag());
            c = child;
        } else if (type == ToolAction.ACTION_2) {
            // Beginning choice item

            SingleChildShape child = new SingleChildShape();
            child.layoutInto(flags, getLabel(), new ChoiceValue(), getFlag());
            c = child;
        } else if (type == ToolAction.ACTION_3) {
            // Beginning icon item

            SingleChildShape child = new SingleChildShape();
            child.layoutInto(flags, getLabel(), new IconStrip(), getFlag());
            c = child;
        } else if (type == ToolAction.ACTION_4) {
            // Beginning note item

            SingleChildShape child = new SingleChildShape();
            MultiLineTextBlock note = new MultiLineTextBlock();
            note.setWidth(250);
            note.setHeight(75);
            note.setWrapping(true);

            child.layoutInto(flags, getLabel(), note, getFlag());
            c = child;
        } else if (type == ToolAction.ACTION_5) {
            // Beginning checklist item

            GroupShape group = new GroupShape();
            group.layoutInto(flags, getLabel(), new BooleanValue(), getFlag());

            c = group;
        } else if (type == ToolAction.ACTION_6) {
            // Beginning viewlet item

            GroupShape group = new GroupShape();
            group.layoutInto(flags, getLabel(), new IconViewlet(), getFlag());

            c = group;
        } else if (type == ToolAction.ACTION_7) {
            // Beginning composite text item

            GroupShape group = new GroupShape();
            group.layoutInto(flags, getLabel(), new MultiLineTextBlock(), getFlag());

            c = group;
        } else if (type == ToolAction.ACTION_8) {
            // Beginning composite choice item

            GroupShape group = new GroupShape();
            group.layoutInto(flags, getLabel(), new ChoiceValue(), getFlag());

            c = group;
        } else if (type == ToolAction.ACTION_9) {
            // Beginning composite icon item

            GroupShape group = new GroupShape();
            group.layoutInto(flags, getLabel(), new IconStrip(), getFlag());

            c = group;
        } else if (type == ToolAction.ACTION_10) {
            // Beginning composite checklist item

            GroupShape group = new GroupShape();
            group.layoutWithNewItem(flags, getLabel(), new BooleanValue(), getFlag());

            c = group;
        } else if (type == ToolAction.ACTION_11) {
            // Beginning table

            TableLayout layout = new TableLayout();
            layout.build(flags, getLabel(), new BooleanValue(), getFlag());
            c = layout;
        } else if (type == ToolAction.ACTION_12) {
            c = new ToolView();
        } else if (type == ToolAction.ACTION_13) {
            c = new IconNoteShape();
        }

        if (c != null) {
            c.onSelected();

            flags.addChild(c.getRoot());

            flags.layoutTree();    // TODO: why is this needed?
        }

        return c;
    }


}
