/*
 * Holds a data kind, a name and a flag, then turns them into a view group attached to a host page.
 * createView chooses one branch for each handled kind. Section kinds wrap a child widget in a
 * SectionBlock through layoutWithChild, and key-value kinds wrap one in a KeyValueGroup through
 * build, or through rebuild for the image-rebuild kind. The document kind wraps a RadioImage in a
 * Document3, and the node-group and page-group kinds initialise themselves without a child widget.
 * Any group that gets built is reset, its root is added to the host, and the host is laid out
 * again. An unset or unhandled kind returns null and leaves the host untouched.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.BooleanFormat;
import com.lorrodor.shasta.view.DataKind;
import com.lorrodor.shasta.view.Document3;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.GridItem;
import com.lorrodor.shasta.view.RadioImage;
import com.lorrodor.shasta.view.KeyValueGroup;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.NodeGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageGroup;
import com.lorrodor.shasta.view.SectionBlock;
import com.lorrodor.shasta.view.TextStripWidget;

/**
 * Builds a view from its type, name and flag
 * 
 */

public final class ViewBuilder {

	/**
	 * Selected data type
	 */

	private DataKind type;

	/**
	 * Name of the view
	 */

	private String name;

	/**
	 * Logical condition of the view
	 */

	private boolean flag;

	/**
	 * Default constructor
	 */

	public ViewBuilder() {
		// All three properties start at their defaults: a null type, a null name and false.
		// createView therefore returns null until setType is given a handled kind.
		super();
	}

	/**
	 * View type property accessor
	 * 
	 * @return type
	 */

	public DataKind getType() {
		return type;
	}

	/**
	 * Change view type
	 * 
	 * @param type
	 */

	public void setType(final DataKind type) {
		this.type = type;
	}

	/**
	 * View condition property accessor
	 * 
	 * @return condition flag
	 */

	public boolean isFlag() {
		return flag;
	}

	/**
	 * Modify view condition
	 * 
	 * @param flag
	 */

	public void setFlag(final boolean flag) {
		this.flag = flag;
	}

	/**
	 * Document name accessor
	 * 
	 * @return name
	 */

	public String getName() {
		return name;
	}

	/**
	 * Document name setup
	 * 
	 * @param name
	 *            -- overriding setup value
	 */

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Build document from type/name/condition info
	 * 
	 * @param host
	 *            -- parent for local objects
	 * @return built document, or null for an unknown type
	 */

	public DocumentGroup createView(final Page host) {
		// =======================================
		DocumentGroup doc = null;
		// =======================================
		if (type == DataKind.SECTION_LIST) {
			// Kinds are compared by identity, one branch per kind. A null type matches none of
			// them, so doc stays null.
			SectionBlock section = new SectionBlock();
			ListNode node = new ListNode();
			section.layoutWithChild(host, getName(), node, isFlag());
			doc = section;
		}
		// =======================================
		else if (type == DataKind.SECTION_TEXT_STRIP) {
			SectionBlock section = new SectionBlock();
			TextStripWidget node = new TextStripWidget();
			section.layoutWithChild(host, getName(), node, isFlag());
			doc = section;
		}
		// =======================================
		else if (type == DataKind.SECTION_GRID) {
			SectionBlock section = new SectionBlock();
			GridItem node = new GridItem();
			section.layoutWithChild(host, getName(), node, isFlag());
			doc = section;
		}
		// =======================================
		else if (type == DataKind.SECTION_HIDDEN_LIST) {
			SectionBlock section = new SectionBlock();
			ListNode node = new ListNode();
			// The only difference from SECTION_LIST: the child list gets a fixed 250 by 75 size
			// and is hidden before layout.
			node.setWidth(250);
			node.setHeight(75);
			node.setHidden(true);
			section.layoutWithChild(host, getName(), node, isFlag());
			doc = section;
		}
		// =======================================
		else if (type == DataKind.KEY_VALUE_IMAGE) {
			KeyValueGroup group = new KeyValueGroup();
			RadioImage node = new RadioImage();
			// Key-value kinds pass the same host, name and flag as section kinds, but go through
			// KeyValueGroup.build instead of layoutWithChild.
			group.build(host, getName(), node, isFlag());
			doc = group;
		}
		// =======================================
		else if (type == DataKind.KEY_VALUE_BOOLEAN) {
			KeyValueGroup group = new KeyValueGroup();
			BooleanFormat node = new BooleanFormat();
			group.build(host, getName(), node, isFlag());
			doc = group;
		}
		// =======================================
		else if (type == DataKind.KEY_VALUE_LIST) {
			KeyValueGroup group = new KeyValueGroup();
			ListNode node = new ListNode();
			group.build(host, getName(), node, isFlag());
			doc = group;
		}
		// =======================================
		else if (type == DataKind.KEY_VALUE_TEXT_STRIP) {
			KeyValueGroup group = new KeyValueGroup();
			TextStripWidget node = new TextStripWidget();
			group.build(host, getName(), node, isFlag());
			doc = group;
		}
		// =======================================
		else if (type == DataKind.KEY_VALUE_GRID) {
			KeyValueGroup group = new KeyValueGroup();
			GridItem node = new GridItem();
			group.build(host, getName(), node, isFlag());
			doc = group;
		}
		// =======================================
		else if (type == DataKind.KEY_VALUE_IMAGE_REBUILD) {
			KeyValueGroup group = new KeyValueGroup();
			RadioImage node = new RadioImage();
			// Same pair as KEY_VALUE_IMAGE, but built through rebuild instead of build.
			group.rebuild(host, getName(), node, isFlag());
			doc = group;
		}
		// =======================================
		else if (type == DataKind.DOCUMENT_IMAGE) {
			// Here the Document3 is itself the returned group, with the RadioImage as its child
			// widget.
			Document3 node = new Document3();
			RadioImage img = new RadioImage();
			node.build(host, getName(), img, isFlag());
			doc = node;
		}
		// =======================================
		else if (type == DataKind.NODE_GROUP) {
			NodeGroup node = new NodeGroup();
			// Node and page groups receive no child widget; initDocument takes only the host, name
			// and flag.
			node.initDocument(host, getName(), isFlag());
			doc = node;
		}
		// =======================================
		else if (type == DataKind.PAGE_GROUP) {
			PageGroup node = new PageGroup();
			node.initDocument(host, getName(), isFlag());
			doc = node;
		}
		// =======================================
		if (doc != null) {
			// Reset runs before the root is attached, and layoutTree runs after addChild, so the
			// layout pass includes the new root. This block is skipped when no branch matched.
			doc.reset();
			host.addChild(doc.getRoot());
			host.layoutTree();
		}
		// =======================================
		return doc;
	}

}
