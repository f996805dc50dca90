package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * Page overlay container (001 view.OverlayTool, 003 MorphTag): an item group
 * made by actions.RectangleTool; the movie export checks whether a page holds one.
 */
public class MediaFacet extends ContainerShape {

    /** Type name: a hidden string of the product (empty here, as in 001 arrange.BasicTool). */
    public static final String DEFAULT_NAME = "";

    public static final String DESCRIPTION = QResourceManager.getInstance().getString(DEFAULT_NAME);

    private static final Icon ICON = QResourceManager.getInstance().getImage(DEFAULT_NAME);

    @Override
    public String getTitle() {
        return DEFAULT_NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }
}
