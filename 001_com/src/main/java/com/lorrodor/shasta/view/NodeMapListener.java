package com.lorrodor.shasta.view;

import java.util.Map;

/**
 * Listener for node map changes.
 */
public interface NodeMapListener {

	/**
	 * Notifies the listener of the node map
	 * @param nodeMap Node map to use
	 * @param deep Additional flag passed by the caller
	 */
	public void refreshItems(Map<Integer, Node> nodeMap, boolean deep);

}
