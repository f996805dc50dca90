/*
 * Abstract base for a setting attached to a ProjectNode, holding a parent link and an optional
 * BaseAction descriptor. getDocument goes one step further up, from the parent node to its
 * SettingsDocument. readItem and writeItem do nothing here, so a subclass that keeps state in XML
 * must override both.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import org.jdom.Element;

public abstract class SettingsItem implements XmlSerializer {

    public static int guard;

    /**
     * Parent item.
     */
    private ProjectNode parent;
    /**
     * Item descriptor.
     */
    private BaseAction descriptor;

	public ProjectNode getParent() {
		return parent;
	}

	public void setParent(ProjectNode item) {
		this.parent = item;
	}

	public SettingsDocument getDocument() {
		// Returns null when no parent has been set, instead of calling getParent on a missing
		// node.
		return parent != null ? parent.getParent() : null;
	}

    public abstract String getKey();

	/**
	 * Returns the Descriptor.
	 * @return BaseAction
	 */
	public BaseAction getDescriptor() {
		return descriptor;
	}

	/**
	 * Sets the Descriptor.
	 * @param descriptor The Descriptor to set
	 */
	public void setDescriptor(BaseAction descriptor) {
		this.descriptor = descriptor;
	}

    /*
     * @see Persistable#readFrom
     */
	public void readItem(DocumentItem doc, Element elem) throws Exception {
	}

    /*
     * @see Persistable#writeTo
     */
	public void writeItem(DocumentItem doc, Element elem) {
	}
}
