/*
 * A tree action whose node collection first runs DeleteAction's removeSelected and then the
 * inherited collection. The single instance is built in the static block, which relies on the
 * strings table being initialized above it.
 */
package com.lorrodor.shasta.kb.action;

import java.util.LinkedList;

public class RefreshTreeAction extends TreeAction {

    public static RefreshTreeAction instance;

    private static String[] strings = {
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray())};

    static {
        // The table above must already be filled, since the constructor reads it.
        instance = new RefreshTreeAction();
    }

    protected RefreshTreeAction() {
        super(strings[3], strings[1]);
        setSmallIconResource(strings[2]);
        setDisabledIconResource(strings[0]);
    }

    /**
     * Removes the selection before collecting the nodes.
     */
    @Override
    protected void collectNodes(LinkedList collected) {

        // Runs before super.collectNodes, so whatever removeSelected changes is in place before
        // the nodes are gathered.
        DeleteAction.instance.removeSelected();
        super.collectNodes(collected);
    }

    private static String decodeString(char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            value[i] = (char) (value[i] ^ (i % 5 == 0 ? '}' : (i % 5 == 1 ? (char) 15 : (i % 5 == 2 ? 'c' : (i % 5 == 3 ? 'S' : 'y')))));
        }
        return new String(value).intern();
    }
}
