package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.help.MainCardPanel;

/**
 * Run on the event thread after the caret of a text editor overlay moved:
 * refreshes the text tool bar (the project panel of the main card panel), as
 * the 002 copy events.HistoryMarker does on a caret update and 007
 * overlay.FlushTask.
 */
final class CaretRunnable implements Runnable {

    final EditorOverlay overlay;

    CaretRunnable(EditorOverlay overlay) {
        this.overlay = overlay;
    }

    public void run() {
        MainCardPanel.getInstance().getProjectPanel().showOverflowItems();
    }
}
