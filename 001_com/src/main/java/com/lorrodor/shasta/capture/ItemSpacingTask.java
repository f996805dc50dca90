package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Node;

final class ItemSpacingTask
        extends SpacingRule {

    private static final String name;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 ->
                    104;
                case 1 ->
                    18;
                case 2 ->
                    10;
                case 3 ->
                    4;
                default ->
                    56;
            };
        }
        name = new String(chars).intern();
    }

    private ItemSpacingTask() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    public void apply() {
        Node node = getNode(); // current node
        if ((node == null)
                || !(node instanceof ConnectorTool)) {
            return;
        }

        // Iterate through children, except first
        ConnectorTool connector = (ConnectorTool) node;
        for (int i = 1; i < connector.getChildCount(); i++) {
            // Get node & previous
            Node connectorNode = connector.getChildAt(i);
            Node prevNode = connector.getChildAt(i - 1);

            // Ensure start of this node is not before end of previous
            // If it is, move this node to start at end of previous
            if (connectorNode.getStartOffset()
                    < prevNode.getEndOffset()) {
                connectorNode.setStartOffset(prevNode.getEndOffset());
            }
        }

        // Stretch last node to end at the parent's span
        AbstractGroupItem lastNode = connector.getLastNode();
        int span = connector.getParent().getSpan() - lastNode.getStartOffset();
        if (span < 0) {
            span = 0; // force min span
        }
        lastNode.setSpan(span);

        // Ensure connector spans complete space
        connector.setStartOffset(0);
        connector.setSpan(lastNode.getEndOffset());
    }

}
