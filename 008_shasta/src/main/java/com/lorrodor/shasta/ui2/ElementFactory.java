/*
 * Builds one ToolGroup for a page according to the ThemeIcon held in type, using the name and
 * enabled flag set beforehand through the setters. createElement picks a container (Section2
 * through layoutContent, ErrorDialogTask through layout or layoutWithNewRow, GridTable through
 * init) and pairs it with a fresh cell or widget object, or it creates an EventTool or ToolItem
 * with no layout call. Any created group is then initialized, its slot goes into the page's footer
 * slot, and the page is refreshed. setType, setName and setEnabled therefore have to be called
 * before createElement for their values to be used.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.view.ToolGroup;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.Section2;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.EventTool;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.ThemeIcon;
import com.lorrodor.shasta.view.IconRow;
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

    /**
     * Compares type with == against the ThemeIcon constants in a fixed chain. A type that matches
     * none of them, including null, leaves result null, so nothing is initialized, the page is
     * untouched and null is returned; callers must handle that. Example: TABLE_TEXT builds an
     * ErrorDialogTask laid out with a new TextListWidget.
     */
    public ToolGroup createElement(Page page)
    {
        ToolGroup result = null;

        if (type == ThemeIcon.GROUP_TEXT)
        {
            Section2 groupNode = new Section2();
            groupNode.layoutContent(page, getName(), new TextListWidget(), isEnabled());
            result = groupNode;
        }
        else if (type == ThemeIcon.GROUP_ICON_TEXT)
        {
            Section2 groupNode = new Section2();
            groupNode.layoutContent(page, getName(), new IconTextCell(), isEnabled());
            result = groupNode;
        }
        else if (type == ThemeIcon.GROUP_TILED_ICON)
        {
            Section2 groupNode = new Section2();
            groupNode.layoutContent(page, getName(), new IconRow(), isEnabled());
            result = groupNode;
        }
        else if (type == ThemeIcon.GROUP_FIXED_TEXT)
        {
            // Unlike GROUP_TEXT, the text widget gets a fixed 250 by 75 size and auto-scroll
            // before it is handed to layoutContent.
            Section2 groupNode = new Section2();
            TextListWidget textCell = new TextListWidget();
            textCell.setWidth(250);
            textCell.setHeight(75);
            textCell.setAutoScroll(true);
            groupNode.layoutContent(page, getName(), textCell, isEnabled());
            result = groupNode;
        }
        else if (type == ThemeIcon.TABLE_ANNOTATION)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layout(page, getName(), new IconNode(), isEnabled());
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
            tableNode.layout(page, getName(), new TextListWidget(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.TABLE_ICON_TEXT)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layout(page, getName(), new IconTextCell(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.TABLE_TILED_ICON)
        {
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layout(page, getName(), new IconRow(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.TABLE_ANNOTATION_NEW_ROW)
        {
            // Same content object as TABLE_ANNOTATION, but laid out through layoutWithNewRow
            // instead of layout.
            ErrorDialogTask tableNode = new ErrorDialogTask();
            tableNode.layoutWithNewRow(page, getName(), new IconNode(), isEnabled());
            result = tableNode;
        }
        else if (type == ThemeIcon.DIAGRAM)
        {
            GridTable diagramCanvas = new GridTable();
            diagramCanvas.init(page, getName(), new IconNode(), isEnabled());
            result = diagramCanvas;
        }
        else if (type == ThemeIcon.TOOL_ITEM)
        {
            result = new EventTool();
        }
        else if (type == ThemeIcon.SELECTABLE_BLOCK)
        {
            result = new ToolItem();
        }

        // Runs for every matched type in this order: initialize, then reading getSlot into the
        // page's footer slot, then refresh of the page.
        if (result != null)
        {
            result.initialize();
            page.setFooterSlot(result.getSlot());
            page.refresh();
        }

        return result;
    }
}
