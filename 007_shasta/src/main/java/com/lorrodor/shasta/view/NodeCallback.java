/*
 * Callback given integer-keyed nodes and whether they form the root.
 */
package com.lorrodor.shasta.view;

import java.util.Map;

public interface NodeCallback {
  void apply(Map<Integer, Node> nodes, boolean isRoot);
}
