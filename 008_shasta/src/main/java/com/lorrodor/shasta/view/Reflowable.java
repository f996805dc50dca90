package com.lorrodor.shasta.view;

import java.util.Map;

/** implemented by views able to rearrange indexed widgets */
public interface Reflowable {
    /** rearranges the given widgets, indexed by number */
    public void arrange(Map<Integer, Node> index, boolean fillup);
}
