/*
 * Ties one node's placement to another node on the same page, found by a numeric id. apply
 * resolves the target through findTarget, which asks the node's enclosing Page for the id. It then
 * compares both nodes' offsets measured from that page: END_TO_END resizes the node so its end
 * meets the target's end, and START_TO_END moves the node so it starts where the target ends. The
 * id and mode round-trip through XML attributes in writeItem and readItem, and remapIds rewrites
 * the id through a map of nodes keyed by old id.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.layout.AlignmentMode;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.Map;

import org.jdom.Element;

public class AnchorConstraint implements XmlSerializer, Cloneable {

	public static final String TYPE_NAME = transformText("");
	/**
	 * ID_ATTR and MODE_ATTR name the attributes that writeItem writes and readItem reads, so
	 * changing either stops previously saved documents from loading their constraints.
	 */
	private static final String ID_ATTR = transformText("");
	private static final String MODE_ATTR = transformText("");

	private AlignmentMode mode;

	/**
	 * Id of the node to follow. -1 means no target: findTarget returns null for it and writeItem
	 * leaves the id attribute out.
	 */
	private int targetId;

	/**
	 * Used before readItem, which fills both fields; until then mode is null and targetId is 0.
	 */
	public AnchorConstraint() {
	}

	public AnchorConstraint(AlignmentMode mode, int targetId) {
		this.mode = mode;
		this.targetId = targetId;
	}

	@Override
	public AnchorConstraint clone() {
		AnchorConstraint copy = null;
		try {
			copy = (AnchorConstraint) super.clone();
		} catch (CloneNotSupportedException cloneFailed) {
			ExceptionReporter.getInstance().report(cloneFailed);
		}
		return copy;
	}

	public String getTypeName() {
		return TYPE_NAME;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public AlignmentMode getMode() {
		return mode;
	}

	public void setMode(AlignmentMode mode) {
		this.mode = mode;
	}

	public void apply(Node node) {
		if (node == null) return;
		Node target = findTarget(node);
		if (target == null) return;

		Page nodeControlFlags = (Page) node.getAncestor(Page.class);
		// Offsets are only comparable from a shared origin, so a target on another page leaves the
		// node untouched.
		if (nodeControlFlags != (Page) target.getAncestor(Page.class)) return;

		int targetDeltaOrigin = target.getOffsetTo(nodeControlFlags);
		int nodeDeltaOrigin = node.getOffsetTo(nodeControlFlags);

		if (mode == AlignmentMode.END_TO_END) {
			int targetEnd = targetDeltaOrigin + target.getSpan();
			int nodeEnd = nodeDeltaOrigin + node.getSpan();
			if (targetEnd != nodeEnd) {
				// Example: target at 100 with span 50 ends at 150; node at 120 with span 10 ends
				// at 130, so its span becomes 150 - 120 = 30 and it now ends at 150.
				node.setSpan(targetEnd - nodeDeltaOrigin);
			}
			if (!Behavior.skipRemaining) return;
		}

		if (mode == AlignmentMode.START_TO_END) {
			int targetEnd = targetDeltaOrigin + target.getSpan();
			if (nodeDeltaOrigin != targetEnd) {
				// Example: target at 100 with span 50, node at 80; the node is moved to offset 150
				// from the page, right after the target.
				node.setOffsetRelativeTo(nodeControlFlags, targetEnd);
			}
		}

	}

	public Node findTarget(Node node) {
		// Needs both an id and a node, and the node must sit inside a Page; otherwise the result
		// is null and apply does nothing.
		if (targetId != -1 && node != null) {
			Page controlFlags = (Page) node.getAncestor(Page.class);
			if (controlFlags != null) {
				return controlFlags.findNodeById(targetId);
			}
		}
		return null;
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		if (targetId != -1) {
			element.setAttribute(ID_ATTR, Integer.toString(targetId));
		}
		element.setAttribute(MODE_ATTR, XmlValueConverter.enumToString(mode));
	}

	@Override
	public void readItem(DocumentItem context, Element element) {
		// Missing attributes fall back to -1, meaning no target, and END_TO_END.
		targetId = XmlValueConverter.getAttributeInt(element, ID_ATTR, -1);
		mode = (AlignmentMode) XmlValueConverter.getAttributeEnum(element, MODE_ATTR, AlignmentMode.END_TO_END);
	}

	public void remapIds(Map<Integer, Node> mapping) {
		// targetId is boxed to look up the map's old-id keys. When the id is absent, the old id is
		// kept unchanged.
		Node target = mapping.get(targetId);
		if (target != null) {
			targetId = target.getNodeId();
		}
	}

	/**
	 * XORs each character with one of five keys picked by index modulo 5, then interns, so equal
	 * results share one String instance.
	 */
	private static String transformText(String string) {
		char text[] = string.toCharArray();
		for (int i = 0, n = text.length; i < n; i++) {
			char c = text[i];
			switch (i % 5) {
				case 0 :
					c = (char) (c ^ 43);
					break;
				case 1 :
					c = (char) (c ^ 51);
					break;
				case 2 :
					c = (char) (c ^ 11);
					break;
				case 3 :
					c = (char) (c ^ 30);
					break;
				default :
					c = (char) (c ^ 120);
					break;
			}
			text[i] = c;
		}
		return new String(text).intern();
	}

}
