/*
 * A left-aligned table cell renderer that shows a DocumentItem's name and its type icon. When the
 * item is the current selection of the owning panel's selected project, it shows a placeholder
 * icon instead. Values of any other type keep the base renderer's output.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.bb.table.DefaultCellRenderer;

/**
 * Table cell renderer showing node names and icons.
 */
class ScriptCellRenderer extends DefaultCellRenderer
{
    final ScriptListPanel owner;

    /**
	 * Constructor
	 */
    public ScriptCellRenderer(ScriptListPanel owner)
	{
		super(SwingConstants.LEFT);
        this.owner = owner;
	}

    @Override
    public Component getTableCellRendererComponent(JTable uitable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        // The base call runs first, so DefaultCellRenderer's output is in place before the text
        // and icon are replaced.
        super.getTableCellRendererComponent(uitable, obj, flag, flag1, i, j);
        if (obj instanceof DocumentItem)
        {
            DocumentItem node = (DocumentItem)obj;
            setText(node.getName());
            Project selectedScript = ScriptListPanel.accessSelectedScript(owner);
            // This compares references, so the placeholder appears only when a selected project
            // exists and its selected item is this exact object.
            if ((selectedScript == null) || (selectedScript.getSelected() != node)) {
                setIcon(node.getType().getIcon());
            } else {
                setIcon(ScriptListPanel.getPlaceholderIcon());
            }
        }
        return this;
    }

}
