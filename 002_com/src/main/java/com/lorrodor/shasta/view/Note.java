/*
 * Declares one operation that takes a map from Integer keys to Node values and a remap flag.
 */
package com.lorrodor.shasta.view;

import java.util.Map;

public interface Note {

	void applyMap(Map<Integer,Node> nodeMap, boolean remap);

}
