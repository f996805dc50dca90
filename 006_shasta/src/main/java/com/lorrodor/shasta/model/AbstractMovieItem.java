package com.lorrodor.shasta.model;


import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.menu2.PropertiesMenu;
import com.lorrodor.shasta.menu.BoldItemMenu;
import com.lorrodor.shasta.menu2.ActionMenu;
import com.lorrodor.shasta.menu.BoldHeaderSearchMenu;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;

/**
 * Base class for items whose inspector and node provider are taken from their parent node.
 */
public abstract class AbstractMovieItem extends Node
{
    /**
     * Get the icon associated with this item class.
     */
    abstract public Icon getIcon();

    /**
     * Get the caption text associated with this item class.
     */
    abstract public String getCaption();

    /**
     * Constructor for item with default behaviors.
     */
    public AbstractMovieItem()
    {
        // Provide a default renderer
        setBehavior(new OffsetRule());
    }

    /**
     * Method for item to copy itself out of another.
     * @param other  is another similar object, whose data is copied into this.
     */
    public void copyFrom(AbstractMovieItem other)
    {
        setNodeId(other.getNodeId());
        setName(other.getName());
        setHost(other.getHostPanel());
        setParent(other.getParent());
        setVisible(other.isVisible());
        setStartOffset(other.getStartOffset());
        setSpan(other.getSpan());
        setPosX(other.getPosX());
        setPosY(other.getPosY());
        setZOrder(other.getZOrder());
        setStyleId(other.getStyleId());
    }

    /**
     * Get the inspector category used to edit this object's properties.
     */
    @Override
    public ToolBarPanel getEditor()
    {
        if (getParent() != null)
            return getParent().getEditor();
        return null;
    }

    /**
     * Get the node provider category that creates this.
     */
    @Override
    public ContextPopupMenu getSelectionModel()
    {
        if (getParent() != null)
        {
            Node layout = getParent();
            if (layout instanceof SingleChildShape)
                return ActionMenu.getInstance();
            if (layout instanceof GroupShape)
                return PropertiesMenu.getInstance();
            if (layout instanceof TableLayout)
                return BoldHeaderSearchMenu.getInstance();
            if (layout instanceof com.lorrodor.shasta.view.InputFieldItem)
                return BoldItemMenu.getInstance();
        }
        return null;
    }

    /**
     * Defines the supported action grouping to collect this item under.
     */
    @Override
    public BaseAction getController()
    {
        return PropertyDialogAction.instance;
    }

    /**
     * Produce a list of the rendering schemes in the order that these can be displayed.
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors()
    {
        List<SpacingRule> list = new LinkedList<SpacingRule>();
        list.add(new NullAction());
        list.add(new OffsetRule());
        return list;
    }
}
