package com.lorrodor.shasta.diagram;

import java.util.Map;

/**
 * Something attached to a document that refers to nodes by their ids; when
 * nodes are copied or imported under new ids, the references are remapped.
 */
public interface Annotation {

	/**
	 * Point the references at the nodes that now stand for them.
	 *
	 * @param idMap the nodes, by the id the references hold
	 * @param updated true when the ids themselves change to the new nodes' ids
	 */
	void remapIds(Map<Integer, Node> idMap, boolean updated);
}
