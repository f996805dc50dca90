package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.view.BaseTool;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.GroupNode;
import com.lorrodor.shasta.view.IconAnnotation;
import com.lorrodor.shasta.view.IconTextRow;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SelectableBlock;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.ThemeIcon;
import com.lorrodor.shasta.view.TiledIconElement;
import com.lorrodor.shasta.view.ToolItem;

public class ElementFactory
{
    private ThemeIcon type;
    private String name;
    private boolean enabled;

    public ThemeIcon getType()
    {
        return type;
    }

    public void setType(ThemeIcon type)
    {
        this.type = type;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public BaseTool createElement(Page page)
    {
        BaseTool result = null;

        if (type == ThemeIcon.GROUP_TEXT)
        {
            GroupNode groupNode = new GroupNode();
            groupNode.layoutBlock(page, getName(), new TextCell(), isEnabled());
            result = groupNode;
        }
        else if (type == ThemeIcon.GROUP_ICON_TEXT)
        {
            GroupNode groupNode = new GroupNode();
            groupNode.layoutBlock(page, getName(), new IconTextRow(), isEnabled());
            result = groupNode;
        }
        else if (type == ThemeIcon.GROUP_TILED_ICON)
        {
            GroupNode groupNode = new GroupNode();
            groupNode.layoutBlock(page, getName(), new TiledIconElement(), isEnabled());
            result = groupNode;
        }
        else if (type == ThemeIcon.GROUP_FIXED_TEXT)
        {
            GroupNode groupNode = new GroupNode();
            TextCell textCell = new TextCell();
            textCell.setWidth(250);
            textCell.setHeight(75);
            textCell.setReadOnly(true);
            groupNode.layoutBlock(page, getName(), textCell, isEnabled());
            result = groupNode;
        }
        else if (type == ThemeIcon.TABLE_ANNOTATION)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layout(page, getName(), new IconAnnotation(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.TABLE_IMAGE)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layout(page, getName(), new ImageItem(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.TABLE_TEXT)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layout(page, getName(), new TextCell(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.TABLE_ICON_TEXT)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layout(page, getName(), new IconTextRow(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.TABLE_TILED_ICON)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layout(page, getName(), new TiledIconElement(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.TABLE_ANNOTATION_NEW_ROW)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layoutWithNewRow(page, getName(), new IconAnnotation(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.DIAGRAM)
        {
            GridTable diagramCanvas = new GridTable();
            diagramCanvas.init(page, getName(), new IconAnnotation(), isEnabled());
            result = diagramCanvas;
        }
        else if (type == ThemeIcon.TOOL_ITEM)
        {
            result = new ToolItem();
        }
        else if (type == ThemeIcon.SELECTABLE_BLOCK)
        {
            result = new SelectableBlock();
        }

        if (result != null)
        {
            result.initialize();
            page.setFooterSlot(result.getSlot());
            page.refresh();
        }

        return result;
    }
}
