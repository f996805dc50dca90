package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.util.List;

import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

public class StackAction extends AlignAction2
{
    public static final StackAction INSTANCE;
    private static final String[] strings;
    
    private StackAction() {
        super(strings[1], strings[0], strings[2]);
    }
    
    @Override
    protected void apply(final List selection) {
        Node previous = null;
        for (final Object o : selection) {
            if (o instanceof Node) {
                final Node node = (Node)o;
                // each node starts where the previous one ends
                if (previous != null) {
                    node.setStartOffset(previous.getEndOffset());
                }
                previous = node;
            }
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
    }
    
    @Override
    protected boolean canApply(final List selection) {
        Node previousNode = null;
        boolean inStack = false;
        for (final Object next : selection) {
            final boolean isNode = next instanceof Node;
            if ((LoggerFactory.stopFlag != 0)) {
                return isNode;
            }
            if (isNode) {
                if (inStack) {
                    return true;
                }
                final Node currentNode = (Node)next;
                final Behavior currentBehavior = (Behavior) currentNode.getBehavior();
                if (previousNode != null && !currentBehavior.isLinked()) {
                    return true;
                }
                previousNode = currentNode;
                if (this.isStackTarget(currentNode)) {
                    inStack = true;
                }
            }
            if ((LoggerFactory.stopFlag != 0)) {
                return false;
            }
        }
        return false;
    }
    
    @Override
    protected void normalizeLinks(final List selection) {
        Node previousNode = null;
        boolean inStack = false;
        boolean abort = false;
        for (final Object next : selection) {
            if (next instanceof Node) {
                if (inStack && previousNode.getBehavior().isReplaceable()) {
                    previousNode.setBehavior(new NullAction());
                    inStack = false;
                    abort = true;
                }
                final Node currentNode = (Node)next;
                final Behavior currentBehavior = (Behavior) currentNode.getBehavior();
                if (previousNode != null && !currentBehavior.isLinked() && currentBehavior.isReplaceable()) {
                    currentNode.setBehavior(new NullAction());
                }
                previousNode = currentNode;
                if (this.isStackTarget(currentNode)) {
                    if (!abort) {
                        inStack = true;
                        if (!(LoggerFactory.stopFlag != 0)) {
                            continue;
                        }
                    }
                    if (!currentNode.getBehavior().isReplaceable()) {
                        currentNode.setBehavior(new NullAction());
                    }
                }
            }
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
    }
    
    private boolean isStackTarget(final Node node) {
        return node.getBehavior() instanceof OffsetRule && node.getParent() instanceof Page;
    }
    
    @Override
    protected boolean isStackable(final List selection) {
        Node previousNode = null;
        boolean inStack = false;
        boolean abort = false;
        for (final Object next : selection) {
            final boolean isNode = next instanceof Node;
            if ((LoggerFactory.stopFlag != 0)) {
                return isNode;
            }
            if (isNode) {
                if (inStack && !previousNode.getBehavior().isReplaceable()) {
                    return false;
                }
                final Node currentNode = (Node)next;
                final Behavior currentBehavior = (Behavior) currentNode.getBehavior();
                if (currentBehavior instanceof ResetPosition) {
                    return false;
                }
                if (previousNode != null && !currentBehavior.isLinked() && !currentBehavior.isReplaceable()) {
                    return false;
                }
                previousNode = currentNode;
                if (this.isStackTarget(currentNode)) {
                    if (!abort) {
                        inStack = true;
                        if (!(LoggerFactory.stopFlag != 0)) {
                            continue;
                        }
                    }
                    if (!currentNode.getBehavior().isReplaceable()) {
                        return false;
                    }
                }
            }
            if ((LoggerFactory.stopFlag != 0)) {
                return true;
            }
        }
        return true;
    }
    
    static {
        // decode the XOR-obfuscated strings
        final String[] encoded = { "", "", "" };
        final String[] array = new String[3];
        for (int slot = 0; slot < array.length; ++slot) {
            final char[] charArray = encoded[slot].toCharArray();
            for (int pos = 0; pos < charArray.length; ++pos) {
                char key;
                switch (pos % 5) {
                    case 0: {
                        key = '\u0018';
                        break;
                    }
                    case 1: {
                        key = '\u0002';
                        break;
                    }
                    case 2: {
                        key = '[';
                        break;
                    }
                    case 3: {
                        key = 'L';
                        break;
                    }
                    default: {
                        key = '2';
                        break;
                    }
                }
                charArray[pos] = (char)(charArray[pos] ^ key);
            }
            array[slot] = new String(charArray).intern();
        }
        strings = array;
        INSTANCE = new StackAction();
    }
}
