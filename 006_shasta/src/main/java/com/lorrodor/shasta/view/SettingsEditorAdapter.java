/*
 * Blank card panel exposed as a SettingsEditor, whose save only delegates to BlankCardPanel.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.export2.Exporter;

class SettingsEditorAdapter extends BlankCardPanel implements SettingsEditor
{
    SettingsEditorAdapter()
    {
    }

    @Override
    public void save(Exporter et)
    {
        super.save(et);
    }
}
