package com.lorrodor.shasta.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import org.junit.Test;

import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

/** The item list of the selection card follows the page it is applied to. */
public class SelectionCardPanelTest {

    private static NamedEntry entry(Node parent, int index) {
        NamedEntry entry = new NamedEntry();
        entry.setIndex(index);
        entry.setModel(new ContainerNode(parent, ""));
        return entry;
    }

    @Test
    public void pageWithoutItemsSavesNoItemOfTheLastPage() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ItemSelectionDialog dialog = new ItemSelectionDialog((Frame) null);
        try {
            Node root = new Page();
            Page page = new Page();
            root.addChild(page);
            BaseNode only = new BaseNode();
            only.setNodeId(5);
            page.addChild(only);
            SelectionCardPanel panel = new SelectionCardPanel(dialog);
            panel.applyNode(entry(root, 5));
            page.removeChild(only);
            panel.applyNode(entry(root, -1));
            NamedEntry result = entry(root, -1);
            panel.refreshNode(result);
            assertEquals(-1, result.getIndex());
        } finally {
            dialog.dispose();
        }
    }
}
