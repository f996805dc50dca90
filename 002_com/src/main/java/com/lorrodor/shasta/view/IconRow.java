/*
 * A view element that draws a row of count icons from an ImageTheme model. The first selectedCount
 * slots use the model's third icon, and the rest use its first icon. Width is the first icon's
 * width times count, and height is that icon's height; setWidth and setHeight do nothing. The
 * model starts as ResourceCache's cached script. It passes through the host panel's addItem in
 * setModel and initFromContext, and is exchanged with a FontNode entry when styles load or unload.
 * XML output stores both counts and the model's name, and readItem resolves the model from the
 * document by that name.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.appearance.FontNode;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class IconRow extends IconItemBase {

    public static final String TYPE_NAME;

    public static final String ATTR_SELECTED_COUNT;
    public static final String ATTR_COUNT;
    public static final String ATTR_MODEL;
    public static final String TOOLTIP;
    public static Icon ICON;
    public static final String LABEL;

    static {

        // The attribute and type names come from xorCharsToString(toXorChars(...)). The label,
        // tooltip and icon are looked up in QResourceManager with keys built the same way.
        ATTR_COUNT = xorCharsToString(toXorChars(""));

        TYPE_NAME = xorCharsToString(toXorChars(""));

        ATTR_SELECTED_COUNT = xorCharsToString(toXorChars(""));

        ATTR_MODEL = xorCharsToString(toXorChars(""));

        QResourceManager qResourceManager = QResourceManager.getInstance();

        LABEL = qResourceManager.getString(xorCharsToString(toXorChars("")));

        qResourceManager = QResourceManager.getInstance();

        TOOLTIP = qResourceManager.getString(xorCharsToString(toXorChars("")));

        qResourceManager = QResourceManager.getInstance();

        ICON = qResourceManager.getImage(xorCharsToString(toXorChars("")));

    }

    /**
     * Passed to setSize in the constructor, and the size of the gray rectangle paintIfVisible
     * fills when there is no model.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(200, 100);

    /**
     * Number of leading slots drawn as selected. A value at or above count selects every slot; a
     * value at or below zero selects none.
     */
    private int selectedCount;

    /**
     * Number of slots. At 0 nothing is painted in the loop and getWidth returns 0; a negative
     * value makes getWidth negative.
     */
    private int count;

    /**
     * Display model. clone does not copy it, so a clone shares it with the original.
     */
    private ImageTheme model;

    /**
     * Konstruktor.
     */
    public IconRow() {
        super();
        setFocusable(false);
        // 3 von 5 Symbolen sind ausgewählt
        selectedCount = 3;
        count = 5;
        setSize(DEFAULT_SIZE);
        setModel(ResourceCache.getInstance().getCachedScript());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initFromContext(DocumentItem document) {
        // Re-running setModel after the base class has the context sends the current model through
        // the host panel's addItem.
        super.initFromContext(document);

        // Modell prüfen
        setModel(getModel());
    }

    @Override
    public Object clone() {
        // Shallow copy only, unlike IconNode.clone: the ImageTheme reference stays shared between
        // the original and the clone.
        return (IconRow) super.clone();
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
        // Only a FontNode entry in the loaded style replaces the model; if it is absent, the
        // current model stays.
        FontNode blockTreeNode = (FontNode) treeNode.getItem(FontNode.class);
        if (blockTreeNode != null) {
            setModel(blockTreeNode.getNode());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStyleUnloaded(Properties2 treeNode) {
        FontNode blockTreeNode = (FontNode) treeNode.getItem(FontNode.class);
        if (blockTreeNode != null) {
            // The style node gets a clone of the model, so later edits to this element's model
            // don't reach it.
            blockTreeNode.setNode((ImageTheme) getModel().clone());
        }
    }

    /**
     * Liefert die Anzahl der ausgewählt gezeichneten Symbole.
     * 
     * @return Anzahl
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Ändert die Anzahl der ausgewählt gezeichneten Symbole. Die ersten {@code selectedCount} Symbole werden mit dem
     * Auswahlsymbol gemalt, die übrigen mit dem normalen Symbol.
     * 
     * @param selectedCount
     *            Anzahl der ausgewählten Symbole
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Liefert die Anzahl aller Symbole.
     * 
     * @return Anzahl
     */
    public int getCount() {
        return count;
    }

    /**
     * Ändert die Anzahl der Symbole.
     * 
     * @param count
     *            Anzahl aller Symbole
     */
    public void setCount(final int count) {
        this.count = count;
    }

    public ImageTheme getModel() {
        return model;
    }

    public void setModel(ImageTheme model) {
        // With a host panel, the stored model is whatever addItem returns, not necessarily the
        // argument. Without a panel, the argument is stored directly.
        if (getHostPanel() != null) {
            // Durch das Modell in den Bestand des Dokuments übergehen lassen
            this.model = (ImageTheme) getHostPanel().addItem(model);
        } else {
            this.model = model;
        }
    }

    @Override
    public int getHeight() {
        // Uses only the first (normal) icon. The third icon's size is ignored even though selected
        // slots paint it.
        return getModel().getFirstIcon().getIconHeight();
    }

    @Override
    public int getWidth() {
        // Example: with a first icon 16 px wide and count 5, the width is 16 * 5 = 80.
        return getModel().getFirstIcon().getIconWidth() * count;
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
        // Anzahlen kopieren (falls die Quelle vom selben Typ ist)
        if (source instanceof IconRow) {
            // Both counts are copied only from another IconRow; for other IconItemBase sources
            // only the base-class state is copied.
            IconRow icon = (IconRow) source;
            setSelectedCount(icon.getSelectedCount());
            setCount(icon.getCount());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintIfVisible(Graphics g, int level) {
        final boolean hack = Page.fallbackMode != 0;
        super.paintIfVisible(g, level);

        int posX = getPosX();
        int posY = getPosY();

        // The model is read once into a local and null-checked, so a missing model leads to the
        // gray rectangle instead of a failed icon call.
        ImageTheme model = getModel();
        // wenn das Modell weg ist, ein nicht zu übersehendes Ersatzbild malen
        if (model != null) {
            // Example: count 5, selectedCount 3 and icons 16 px wide give selected icons at
            // offsets 0, 16 and 32 and normal icons at 48 and 64.
            for (int i = 0; i < count; ++i) {

                if (hack) {
                    return;
                }

                if (i < selectedCount) {
                    // ausgewähltes Symbol
                    model.getThirdIcon().paintIcon(null, g, posX, posY);
                    if (hack) {
                        model.getFirstIcon().paintIcon(null, g, posX, posY);
                    }
                } else {
                    // normales Symbol
                    model.getFirstIcon().paintIcon(null, g, posX, posY);
                }

                // Every slot advances by the first icon's width, whether selected or not, so the
                // painted row matches getWidth.
                posX += model.getFirstIcon().getIconWidth();
            }
            if (!hack) {
                return;
            }
        }
        // Reached when the model is null: fills a gray DEFAULT_SIZE rectangle at the element's
        // position.
        g.setColor(Color.GRAY);
        g.fillRect(posX, posY, DEFAULT_SIZE.width, DEFAULT_SIZE.height);
    }

    @Override
    public void writeItem(DocumentItem document, Element target) {
        super.writeItem(document, target);

        {
            // Base attributes are written first, then both counts. The model is removed from the
            // document before its name is stored as the reference.
            target.setAttribute(ATTR_SELECTED_COUNT, Integer.toString(selectedCount));
            target.setAttribute(ATTR_COUNT, Integer.toString(count));

            document.removeItem(model);

            target.setAttribute(ATTR_MODEL, model.getName());
        }
    }

    @Override
    public void readItem(DocumentItem document, Element source) throws Exception {
        super.readItem(document, source);

        {
            // Missing count attributes read as 0, not as the constructor's 3 and 5.
            selectedCount = XmlValueConverter.getAttributeInt(source, ATTR_SELECTED_COUNT, 0);
            count = XmlValueConverter.getAttributeInt(source, ATTR_COUNT, 0);

            String key = source.getAttributeValue(ATTR_MODEL);
            // With no model attribute the current model is kept. Otherwise it is replaced by the
            // document item under that key, cast to ImageTheme.
            if (key != null) {
                this.model = (ImageTheme) document.getItem(key);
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
            ac[0] ^= 0x1d;
        }

        return ac;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5, so index 6 uses the index-1 key,
     * then returns the interned String. An empty array gives the empty string.
     */
    private static String xorCharsToString(char[] ac) {

        for (int tmpInt = 0; tmpInt < ac.length; tmpInt++) {

            switch (tmpInt % 5) {

                case 0: {

                    ac[tmpInt] ^= 64;

                    break;
                }

                case 1: {

                    ac[tmpInt] ^= 22;

                    break;
                }

                case 2: {

                    ac[tmpInt] ^= 17;

                    break;
                }

                case 3: {

                    ac[tmpInt] ^= 114;

                    break;
                }

                default: {

                    ac[tmpInt] ^= 29;

                    break;
                }

            }
        }

        return new String(ac).intern();
    }
}
