package com.lorrodor.shasta.model;



import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

/**
 * A composite shape that reacts to a key combination: its one fixed child is
 * the key combo label holding the keys.
 */
public class ToolItem extends CompositeShape
{
    /** the user's name of this kind, from the resources under its registered kind name */
    public static final String displayName = QResourceManager.getInstance().getString(
            ValidationManager.getInstance().getNameForClass(ToolItem.class));

    private KeyComboLabel settings;

    @Override
    public void initialize(Page listener)
    {
        super.initialize(listener);

        listener.setHighlighted(true);

        KeyComboLabel keys = new KeyComboLabel();
        keys.addKeyCode(19);
        keys.setPosX(0);
        keys.setPosY(0);

        setSettings(keys);

        buildLayout(listener, 0, 60);
    }

    @Override
    public Object clone()
    {
        ToolItem clone = (ToolItem) super.clone();

        if (settings != null)
        {
            clone.settings = (KeyComboLabel) clone.findNodeById(settings.getNodeId());
        }
        return clone;
    }

    @Override
    public String getDefaultName()
    {
        return displayName;
    }

    public KeyComboLabel getSettings()
    {
        return settings;
    }

    public void setSettings(KeyComboLabel settings)
    {
        if (this.settings != null)
        {
            removeChild(this.settings);
        }
        this.settings = settings;
        addChild(this.settings);
    }

    @Override
    public void removeChild(Node detachedChild)
    {
        if (detachedChild == settings)
        {
            settings = null;

            if (getParent() == null)
            {
                return;
            }

            getParent().removeChild(this);

            if (LoggerFactory.stopFlag == 0)
            {
                return;
            }
        }

        super.removeChild(detachedChild);
    }

    @Override
    public void writeItem(DocumentItem parent, Element xmlElement)
    {
        super.writeItem(parent, xmlElement);

        if (settings != null)
        {
            Element keysElement = new Element(KeyComboLabel.typeName);
            settings.writeItem(parent, keysElement);
            xmlElement.addContent(keysElement);
        }
    }

    @Override
    public void readItem(DocumentItem parent, Element xmlElement) throws Exception
    {
        super.readItem(parent, xmlElement);

        settings = null;
        Element keysElement = xmlElement.getChild(KeyComboLabel.typeName);
        if (keysElement != null)
        {
            settings = new KeyComboLabel();
            settings.readItem(parent, keysElement);
            addChild(settings);
        }
    }
}
