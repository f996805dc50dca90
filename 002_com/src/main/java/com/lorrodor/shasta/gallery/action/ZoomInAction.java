package com.lorrodor.shasta.gallery.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.gallery.ZoomEvent;
import com.lorrodor.shasta.gallery.ZoomListener;
import com.lorrodor.shasta.gallery.ZoomModel;

import java.awt.event.ActionEvent;

/**
 * Zoom-in button of the page gallery's tool bar (gallery.PageGridPanel): shows the
 * page thumbnails one step larger (the next discrete level of the gallery's ZoomModel);
 * disabled at the largest level.
 */
public class ZoomInAction extends BaseAction implements ZoomListener {

    // name and icon resources, hidden like those of the sibling actions (empty at run time)
    private static final String[] strings = { "", "", "" };

    public static final ZoomInAction instance = new ZoomInAction();

    private ZoomInAction() {
        super(strings[0], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
        ZoomModel.getInstance().addListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        ZoomModel model = ZoomModel.getInstance();
        model.setLevel(model.getLevel() + 1);
    }

    @Override
    public void zoomChanged(ZoomEvent event) {
        updateState();
    }

    @Override
    public boolean isApplicable() {
        ZoomModel model = ZoomModel.getInstance();
        return model.getLevel() < model.getZoomLevels().length - 1;
    }
}
