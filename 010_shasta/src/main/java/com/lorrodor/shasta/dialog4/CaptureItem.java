package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.Box2;
import com.lorrodor.shasta.diagram.ButtonType;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.DecoratedShape;
import com.lorrodor.shasta.diagram.Document2;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.ToggleItem;

/**
 * One item to put on a page: its kind, its name and its option, chosen in the
 * {@link ItemChooserDialog}. Its twins are 009 ui2.ViewletFactory (on these
 * diagram classes), 001 ui4.ViewBuilder and 006 ui3.RenderSettings; the kinds
 * come in the order of those twins (the fourth, the hidden list, as 001/006).
 */
public class CaptureItem {

    private ButtonType type;

    private String name;

    private boolean enabled;

    public ButtonType getType() {
        return type;
    }

    public void setType(ButtonType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Creates the item of this kind on the given page.
     *
     * @return the item, or null for an unknown kind
     */
    public ContainerShape build(Page page) {
        GroupShape item = null;
        if (type == ButtonType.ITEM_A) {
            Box2 shape = new Box2();
            shape.placeWithChild(page, getName(), new TextNote(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_B) {
            Box2 shape = new Box2();
            shape.placeWithChild(page, getName(), new TextIconItem(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_C) {
            Box2 shape = new Box2();
            shape.placeWithChild(page, getName(), new RepeatedIcon(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_D) {
            Box2 shape = new Box2();
            TextNote list = new TextNote();
            list.setWidth(250);
            list.setHeight(75);
            list.setHidden(true);
            shape.placeWithChild(page, getName(), list, isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_E) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new ToggleItem(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_F) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new IconViewlet(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_G) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new TextNote(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_H) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new TextIconItem(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_I) {
            Table shape = new Table();
            shape.placeWithRows(page, getName(), new RepeatedIcon(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_J) {
            Table shape = new Table();
            shape.placeWithLabels(page, getName(), new ToggleItem(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_K) {
            GridTable shape = new GridTable();
            shape.setupTable(page, getName(), new ToggleItem(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_L) {
            Document2 shape = new Document2();
            shape.initialize(page, getName(), isEnabled());
            item = shape;
        } else if (type == ButtonType.ITEM_M) {
            DecoratedShape shape = new DecoratedShape();
            shape.initialize(page, getName(), isEnabled());
            item = shape;
        }
        if (item != null) {
            item.applyDefaults();
        }
        return item;
    }
}
