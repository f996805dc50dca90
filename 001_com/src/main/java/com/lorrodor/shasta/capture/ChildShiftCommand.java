package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.Node;

/**
 * <code>ChildShiftCommand</code> is a <code>SpacingRule</code> modifier
 * that shifts the children of the node so that each child starts where
 * the previous one ends, then resizes the node and its parent to fit them.
 *  
 */
final class ChildShiftCommand extends SpacingRule {
    
    /**
     * Label.
     */
    private static final String label = xorDecode("".toCharArray());
    
    /**
     * Creates a new <code>ChildShiftCommand</code> instance.
     */
    private ChildShiftCommand() {
    }

    /**
     * @see com.lorrodor.shasta.arrange.SpacingRule#getName()
     */
    @Override
    public String getName() {
        return label;
    }

    /**
     * @see com.lorrodor.shasta.arrange.SpacingRule#getLabel()
     */
    @Override
    public String getLabel() {
        return this.getName();
    }
    
    /**
     * @see com.lorrodor.shasta.arrange.SpacingRule#apply()
     */
    @Override
    public void apply() {
        Node node = this.getNode();
        if ((node != null) && (node instanceof PageView2)) {
            Node next, prev;
            for (int i = 1; i < node.getChildCount(); i++) {
                next = node.getChildAt(i);
                prev = node.getChildAt(i-1);
                next.setStartOffset(prev.getEndOffset());
            }
            Node last = node.getChildAt(node.getChildCount() - 1);
            node.setStartOffset(0);
            node.setSpan(last.getEndOffset());
            node.getParent().setSpan(node.getSpan());
        }
    }

    /**
     * Decodes the given characters with a repeating five-value XOR key.
     * 
     * @param chars characters to decode, modified in place.
     * @return decoded, interned string.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
