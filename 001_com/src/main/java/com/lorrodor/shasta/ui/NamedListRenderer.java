/*
 * Renders list entries that are String keys. Each key is looked up in the owning
 * AccountSettingsPanel's accounts, and the found SpacingRule's label is shown instead of the raw
 * key.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.arrange.SpacingRule;

final class NamedListRenderer extends DefaultListCellRenderer
{
    final AccountSettingsPanel owner;

    private NamedListRenderer(AccountSettingsPanel accountSettingsPanel)
    {
        owner = accountSettingsPanel;
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
    {
        // The superclass call runs first so selection colours and font are set before the text is
        // replaced. A null entry keeps whatever the superclass set.
        super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
        if(obj != null)
        {
            String s = (String)obj;
            SpacingRule spacingrule = (SpacingRule)AccountSettingsPanel.getAccounts(owner).get(s);
            setText(spacingrule.getLabel());
        }
        return this;
    }

    /**
     * The ComboListener argument is not used; this constructor only forwards the panel to the
     * private one.
     */
    NamedListRenderer(AccountSettingsPanel accountSettingsPanel, ComboListener comboListener)
    {
        this(accountSettingsPanel);
    }
}
