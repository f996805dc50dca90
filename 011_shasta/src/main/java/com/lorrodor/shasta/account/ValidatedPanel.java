package com.lorrodor.shasta.account;

import com.lorrodor.shasta.export2.ExportFormat;

class ValidatedPanel extends SettingsPanel implements PanelListener
{
    @Override
    public void saveSettings(final ExportFormat format) 
    {
        super.saveSettings(format);
    }
}
