/*
 * A fixed-size view element that paints one icon from its MenuStyle model and picks the icon by
 * its selected flag. Its size always comes from the model's fourth icon, and setWidth and
 * setHeight do nothing, so the model alone sets the geometry. The model starts as ResourceCache's
 * cached map. setModel passes it through the host panel whenever one exists, which happens again
 * on initFromContext and when a style is loaded. When a style is unloaded, a copy of the model
 * goes into that style's ColorNode. XML output stores the selected flag and the model's name, and
 * readItem looks the model up in the document by that name.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.appearance.ColorNode;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class IconNode extends IconItemBase {

    public static final String TYPE_NAME;
    public static final String LABEL;
    public static final String TOOLTIP;
    public static Icon ICON;
    public static final String ATTR_SELECTED;
    public static final String ATTR_MODEL;

    static {

        // The attribute and type names come from xorCharsToString(toXorChars(...)). The label,
        // tooltip and icon are fetched from QResourceManager with keys built the same way.
        ATTR_MODEL = xorCharsToString(toXorChars(""));

        ATTR_SELECTED = xorCharsToString(toXorChars(""));

        TYPE_NAME = xorCharsToString(toXorChars(""));

        QResourceManager qResourceManager = QResourceManager.getInstance();

        LABEL = qResourceManager.getString(xorCharsToString(toXorChars("")));

        qResourceManager = QResourceManager.getInstance();

        TOOLTIP = qResourceManager.getString(xorCharsToString(toXorChars("")));

        qResourceManager = QResourceManager.getInstance();

        ICON = qResourceManager.getImage(xorCharsToString(toXorChars("")));

    }

    /**
     * Read by paintIfVisible: true paints the model's first icon, false paints the fourth.
     */
    private boolean selected;

    /**
     * Display model. It is deep-copied by clone and exchanged with ColorNode entries on style load
     * and unload.
     */
    private MenuStyle model;

    /**
     * Konstruktor.
     */
    public IconNode() {
        super();
        setFocusable(false);
        // Standardmodell zuweisen
        setModel(ResourceCache.getInstance().getCachedMap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initFromContext(DocumentItem document) {
        // Once the base class has taken the context, setModel(getModel()) sends the current model
        // through the host panel's addItem, so a model assigned before a panel existed gets
        // registered now.
        super.initFromContext(document);

        // Modell prüfen
        setModel(getModel());
    }

    @Override
    public Object clone() {
        IconNode clone = (IconNode) super.clone();

        // The model is cloned as well, so changing the clone's model leaves the original's alone.
        // This needs a non-null model.
        clone.model = (MenuStyle) model.clone();

        return clone;
    }

    @Override
    public String getClassName() {
        return TYPE_NAME;
    }

    @Override
    public String getDefaultName() {
        return LABEL;
    }

    @Override
    public String getLabel() {
        return TOOLTIP;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStyleLoaded(Properties2 treeNode) {
        // Only a ColorNode entry in the loaded style replaces the model; if it is absent, the
        // current model stays.
        ColorNode blockTreeNode = (ColorNode) treeNode.getItem(ColorNode.class);
        if (blockTreeNode != null) {
            setModel(blockTreeNode.getNode());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStyleUnloaded(Properties2 treeNode) {
        ColorNode blockTreeNode = (ColorNode) treeNode.getItem(ColorNode.class);
        if (blockTreeNode != null) {
            // The style node receives a clone, not the live model, so later edits to this element
            // don't reach it.
            blockTreeNode.setNode((MenuStyle) getModel().clone());
        }
    }

    /**
     * Gibt an, ob das Element ausgewählt dargestellt wird.
     * 
     * @return {@code true} wenn das Element ausgewählt ist
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Ändert den Auswahlstatus. Ein ausgewähltes Element wird mit dem Auswahlsymbol des Modells gezeichnet, ansonsten
     * mit dem normalen Symbol.
     * 
     * @param selected
     *            {@code true} wenn das Element ausgewählt ist
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public MenuStyle getModel() {
        return model;
    }

    public void setModel(MenuStyle model) {
        // With a host panel, the stored model is whatever addItem returns, not necessarily the
        // argument. Without a panel, the argument is stored directly.
        if (getHostPanel() != null) {
            // Durch das Modell in den Bestand des Dokuments übergehen lassen
            this.model = (MenuStyle) getHostPanel().addItem(model);
        } else {
            this.model = model;
        }
    }

    @Override
    public int getHeight() {
        // Width and height both come from the fourth (normal) icon, even while the element is
        // selected and paints the first icon.
        return getModel().getFourthIcon().getIconHeight();
    }

    @Override
    public int getWidth() {
        return getModel().getFourthIcon().getIconWidth();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Die Höhe des Elements wird als fester Wert angenommen und kann daher nicht verändert werden.
     */
    @Override
    public void setHeight(int height) {
        // Höhe lässt sich nicht ändern
    }

    /**
     * {@inheritDoc}
     * <p>
     * Die Breite des Elements wird als fester Wert angenommen und kann daher nicht verändert werden.
     */
    @Override
    public void setWidth(int width) {
        // Breite lässt sich nicht ändern
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void copyFrom(IconItemBase source) {
        super.copyFrom(source);
        // Auswahlstatus kopieren (falls die Quelle vom selben Typ ist)
        if (source instanceof IconNode) {
            // Only an IconNode source carries a selected flag; other IconItemBase sources
            // contribute just the base-class state.
            IconNode object = (IconNode) source;
            setSelected(object.isSelected());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintIfVisible(Graphics g, int level) {
        boolean hack = Page.fallbackMode != 0;
        super.paintIfVisible(g, level);

        int posX = getPosX();
        int posY = getPosY();

        // Symbol ermitteln und zeichnen
        if (selected) {

            // Ausgewähltes Symbol
            getModel().getFirstIcon().paintIcon(null, g, posX, posY);

            if (hack) {
                // Normales Symbol
                getModel().getFourthIcon().paintIcon(null, g, posX, posY);
            }
        } else {
            // Normales Symbol
            getModel().getFourthIcon().paintIcon(null, g, posX, posY);
        }
    }

    @Override
    public void writeItem(DocumentItem document, Element target) {
        super.writeItem(document, target);

        {
            // Base attributes are written first, then the selected flag. The model is removed from
            // the document before its name is stored as the reference.
            target.setAttribute(ATTR_SELECTED, Boolean.toString(selected));

            document.removeItem(model);

            target.setAttribute(ATTR_MODEL, model.getName());
        }
    }

    @Override
    public void readItem(DocumentItem document, Element source) throws Exception {
        super.readItem(document, source);

        {
            // A missing selected attribute reads as false.
            selected = XmlValueConverter.getAttributeBoolean(source, ATTR_SELECTED, false);

            String key = source.getAttributeValue(ATTR_MODEL);
            // With no model attribute the current model is kept. Otherwise it is replaced by the
            // document item under that key, cast to MenuStyle.
            if (key != null) {
                this.model = (MenuStyle) document.getItem(key);
            }
        }
    }

    /**
     * Copies the string's chars. Only a one-char array has its char XOR-ed with a fixed key; empty
     * or longer arrays are returned unchanged.
     */
    private static char[] toXorChars(String temp) {

        char[] ac = temp.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 0x5f;
        }

        return ac;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5, then returns the interned String,
     * so equal results are one instance. An empty array gives the empty string.
     */
    private static String xorCharsToString(char[] ac) {

        for (int tmpInt = 0; tmpInt < ac.length; tmpInt++) {

            switch (tmpInt % 5) {

                case 0: {

                    ac[tmpInt] ^= 38;

                    break;
                }

                case 1: {

                    ac[tmpInt] ^= 127;

                    break;
                }

                case 2: {

                    ac[tmpInt] ^= 97;

                    break;
                }

                case 3: {

                    ac[tmpInt] ^= 42;

                    break;
                }

                default: {

                    ac[tmpInt] ^= 95;

                    break;
                }

            }
        }

        return new String(ac).intern();
    }
}
