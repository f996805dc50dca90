package com.lorrodor.shasta.picker;

import java.util.Vector;

import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * The kind of new document made of images, one page each: the page size
 * and the image list (an ImageListPanel), as its twin 011 listing.SelectionPanel.
 * ClassRegistry.buildFromGrid builds it.
 */
public class ImagePagesPanel extends Settings {

    public static final String title = "".intern();
    private static final String[] strings = { "".intern(), "".intern(), "".intern(), "".intern() };

    private ImageListPanel imageList;

    public ImagePagesPanel() {
        super(title,
              ResourceManager.getInstance().loadIcon(strings[0]),
              ResourceManager.getInstance().getString(strings[1]),
              ResourceManager.getInstance().getString(strings[2]),
              ResourceManager.getInstance().getString(strings[3]),
              false, true);
    }

    @Override
    protected JPanel createContent(PanelItemDialog parent, int index) {
        imageList = new ImageListPanel(parent, false);
        return imageList;
    }

    /**
     * The item is shown: it can be confirmed once it holds images.
     */
    @Override
    public void activate(PanelItemDialog parent) {
        super.activate(parent);
        imageList.updateButtonStates();
    }

    /**
     * The chosen images, each an <code>ImageEntry</code>.
     */
    public Vector getImages() {
        return imageList.getItems();
    }
}
