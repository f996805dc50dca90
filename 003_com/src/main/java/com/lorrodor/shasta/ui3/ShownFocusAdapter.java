package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShownFocusAdapter extends ComponentAdapter {
    final CsvExportDialog owner;

    ShownFocusAdapter(CsvExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        CsvExportDialog.getFocusComponent(this.owner).requestFocus();
    }
}
