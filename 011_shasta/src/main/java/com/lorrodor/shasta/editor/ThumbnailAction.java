/*
 * Lets the user insert an image for an ImageSetting through the inherited ImageInsertAction, only
 * while PageManager reports the page dirty. An inserted image is registered with the owner's view
 * settings and wrapped in an AlignedImage that records its source as its name; applySize changes
 * that image's alignment later.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.ImageAsset;
import com.lorrodor.shasta.document2.AlignedImage;
import com.lorrodor.shasta.ui.menu.ImageInsertAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

/**
 * Action of an ImageSetting; stores the inserted image with its alignment
 * and shows its description, or a default label when there is no image.
 */
class ThumbnailAction extends ImageInsertAction {
    final ImageSetting owner;
    /**
     * currentSize returns this same object each time; nothing in this class changes it.
     */
    private Dimension size = new Dimension(1600, 1200);
    private static String TITLE = "";

    ThumbnailAction(final ImageSetting owner) {
        this.owner = owner;
    }

    protected AlignedImage currentItem() {
    	return ImageSetting.imageOf(owner);
    }
    
    public void actionPerformed(final ActionEvent e) {
        if (PageManager.getInstance().isDirty())
            super.actionPerformed(e);
    }

    protected Dimension currentSize() {
        return size;
    }

    /**
     * The int parameter size hides the Dimension field and is the alignment handed to
     * setAlignment.
     */
    protected void insertImage(final BufferedImage actionImage, final String source, final int size) {
        if (actionImage == null) {
        	ImageSetting.assignImage(owner, null);
            if (Setting.state == 0) {
            	updateTitle();
            	return;
            }
        }

        final ComponentHost bean = owner.getOwner();
        // Without a ComponentHost nothing is stored and the label is left as it was.
        if (bean == null)
            return;

        final ViewSettings attributes = bean.getViewSettings();
        if (attributes != null) {
        	// addImage turns the picture and its source into the ImageAsset the new AlignedImage
        	// points at.
        	final ImageAsset information = owner.getOwner().getViewSettings().addImage(actionImage, source);
        	AlignedImage component = new AlignedImage();
            component.setContext(attributes);
            component.setName(source);
            component.setAlignment(size);
            component.setImageSource(information);
            
            ImageSetting.assignImage(owner, component);
            updateTitle();
        }
    }

    protected void applySize(final int size)
    {
        // With no image stored, the new size is dropped.
        if (ImageSetting.imageOf(owner) != null){
        	ImageSetting.imageOf(owner).setAlignment(size);
            updateTitle();
        }
    }

	public boolean showsValue() {
		return true;
	}

	@Override
	public void updateState() {
		super.updateState();
		updateTitle();
	}
	
    private void updateTitle() {
    	if (ImageSetting.imageOf(owner) != null){
        firePropertyChange(TITLE, null, ImageSetting.imageOf(owner).getDescription());
            if (Setting.state == 0)
            	return;
        }
        firePropertyChange(TITLE, null, ImageSetting.getLabel());
    }

    protected void install() {
    }

    protected void uninstall() {
    }
}
