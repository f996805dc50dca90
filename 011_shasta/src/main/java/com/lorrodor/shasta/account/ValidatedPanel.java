/*
 * Settings panel that also implements PanelListener; its saveSettings only delegates to the
 * SettingsPanel version, adding no behaviour of its own.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.export2.PageExportFormat;

class ValidatedPanel extends SettingsPanel implements PanelListener
{
    @Override
    public void saveSettings(final PageExportFormat format) 
    {
        super.saveSettings(format);
    }
}
