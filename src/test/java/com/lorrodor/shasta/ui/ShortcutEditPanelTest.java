package com.lorrodor.shasta.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JList;

import org.junit.Test;

import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.BaseNode;

/** The list of linkable nodes of the item dialog follows the page it is applied to. */
public class ShortcutEditPanelTest {

    private static BaseNode node(Page page, int id) {
        BaseNode node = new BaseNode();
        node.setNodeId(id);
        page.addChild(node);
        return node;
    }

    private static NamedValueEntry entry(Node parent, int index) {
        NamedValueEntry entry = new NamedValueEntry(index);
        entry.setModel(new ContainerNode(parent, ""));
        return entry;
    }

    @Test
    public void storedTargetIsSelectedAndSavedOnAFreshPanel() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ItemSelectionDialog dialog = new ItemSelectionDialog((Frame) null);
        try {
            Page page = new Page();
            node(page, 5);
            BaseNode stored = node(page, 7);
            ShortcutEditPanel panel = new ShortcutEditPanel(dialog);
            dialog.getPrimaryButton().setEnabled(false);
            panel.applyNode(entry(page, 7));
            assertEquals(stored, ShortcutEditPanel.getItemList(panel).getSelectedValue());
            assertTrue(dialog.getPrimaryButton().isEnabled());
            NamedValueEntry result = entry(page, -1);
            panel.refreshNode(result);
            assertEquals(7, result.getIndex());
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void storedTargetOfAnotherPageReplacesTheList() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ItemSelectionDialog dialog = new ItemSelectionDialog((Frame) null);
        try {
            Page first = new Page();
            node(first, 5);
            Page second = new Page();
            BaseNode stored = node(second, 7);
            ShortcutEditPanel panel = new ShortcutEditPanel(dialog);
            panel.applyNode(entry(first, -1));
            panel.applyNode(entry(second, 7));
            JList list = ShortcutEditPanel.getItemList(panel);
            assertEquals(1, list.getModel().getSize());
            assertEquals(stored, list.getSelectedValue());
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void nodeOutsideAnyPageEmptiesTheList() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ItemSelectionDialog dialog = new ItemSelectionDialog((Frame) null);
        try {
            Page page = new Page();
            node(page, 5);
            ShortcutEditPanel panel = new ShortcutEditPanel(dialog);
            panel.applyNode(entry(page, -1));
            JList list = ShortcutEditPanel.getItemList(panel);
            assertEquals(1, list.getModel().getSize());
            panel.applyNode(entry(new BaseNode(), -1));
            assertEquals(0, list.getModel().getSize());
            NamedValueEntry result = entry(page, -1);
            panel.refreshNode(result);
            assertEquals(-1, result.getIndex());
        } finally {
            dialog.dispose();
        }
    }
}
