package com.lorrodor.shasta.gallery.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.gallery.ZoomEvent;
import com.lorrodor.shasta.gallery.ZoomListener;
import com.lorrodor.shasta.gallery.ZoomModel;

import java.awt.event.ActionEvent;

/**
 * Zoom-out button of the page gallery's tool bar (gallery.PageGridPanel): shows the
 * page thumbnails one step smaller (the next discrete level of the gallery's ZoomModel);
 * disabled at the smallest level.
 */
public class ZoomOutAction extends BaseAction implements ZoomListener {

    // name and icon resources, hidden like those of the sibling actions (empty at run time)
    private static final String[] strings = { "", "", "" };

    public static final ZoomOutAction instance = new ZoomOutAction();

    private ZoomOutAction() {
        super(strings[0], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
        ZoomModel.getInstance().addListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        ZoomModel model = ZoomModel.getInstance();
        model.setLevel(model.getLevel() - 1);
    }

    @Override
    public void zoomChanged(ZoomEvent event) {
        updateState();
    }

    @Override
    public boolean isApplicable() {
        ZoomModel model = ZoomModel.getInstance();
        return model.getLevel() > 0;
    }
}
