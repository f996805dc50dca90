/*
 * Lays out an ImageElement within its parent group. An item that is not selected is first moved to
 * start where its previous sibling ends, then run through its AnchorConstraint list in order. The
 * last item in the group, selected or not, is stretched to the end of its enclosing Page. The
 * constraint list is created lazily by addConstraint, copied constraint by constraint in clone,
 * remapped by update, and saved as CHILD_TAG child elements by writeItem and read back by
 * readItem.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class ConstraintsBehavior extends Behavior {

	public static final String NAME = transformText(transformChars(""));
	public static final String LABEL = QResourceManager.getInstance().getString(transformText(transformChars("")));
	private static final String CHILD_TAG = transformText(transformChars(""));

	/**
	 * Null until the first addConstraint; every method that uses it checks for null first.
	 */
	private LinkedList<AnchorConstraint> constraints = null;

	@Override
	public Object clone() {
		boolean skipRemaining = Behavior.skipRemaining;
		ConstraintsBehavior copy = (ConstraintsBehavior) super.clone();
		if (constraints != null) {
			copy.constraints = new LinkedList<AnchorConstraint>();
			for (AnchorConstraint constraint : constraints) {
				if (skipRemaining) break;
				copy.constraints.add(constraint.clone());
			}
		}
		return copy;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public boolean isCollection() {
		return true;
	}

	@Override
	public boolean isExclusive() {
		return false;
	}

	public void addConstraint(AnchorConstraint constraint) {
		if (constraints == null) {
			constraints = new LinkedList<AnchorConstraint>();
		}
		constraints.add(constraint);
	}

	@Override
	public void apply(Node node) {
		boolean skipRemaining = Behavior.skipRemaining;

		if (!isEnabled()) return;
		if (!(node instanceof ImageElement)) return;
		ImageElement item = (ImageElement) node;
		SelectionManager selectionManager = SelectionManager.getInstance();
		boolean nodeIsSelected = selectionManager.getItems().contains(item);
		// The item must have a parent group; indexOfChild and the stretch step both dereference
		// it.
		PageView2 group = item.getParentGroup();

		//Anchor offsets are enforced only for items that are not selected
		if (!nodeIsSelected) {
			//link to previous item
			int itemIndex = group.indexOfChild(item);
			// Linking runs before the constraints, so a START_TO_END constraint can still move the
			// item away from its previous sibling's end.
			if (itemIndex > 0) {
				// The previous sibling must also be an ImageElement or this cast throws.
				ImageElement previousItem = (ImageElement) group.getChildAt(itemIndex - 1);
				if (item.getStartOffset() != previousItem.getEndOffset()) {
					item.setStartOffset(previousItem.getEndOffset());
				}
			}
			//apply constraints
			if (constraints != null) {
				for (AnchorConstraint constraint : constraints) {
					constraint.apply(item);
					if (skipRemaining) return;
				}
			}
		}
		
		//stretch the last item to the end of the container
		if (group.getChildren().indexOf(item) == group.getChildCount() - 1) {
			Page controlFlags = (Page) node.getAncestor(Page.class);
			// Example: page ending at 800 with the node at offset 650 gives a span of 150; a node
			// starting past the page end gets 0, not a negative span.
			node.setSpan(Math.max(0, controlFlags.getEndOffset() - node.getOffsetTo(controlFlags)));
		}
	}

	@Override
	public void update(Map<Integer, Node> mapping, boolean remove) {
		boolean skipRemaining = Behavior.skipRemaining;
		if (constraints != null) {
			for (AnchorConstraint constraint : constraints) {
				// Each constraint rewrites its own target id; constraints whose id is missing from
				// the map keep it.
				constraint.remapIds(mapping);
				if (skipRemaining) return;
			}
		}
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		boolean skipRemaining = Behavior.skipRemaining;
		if (constraints != null) {
			for (AnchorConstraint constraint : constraints) {
				Element constraintElement = new Element(CHILD_TAG);
				constraint.writeItem(context, constraintElement);
				element.addContent(constraintElement);
				if (skipRemaining) return;
			}
		}
	}

	@Override
	public void readItem(DocumentItem context, Element element) {
		boolean skipRemaining = Behavior.skipRemaining;
		if (constraints != null) {
			// Cleared so reading replaces any earlier constraints instead of appending to them;
			// document order is kept.
			constraints.clear();
		}
		List<Element> children = element.getChildren(CHILD_TAG);
		for (Element child : children) {
			AnchorConstraint constraint = new AnchorConstraint();
			constraint.readItem(context, child);
			addConstraint(constraint);
			if (skipRemaining) return;
		}
	}

	/**
	 * Only a one-character input is altered, by XOR with 98.
	 */
	private static char[] transformChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 98);
		}
		return chars;
	}

	/**
	 * Rewrites the array in place with keys chosen by index modulo 5, then interns.
	 */
	private static String transformText(char text[]) {
		for (int i = 0, n = text.length; i < n; i++) {
			char c = text[i];
			switch (i % 5) {
				case 0 :
					c = (char) (c ^ 14);
					break;
				case 1 :
					c = (char) (c ^ 66);
					break;
				case 2 :
					c = (char) (c ^ 25);
					break;
				case 3 :
					c = (char) (c ^ 3);
					break;
				default :
					c = (char) (c ^ 98);
					break;
			}
			text[i] = c;
		}
		return new String(text).intern();
	}

}
