package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.IconItem;
import com.lorrodor.shasta.diagram.IconNode;
import com.lorrodor.shasta.diagram.IconShape;
import com.lorrodor.shasta.diagram.ItemBar;
import com.lorrodor.shasta.diagram.LabelledContainer;
import com.lorrodor.shasta.diagram.ListBlock;
import com.lorrodor.shasta.diagram.ListenerSource;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ProxyType;
import com.lorrodor.shasta.diagram.RepeatedIconNode;
import com.lorrodor.shasta.diagram.ShapeTable;
import com.lorrodor.shasta.diagram.ValueShape;

/**
 * Class for creating viewlets from a type, a name and an enabled flag.
 */
public class ViewletFactory {

    /**
     * The proxy type.
     */
    private ProxyType type;

    /**
     * The viewlet name.
     */
    private String name;

    /**
     * The enabled flag.
     */
    private boolean enabled;

    /**
     * Gets the type.
     * <p/>
     *
     * @return The type.
     */
    public ProxyType getType() {
        return type;
    }

    /**
     * Sets the type.
     * <p/>
     *
     * @param type The type.
     */
    public void setType(ProxyType type) {
        this.type = type;
    }

    /**
     * Gets the enabled flag.
     * <p/>
     *
     * @return The enabled flag.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled flag.
     * <p/>
     *
     * @param enabled The enabled flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the viewlet name.
     * <p/>
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the viewlet name.
     * <p/>
     *
     * @param name The viewlet name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a new viewlet.
     * <p/>
     *
     * @param page The parent page.
     * @return The viewlet, or null for an unknown type.
     */
    public LabelledContainer createViewlet(Page page) {
        LabelledContainer viewlet = null;
        if (type == ProxyType.VALUE_LIST) {
            ValueShape shape = new ValueShape();
            shape.initialize(page, getName(), new ListBlock(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.VALUE_BAR) {
            ValueShape shape = new ValueShape();
            shape.initialize(page, getName(), new ItemBar(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.VALUE_REPEATED_ICON) {
            ValueShape shape = new ValueShape();
            shape.initialize(page, getName(), new RepeatedIconNode(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_ICON) {
            GroupShape shape = new GroupShape();
            shape.initialize(page, getName(), new IconNode(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_ICON_SHAPE) {
            GroupShape shape = new GroupShape();
            shape.initialize(page, getName(), new IconShape(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_LIST) {
            GroupShape shape = new GroupShape();
            shape.initialize(page, getName(), new ListBlock(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_BAR) {
            GroupShape shape = new GroupShape();
            shape.initialize(page, getName(), new ItemBar(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_REPEATED_ICON) {
            GroupShape shape = new GroupShape();
            shape.initialize(page, getName(), new RepeatedIconNode(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_ICON_ALTERNATE) {
            GroupShape shape = new GroupShape();
            shape.initializeEmpty(page, getName(), new IconNode(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.TABLE_ICON) {
            ShapeTable shape = new ShapeTable();
            shape.initialize(page, getName(), new IconNode(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.LISTENER_SOURCE) {
            viewlet = new ListenerSource();
        } else if (type == ProxyType.ICON_ITEM) {
            viewlet = new IconItem();
        }
        if (viewlet != null) {
            viewlet.applyDefaults();
        }
        return viewlet;
    }
}
