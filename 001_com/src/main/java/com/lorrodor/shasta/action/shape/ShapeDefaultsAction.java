package com.lorrodor.shasta.action.shape;

import com.lorrodor.shasta.view.BaseNode;

/**
 * The default shape settings: the shape whose fill and stroke the shape colour settings
 * (menu.FillColorSetting, action.menu.BorderSetting) edit along with the selected shape,
 * and while no shape is selected (as 002 action7.ViewOptionsAction's settings).
 */
public final class ShapeDefaultsAction {

    public static final ShapeDefaultsAction instance = new ShapeDefaultsAction();

    private final BaseNode template = new BaseNode();

    private ShapeDefaultsAction() {
    }

    public BaseNode getTemplate() {
        return template;
    }
}
