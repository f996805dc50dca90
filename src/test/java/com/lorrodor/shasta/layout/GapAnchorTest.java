package com.lorrodor.shasta.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

/** A gap rule puts the referenced node at its offset after this item's node. */
public class GapAnchorTest {

    @Test
    public void movesNodeThatStandsTheOffsetBefore() {
        Page page = new Page();
        Node node = new Node();
        node.setNodeId(1);
        node.setStartOffset(100);
        page.addChild(node);
        Node other = new Node();
        other.setNodeId(2);
        other.setStartOffset(90);
        page.addChild(other);
        GapAnchor rule = new GapAnchor();
        rule.setIndex(2);
        rule.setOffset(10);
        node.addLink(rule);

        rule.align();
        assertEquals(110, other.getOffsetTo(page));
    }
}
