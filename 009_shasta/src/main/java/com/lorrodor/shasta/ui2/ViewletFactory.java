package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.DecoratedShape;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.Document2;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ProxyType;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.Box2;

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
    public GroupShape createViewlet(Page page) {
        GroupShape viewlet = null;
        if (type == ProxyType.VALUE_LIST) {
            Box2 shape = new Box2();
            shape.placeWithChild(page, getName(), new TextNote(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.VALUE_BAR) {
            Box2 shape = new Box2();
            shape.placeWithChild(page, getName(), new TextIconItem(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.VALUE_REPEATED_ICON) {
            Box2 shape = new Box2();
            shape.placeWithChild(page, getName(), new RepeatedIcon(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_ICON) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new ToggleItem(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_ICON_SHAPE) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new IconViewlet(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_LIST) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new TextNote(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_BAR) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new TextIconItem(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_REPEATED_ICON) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new RepeatedIcon(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.GROUP_ICON_ALTERNATE) {
            Table shape = new Table();
            shape.placeWithLabels(page, getName(), new ToggleItem(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.TABLE_ICON) {
            GridTable shape = new GridTable();
            shape.setupTable(page, getName(), new ToggleItem(), isEnabled());
            viewlet = shape;
        } else if (type == ProxyType.LISTENER_SOURCE) {
            viewlet = new Document2();
        } else if (type == ProxyType.ICON_ITEM) {
            viewlet = new DecoratedShape();
        }
        if (viewlet != null) {
            viewlet.applyDefaults();
        }
        return viewlet;
    }
}
