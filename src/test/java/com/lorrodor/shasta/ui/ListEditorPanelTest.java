package com.lorrodor.shasta.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JList;

import org.junit.Test;

import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SwfWidget;

/** The widget list of the item dialog follows the page it is applied to. */
public class ListEditorPanelTest {

    private static SwfWidget widget(Page page, int id) {
        SwfWidget widget = new SwfWidget();
        widget.setNodeId(id);
        page.addChild(widget);
        return widget;
    }

    private static AccountItem entry(Node parent, int index) {
        AccountItem entry = new AccountItem(index);
        entry.setModel(new ContainerNode(parent, ""));
        return entry;
    }

    @Test
    public void storedWidgetIsSelectedAndSavedOnAFreshPanel() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ItemSelectionDialog dialog = new ItemSelectionDialog((Frame) null);
        try {
            Node root = new Page();
            Page page = new Page();
            root.addChild(page);
            widget(page, 5);
            SwfWidget stored = widget(page, 7);
            ListEditorPanel panel = new ListEditorPanel(dialog);
            panel.applyNode(entry(root, 7));
            assertEquals(stored, ListEditorPanel.getItemList(panel).getSelectedValue());
            AccountItem result = entry(root, -1);
            panel.refreshNode(result);
            assertEquals(7, result.getIndex());
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void pageWithoutWidgetsEmptiesTheList() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ItemSelectionDialog dialog = new ItemSelectionDialog((Frame) null);
        try {
            Node root = new Page();
            Page page = new Page();
            root.addChild(page);
            SwfWidget only = widget(page, 5);
            ListEditorPanel panel = new ListEditorPanel(dialog);
            panel.applyNode(entry(root, -1));
            JList list = ListEditorPanel.getItemList(panel);
            assertEquals(1, list.getModel().getSize());
            page.removeChild(only);
            panel.applyNode(entry(root, -1));
            assertEquals(0, list.getModel().getSize());
            AccountItem result = entry(root, -1);
            panel.refreshNode(result);
            assertEquals(-1, result.getIndex());
        } finally {
            dialog.dispose();
        }
    }
}
