package com.lorrodor.shasta.account;

import com.lorrodor.shasta.export2.PageExportFormat;

/**
 * A settings card of the mode selection panel: it shows the settings of an
 * export format, puts its edits back and tells whether they are valid.
 */
interface PanelListener {

    void loadSettings(PageExportFormat format);

    void saveSettings(PageExportFormat format);

    boolean isValid(PageExportFormat format);
}
