package com.lorrodor.shasta.view;

import com.lorrodor.shasta.appearance.LineItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * The check box value of a {@link KeyValueGroup} row: a texture (a
 * {@link ToolbarStyle} of the resource cache's textures) drawn checked or
 * unchecked. Same class as 002's view.ImageItem, on this part's
 * {@link AbstractViewlet}.
 */
public final class BooleanFormat extends AbstractViewlet {

    private static final String[] strings = new String[] {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
    };

    public static final String name = strings[0];

    public static final String displayName = QResourceManager.getInstance().getString(strings[1]);

    public static final String description = QResourceManager.getInstance().getString(strings[2]);

    public static final String checkedAttr = strings[3];

    public static final String scriptAttr = strings[4];

    public static Icon icon = QResourceManager.getInstance().getImage(strings[5]);

    private boolean checked;

    private ToolbarStyle script;

    public BooleanFormat() {
        setFocusable(false);
        setScript(ResourceCache.getInstance().getCachedTexture());
    }

    @Override
    public void initFromContext(DocumentItem context) {
        super.initFromContext(context);
        setScript(getScript());
    }

    @Override
    public Object clone() {
        BooleanFormat copy = (BooleanFormat) super.clone();
        copy.script = (ToolbarStyle) script.clone();
        return copy;
    }

    @Override
    public String getClassName() {
        return name;
    }

    @Override
    public String getDefaultName() {
        return displayName;
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void onStyleLoaded(Properties2 properties) {
        LineItem line = (LineItem) properties.getItem(LineItem.class);
        if (line != null) {
            setScript(line.getStyle());
        }
    }

    @Override
    public void onStyleUnloaded(Properties2 properties) {
        LineItem line = (LineItem) properties.getItem(LineItem.class);
        if (line != null) {
            line.setStyle((ToolbarStyle) getScript().clone());
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ToolbarStyle getScript() {
        return script;
    }

    public void setScript(ToolbarStyle script) {
        if (getHostPanel() != null) {
            this.script = (ToolbarStyle) getHostPanel().addItem(script);
        } else {
            this.script = script;
        }
    }

    @Override
    public int getHeight() {
        return script.getFourthIcon().getIconHeight();
    }

    @Override
    public int getWidth() {
        return script.getFourthIcon().getIconWidth();
    }

    @Override
    public void setHeight(int height) {
        // the size follows the texture
    }

    @Override
    public void setWidth(int width) {
        // the size follows the texture
    }

    @Override
    public void copyFrom(AbstractViewlet other) {
        super.copyFrom(other);
        if (other instanceof BooleanFormat) {
            setChecked(((BooleanFormat) other).isChecked());
        }
    }

    @Override
    public void paintIfVisible(Graphics g, int level) {
        super.paintIfVisible(g, level);
        int x = getPosX();
        int y = getPosY();
        if (checked) {
            script.getFirstIcon().paintIcon(null, g, x, y);
        } else {
            script.getFourthIcon().paintIcon(null, g, x, y);
        }
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        super.writeItem(context, element);
        element.setAttribute(checkedAttr, Boolean.toString(checked));
        context.addItem(script);
        element.setAttribute(scriptAttr, script.getName());
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
        super.readItem(context, element);
        checked = XmlValueConverter.getAttributeBoolean(element, checkedAttr, false);
        String scriptName = element.getAttributeValue(scriptAttr);
        if (scriptName != null) {
            script = (ToolbarStyle) context.getItem(scriptName);
        }
        if (script == null) {
            script = ResourceCache.getInstance().getCachedTexture();
        }
    }
}
