package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.menu.PropertiesAction;

/**
 * The actions that the element kinds run when an element is activated
 * (Element2.getBehavior): a label opens its properties.
 */
public class BehaviorRegistry {

    public static final BehaviorRegistry defaults = new BehaviorRegistry();

    /** The action of a label element (LabelViewlet). */
    public final BaseAction label;

    private BehaviorRegistry() {
        label = PropertiesAction.instance;
    }
}
