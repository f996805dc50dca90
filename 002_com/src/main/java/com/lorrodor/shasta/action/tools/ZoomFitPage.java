package com.lorrodor.shasta.action.tools;

import com.lorrodor.shasta.editor.ZoomEvent;
import com.lorrodor.shasta.editor.ZoomLevel;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.zoom.ZoomAction;

/**
 * Third of the tool bar's zoom trio (beside zoom.ZoomFitWidth and ZoomFitHeight,
 * which step to the next and previous zoom level): zooms the page to fit the view.
 */
public class ZoomFitPage extends ZoomAction implements ZoomListener {

    // name and icon resources, hidden like those of the sibling zoom actions (empty at run time)
    private static final String[] strings = { "", "", "" };

    public static final ZoomFitPage INSTANCE = new ZoomFitPage();

    public ZoomFitPage() {
        super(strings[0], strings[1], strings[2]);
        ZoomManager.getInstance().addListener(this);
    }

    @Override
    protected ZoomLevel getZoomTool() {
        return ZoomLevel.ZOOM_FIT_SLIDE;
    }

    @Override
    public boolean isApplicable() {
        return getTarget() != null && ZoomManager.getInstance().getZoomLevel() != ZoomLevel.ZOOM_FIT_SLIDE;
    }

    @Override
    public void onZoomChanged(ZoomEvent event) {
        updateState();
    }
}
