package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.quota.LocalFile;
import com.lorrodor.shasta.quota.WizardStep;

import java.io.File;

import javax.swing.Icon;

/**
 * A file located on the local hard drive, backed by a library element.
 * 
 */
public class ViewletFileItem extends LocalFileItem implements ElementItem {
	private LocalFile source;

	/**
	 * Constructs an item for a particular file.
	 * 
	 * @param source
	 *            the source file
	 */
	public ViewletFileItem(LocalFile source) {
		super(new File(source.getPath()));

		this.source = source;
	}

	/**
	 * Returns the library element that is represented by this item.
	 * 
	 * @return the library element
	 */
	public WizardStep getLibraryElement() {
		return source;
	}

	/**
	 * Returns the title of this item.
	 * 
	 * @return title of this item
	 */
	@Override
	public String getTitle() {
		return source.getName();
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
}
