/*
 * Acts as the model behind an ImageTool: it fills an image picker dialog from the tool's current
 * PictureItem, wraps a picked image in a new PictureItem attached to the entry owner's
 * ThemeSettings, and stores it back through ImageTool.storeImage. Each change ends in
 * notifyChanged, which fires a property change under one shared key carrying either the picture's
 * description or the tool's title. The inherited dialog flow runs only while ConnectionManager
 * reports needsSave.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.archive.ImageResource;
import com.lorrodor.shasta.diagram.PictureItem;
import com.lorrodor.shasta.database.ImagePickerDialog;
import com.lorrodor.shasta.ui.menu.ImageInsertAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

/**
 * Model for editing the image and the image alignment of an ImageTool.
 */
class ImageAction extends ImageInsertAction {
	/**
	 * Fixed size handed out by currentSize; nothing in this class reassigns it.
	 */
	private Dimension canvasSize = new Dimension(1600, 1200);
	private static String propertyName;
	final ImageTool owner;

	static {
		// Builds the property key once per class load: each char is XORed with one of five masks
		// picked by its index modulo 5, so index 7 uses the case-2 mask.
		char[] decoded = "".toCharArray();
		for (int i = 0, imax = decoded.length; i < imax; i++) {
			char x = decoded[i];
			switch (i % 5) {
			case 0:
				x = (char) (x ^ 0xe);
				break;
			case 1:
				x = (char) (x ^ 0x5f);
				break;
			case 2:
				x = (char) (x ^ 0x58);
				break;
			case 3:
				x = (char) (x ^ 0x27);
				break;
			default:
				x = (char) (x ^ 0x6c);
				break;
			}
			decoded[i] = x;
		}
		propertyName = new String(decoded).intern();
	}

	ImageAction(ImageTool owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void populate(ImagePickerDialog imageDialog) {
		PictureItem item = owner.getImage();
		// With no picture, the dialog gets a null name and alignment 0.
		if (item == null) imageDialog.populate(null, 0);
		else imageDialog.populate(item.getName(), item.getAlignment());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (ConnectionManager.getInstance().needsSave()) super.actionPerformed(e);
	}

	@Override
	protected Dimension currentSize() {
		return canvasSize;
	}

	@Override
	protected void insertImage(BufferedImage image, String name, int alignment) {
		if (image == null) {
			ImageTool.storeImage(owner, null);
			// When stopAfterFirst is false, clearing ends here after one notification; otherwise
			// execution goes on and builds a new item around the null image.
			if (!PropertyBase.stopAfterFirst) {
				notifyChanged();
				return;
			}
		}
		PropertyHolder pane = owner.getEntry();
		// Without an entry or a view there is nothing to attach the picture to, so the call ends
		// without a notification.
		if (pane == null) return;
		ThemeSettings view = pane.getOwner();
		if (view == null) return;
		ImageResource resource = view.createImageNode(image, name);
		PictureItem item = new PictureItem();
        item.attachTo(view);
        item.setName(name);
        item.setAlignment(alignment);
        item.setImage(resource);
		ImageTool.storeImage(owner, item);
		notifyChanged();
	}

	@Override
	protected void applySize(int newValue) {
		if (owner.getImage() != null) {
			owner.getImage().setAlignment(newValue);
			notifyChanged();
		}
	}

	public boolean isActive() {
		return true;
	}

	@Override
	public void updateState() {
		super.updateState();
		notifyChanged();
	}

	private void notifyChanged() {
		if (owner.getImage() != null) {
			firePropertyChange(propertyName, null, owner.getImage().getDescription());
			if (!PropertyBase.stopAfterFirst) return;
		}
		firePropertyChange(propertyName, null, ImageTool.getTitle());
	}

	protected void onOpen() {}

	protected void onClose() {}
}
