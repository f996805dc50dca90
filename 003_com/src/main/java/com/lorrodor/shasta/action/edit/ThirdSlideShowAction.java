package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.util.EnvironmentUtils;

import java.awt.event.ActionEvent;

/**
 * Plays the current slide only: the third command of the play menu of ContextMenuAction
 * (as 001 ui.action.OptionGroup).
 */
public class ThirdSlideShowAction extends SlideShowAction {

    private static final String[] strings = { "", "", "", "" };

    public static ThirdSlideShowAction instance = new ThirdSlideShowAction();

    private ThirdSlideShowAction() {
        super(strings[0], strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Page current = EnvironmentUtils.getCurrentPage();
        if (!isApplicable() || current == null) {
            return;
        }
        ItemContainer pages = ((PageDocument) getActiveDocument()).getPages();
        startSlideShow(pages.getFrameOffset(current, true), current.getLength());
    }
}
