package com.lorrodor.shasta.kb.action;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.util.Arrays;

import org.junit.Test;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.Node;

/** Spreading the selection places every shape, also those sharing a coordinate. */
public class AlignActionTest {

    private static Node node(int x) {
        Node node = new Node();
        node.setBounds(new Rectangle(x, 0, 10, 10));
        return node;
    }

    @Test
    public void spreadsShapesWithEqualCentres() {
        Node first = node(0), second = node(0), third = node(100);
        ChangeNotifier.getInstance().setValues(this, Arrays.asList(first, second, third));

        new AlignAction("", "", "") {
            protected void applyTo(Node shape) {
                alignSelected(CENTER_HORIZONTAL);
            }
        }.applyTo(first);

        assertEquals(0, first.getBounds().x);
        assertEquals(50, second.getBounds().x);
        assertEquals(100, third.getBounds().x);
    }
}
