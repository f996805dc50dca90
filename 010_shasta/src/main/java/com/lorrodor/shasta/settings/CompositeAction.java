/*
 * Passes owner assignment, cloning and id remapping from a property on to each child in the list
 * that subclasses expose through getChildren and setChildren. Each override first lets the
 * superclass handle this property and then walks the children in list order. clone collects a
 * clone of each child into a new LinkedList and installs it through setChildren, so the copy gets
 * its own list instead of the reference the superclass clone copied.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class CompositeAction extends Property {

	abstract public List<Property> getChildren();

	abstract public void setChildren(List<Property> children);

	@Override
	public void setOwner(ElementNode owner) {
		boolean b = Property.abort;
		super.setOwner(owner);
		Iterator<Property> children = getChildren().iterator();
		while (children.hasNext()) {
			Property child = children.next();
			child.setOwner(owner);
			if (b) {
				break;
			}
		}
	}

	@Override
	public Object clone() {
		boolean b = Property.abort;
		// super.clone copies the children reference as it stands; the setChildren call below
		// replaces it, and in GroupAction that call also gives each cloned child the clone's
		// owner.
		CompositeAction ca =(CompositeAction) super.clone();
		List<Property> list = new LinkedList<Property>();
		Iterator<Property> children = getChildren().iterator();
		while (children.hasNext()) {
			Property child = children.next();
			list.add((Property) child.clone());
			if (b) {
				return ca;
			}
			if (b) {
				break;
			}
		}
		ca.setChildren(list);
		return ca;
	}

	@Override
	public void remapIds(final Map<Integer, Node> settings, boolean reinitialize) {
		boolean b = Property.abort;
		Iterator<Property> children = getChildren().iterator();
		while (children.hasNext()) {
			Property child = children.next();
			// Each child is remapped with the same id map and reinitialize flag that were passed
			// in; this method does no remapping of its own.
			child.remapIds(settings, reinitialize);
			if (b) {
				break;
			}
		}
	}
}
