package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.quota.AttributedEntry;
import com.lorrodor.shasta.quota.WizardStep;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * A folder item for a viewlet central source.
 * 
 */
public class ViewletFolderItem extends FileNode implements ElementItem {
	private static final String label = ResourceManager.getInstance()
			.getString(xorDecode("".toCharArray()));
	private AttributedEntry source;
	private QFileInfo info;

	/**
	 * Constructs a node for the specified source.
	 * 
	 * @param source
	 *            the source element
	 */
	public ViewletFolderItem(AttributedEntry source) {
		this.source = source;
		this.info = new QFileInfo();
		info.setFolder(true);
		info.setFolderType(1);
	}

	/**
	 * Returns the title of this item.
	 * 
	 * @return title of this item
	 */
	public String getTitle() {
		return source.getName();
	}

	/**
	 * Returns the description of this item.
	 * 
	 * @return description of this item
	 */
	public String getDescription() {
		return label;
	}

	/**
	 * Returns the icon for this item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getLargeIcon() {
		return source.getIcon();
	}

	/**
	 * Returns the icon for this item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getSmallIcon() {
		return source.getLargeIcon();
	}

	/**
	 * Returns the wizard step that is represented by this item.
	 * 
	 * @return the wizard step
	 */
	public WizardStep getLibraryElement() {
		return source;
	}

	/**
	 * Creates a new connection to this location.
	 * 
	 * @return new connection to this location
	 */
	public QViewletCentralConnection createConnection() {
		return new QViewletCentralConnection();
	}

	/**
	 * Returns the owner of the source element.
	 * 
	 * @return the owner
	 */
	public String getOwner() {
		return source.getTitle2();
	}

	/**
	 * Returns the category of the source element.
	 * 
	 * @return the category
	 */
	public String getDate() {
		return source.getCategory();
	}

	/**
	 * Returns the location of the source element.
	 * 
	 * @return the location
	 */
	public String getStatus() {
		return source.getLocation();
	}

	/**
	 * Returns the list of child nodes for this item. While the source is
	 * neither enabled nor complete, loading starts later and an empty list is
	 * returned.
	 * 
	 * @return list of child nodes
	 */
	@Override
	public LinkedList getChildren() {
		if (children == null) {
			if (!source.isEnabled() && !source.isComplete()) {
				setLoading(true);
				SwingUtilities.invokeLater(new ActionTask(this, null));

				return new LinkedList();
			}
		}

		return super.getChildren();
	}

	/**
	 * Creates the node that backs this item.
	 * 
	 * @return the node to create
	 */
	@Override
	protected DelegatingTask createNode(ViewletFolderItem location) {
		return new ViewletFolderNode(this, location);
	}

	/**
	 * Returns the source element for this item.
	 * 
	 * @return the source element
	 */
	static AttributedEntry sourceOf(ViewletFolderItem item) {
		return item.source;
	}

	/**
	 * Returns the folder information for this item.
	 * 
	 * @return the folder information
	 */
	static QFileInfo infoOf(ViewletFolderItem item) {
		return item.info;
	}

	/**
	 * Decodes the specified characters into an interned string.
	 * 
	 * @param c
	 *            the character array to decode
	 * @return the decoded string
	 */
	private static String xorDecode(char[] c) {
		int p = 57;

		for (int i = 0; i < (p = c.length); i++) {
			switch (i % 5) {
			default:
				p = (c[i]) ^ 0x58;
				break;
			case 0:
				p = (c[i]) ^ 0x2b;
				break;
			case 1:
				p = (c[i]) ^ 0x6d;
				break;
			case 2:
				p = (c[i]) ^ 0x07;
				break;
			case 3:
				p = (c[i]) ^ 0x0c;
				break;
			}

			c[i] = (char) p;
		}

		return new String(c).intern();
	}
}
