package com.lorrodor.shasta.actions2;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.util.Arrays;

import org.junit.Test;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Node;

/** Spreading the selection places every element, also those sharing a coordinate. */
public class AlignActionTest {

    private static Node node(int x) {
        Node node = new Node();
        node.setBounds(new Rectangle(x, 0, 10, 10));
        return node;
    }

    @Test
    public void spreadsElementsWithEqualCentres() {
        Node first = node(0), second = node(0), third = node(100);
        SelectionManager.getInstance().selectAll(this, Arrays.asList(first, second, third));

        AlignCenterAction.INSTANCE.align(AlignAction.CENTER);

        assertEquals(0, first.getBounds().x);
        assertEquals(50, second.getBounds().x);
        assertEquals(100, third.getBounds().x);
    }
}
