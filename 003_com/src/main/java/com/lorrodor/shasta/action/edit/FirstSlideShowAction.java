package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.PageDocument;

import java.awt.event.ActionEvent;

/**
 * Plays the whole slide show from its first slide: the first (default) command of the play
 * menu of ContextMenuAction (as 001 ui.action.DefaultAction).
 */
public class FirstSlideShowAction extends SlideShowAction {

    private static final String[] strings = { "", "", "", "" };

    public static FirstSlideShowAction instance = new FirstSlideShowAction();

    private FirstSlideShowAction() {
        super(strings[0], strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isApplicable()) {
            return;
        }
        ItemContainer pages = ((PageDocument) getActiveDocument()).getPages();
        startSlideShow(0, pages.countFrames(true));
    }
}
