package com.lorrodor.shasta.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

/** An end rule with an offset puts the referenced node's end the offset after this node's end. */
public class StartAnchorTest {

    @Test
    public void movedNodeEndsTheOffsetAfter() {
        Page page = new Page();
        Node node = new Node();
        node.setNodeId(1);
        node.setStartOffset(100);
        node.setSpan(50);
        page.addChild(node);
        Node other = new Node();
        other.setNodeId(2);
        other.setSpan(20);
        page.addChild(other);
        StartAnchor rule = new StartAnchor();
        rule.setIndex(2);
        rule.setOffset(10);
        node.addLink(rule);

        rule.align();
        assertEquals(160, other.getOffsetTo(page) + other.getSpan());
    }
}
