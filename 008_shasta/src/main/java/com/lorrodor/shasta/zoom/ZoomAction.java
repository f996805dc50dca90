package com.lorrodor.shasta.zoom;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.ZoomLevel;
import com.lorrodor.shasta.editor.ZoomManager;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Base of the zoom step actions of the tool bar: each names the zoom level it
 * moves to, and choosing it makes that level the zoom manager's current one.
 */
public abstract class ZoomAction extends BaseAction {

	protected ZoomAction(String text, String iconResource, String disabledIconResource) {
		super(text);
		setSmallIconFromPath(iconResource);
		setDisabledIconFromPath(disabledIconResource);
	}

	/** @return the zoom level this action moves to. */
	protected abstract ZoomLevel getZoomTool();

	/** @return the view that is zoomed, null while there is none. */
	protected JComponent getTarget() {
		return ZoomManager.getInstance().getComponent();
	}

	/**
	 * The fit-to-slide level may be left for a fixed step only once its factor is
	 * known, that is while the zoomed view is on screen.
	 */
	protected boolean isSlideFitOverridable() {
		JComponent target = getTarget();
		return target != null && target.isShowing();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ZoomManager.getInstance().setZoomLevel(getZoomTool());
		updateState();
	}
}
