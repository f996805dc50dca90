/*
 * An abstract Attribute2 that holds child attributes and passes target assignment, cloning and map
 * application on to each child. Subclasses decide how the child list is stored.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.Node;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class GroupItem extends Attribute2 {

	public abstract List<Attribute2> getChildren();

	public abstract void setChildren(List<Attribute2> list);

	@Override
	public void setTarget(CommandList target) {
		int flag = Attribute2.flag;
		super.setTarget(target);
		for (Attribute2 child : getChildren()) {
			child.setTarget(target);
			if (flag != 0) {
				break;
			}
		}
	}

	@Override
	public Object clone() {
		int flag = Attribute2.flag;
		// Each child is cloned into a new list that replaces the copy's children, so changes to
		// the copy's children do not reach the original's children.
		GroupItem copy = (GroupItem) super.clone();
		List list = new LinkedList();
		for (Attribute2 child : getChildren()) {
			list.add((Attribute2) child.clone());
			if (flag != 0) {
				return copy;
			}
			if (flag != 0) {
				break;
			}
		}
		copy.setChildren(list);
		return copy;
	}

	@Override
	public void applyMap(Map<Integer, Node> map,
			boolean value) {
		int flag = Attribute2.flag;
		// With flag zero, every child gets the same map and boolean.
		for (Attribute2 child : getChildren()) {
			child.applyMap(map, value);
			if (flag != 0) {
				break;
			}
		}
	}
}
