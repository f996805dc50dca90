package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.ui2.ModeChoicePanel;

/**
 * The image quality page of the document options: the document's
 * <code>ZoomLevel2</code> choice, as the third page of its twin 010
 * ui2.OptionsDialog shows it (ui2.ModeChoicePanel), edited as the
 * <code>EntityEditor</code> this dialog's pages are.
 */
public class FormatPanel extends ModeChoicePanel implements EntityEditor {

    public FormatPanel(int width) {
        super(width);
    }

    public void prepare(PageDocument document) {
        reset(document);
    }

    public void loadFrom(PageDocument document) {
        load(document);
    }

    public void saveTo(PageDocument document) {
        save(document);
    }

    public void release(PageDocument document) {
        onUnload(document);
    }
}
