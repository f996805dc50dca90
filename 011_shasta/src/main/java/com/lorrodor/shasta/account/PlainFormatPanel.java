package com.lorrodor.shasta.account;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JTextArea;

import com.lorrodor.shasta.export2.PageExportFormat;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

/**
 * The settings card of the plain export format. When the document's output is
 * locked to the plain format, the card shows why under its options and keeps
 * them disabled.
 */
class PlainFormatPanel extends SettingsPanel
{
    private static final String lockedText = ResourceManager.getInstance().getString("");

    private JTextArea lockedNote;
    private boolean locked;

    public PlainFormatPanel(int width)
    {
        super();
        lockedNote = ComponentFactory.createTextArea(lockedText, width);
        lockedNote.setVisible(false);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        add(lockedNote, c);
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
        lockedNote.setVisible(locked);
        setOptionsEnabled(getComponent(0), !locked);
    }

    @Override
    public void loadSettings(PageExportFormat format)
    {
        super.loadSettings(format);
        if (locked)
            setOptionsEnabled(getComponent(0), false);
    }

    private static void setOptionsEnabled(Component component, boolean enabled)
    {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            Component[] children = ((Container)component).getComponents();
            for (int i = 0; i < children.length; i++)
                setOptionsEnabled(children[i], enabled);
        }
    }
}
