package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.view.Document2;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Base class of the publishing formats of a document: each subclass names its
 * type, describes itself and writes its files into the export directory.
 * The texts of this base are empty; subclasses add their own.
 */
public abstract class BaseNode implements XmlSerializer, Cloneable {

	/** Document that is published. */
	protected Document2 owner;

	public BaseNode(final Document2 owner) {
		this.owner = owner;
	}

	/**
	 * Create the format whose type id is the given kind; the summary format
	 * when no other format has that id.
	 */
	public static BaseNode create(final Document2 owner, final String kind) {
		if (TextBlock.typeId.equals(kind)) {
			return new TextBlock(owner);
		} else if (DataNode.typeId.equals(kind)) {
			return new DataNode(owner);
		} else if (ProjectManifestNode.NAME.equals(kind)) {
			return new ProjectManifestNode(owner);
		} else if (ResourceManifestNode.name.equals(kind)) {
			return new ResourceManifestNode(owner);
		} else if (ProjectTemplateNode.internalName.equals(kind)) {
			return new ProjectTemplateNode(owner);
		}
		return new SummaryNode(owner);
	}

	public abstract Icon getIcon();

	public abstract String getTypeId();

	public abstract String getDescription();

	public Document2 getOwner() {
		return owner;
	}

	/**
	 * Attach the format to another document.
	 * @param document Document.
	 */
	public void bind(final Document2 document) {
		this.owner = document;
	}

	public String getLabel() {
		return "";
	}

	public String getKind() {
		return "";
	}

	public String getExtension() {
		return "";
	}

	public String toXml() {
		return "";
	}

	public String describe() {
		return "";
	}

	public String getDetails() {
		return "";
	}

	/**
	 * Write the files of the format into the directory.
	 * @param directory Export directory.
	 * @param position Position of the format in the export.
	 * @throws Exception On write error.
	 */
	public void exportTo(final File directory, final int position) throws Exception {
	}

	public void writeItem(final DocumentItem context, final Element root) {
		root.setAttribute(Setting.typeAttrName, getTypeId());
	}

	public void readItem(final DocumentItem context, final Element root) throws Exception {
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
