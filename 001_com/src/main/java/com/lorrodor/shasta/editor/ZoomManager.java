package com.lorrodor.shasta.editor;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

/**
 * Maintains the active zoom level and provides a central registration point
 * for objects interested in zooming changes.
 */
public final class ZoomManager implements PreferenceListener {

	private static final String zoomPreferenceKey;

	static {
		//  Decodes the preference key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		zoomPreferenceKey = new String(chars).intern();
	}

	private static ZoomManager instance = new ZoomManager();

	private JComponent component;

	private ZoomLevel zoomLevel;

	private float slideZoom;

	private float zoomFactor;

	private List<ZoomListener> listeners;

	public static ZoomManager getInstance() {
		return ZoomManager.instance;
	}

	private ZoomManager() {
		this.zoomFactor = 1f;
		this.slideZoom = 1f;
		this.zoomLevel = ZoomLevel.valueOf(PreferenceStore.getInstance().getStringOrDefault(
				ZoomManager.zoomPreferenceKey, ZoomLevel.ZOOM_100_PERCENT.name()));
		if (this.zoomLevel != ZoomLevel.ZOOM_FIT_SLIDE) {
			this.zoomFactor = this.zoomLevel.getZoomFactor();
		}
		this.listeners = new LinkedList<ZoomListener>();
		PreferenceStore.getInstance().addListener(this);
	}

	public void addListener(ZoomListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(ZoomListener listener) {
		this.listeners.remove(listener);
	}

	public void notifyListeners(ZoomEvent event) {
		boolean skipLoops = ViewTool.skipLoops;
		for (ZoomListener listener : this.listeners) {
			if (listener != null) {
				listener.onZoomChanged(event);
			}
			if (skipLoops) {
				break;
			}
		}
	}

	/**
	 * Returns the visual component with which this zoom manager is associated.
	 * 
	 * @return A JComponent instance if a component has been set, null
	 *         otherwise.
	 */
	public JComponent getComponent() {
		return this.component;
	}

	/**
	 * Sets the visual component with which this zoom manager is associated.
	 * 
	 * @param component
	 *            The component this manager is to work with.
	 */
	public void setComponent(JComponent component) {
		this.component = component;
	}

	/**
	 * Returns the current zoom factor. This is usually not directly set, but
	 * derived from the current zoom level. The exception is the 'fit to screen'
	 * zoom level, which is simply set to fit the current page no matter what
	 * page size or resolution is in use.
	 * 
	 * @return The current zoom factor as set or computed from the current
	 *         context.
	 */
	public float getZoomFactor() {
		return this.zoomFactor;
	}

	/**
	 * Sets the current zoom factor and notifies listeners of the change.
	 * 
	 * @param zoom
	 *            The new zoom factor.
	 */
	public void setZoomFactor(float zoom) {
		float previous = this.zoomFactor;
		this.zoomFactor = zoom;
		ZoomEvent event = new ZoomEvent(this, previous, this.zoomFactor);
		this.notifyListeners(event);
	}

	/**
	 * Returns the current zoom level.
	 * 
	 * @return A ZoomLevel value.
	 */
	public ZoomLevel getZoomLevel() {
		return this.zoomLevel;
	}

	/**
	 * Selects a new zoom level, automatically setting the zoom factor as well.
	 * 
	 * @param level
	 *            The new zoom level.
	 */
	public void setZoomLevel(ZoomLevel level) {
		this.zoomLevel = level;
		this.setZoomFactor(level == ZoomLevel.ZOOM_FIT_SLIDE ? this.slideZoom : this.zoomLevel.getZoomFactor());
	}

	/**
	 * Returns the current slide zoom factor.
	 * 
	 * @return A floating-point number.
	 */
	public float getSlideZoom() {
		return this.slideZoom;
	}

	/**
	 * A slide shape is set to fit the view. This method establishes its current
	 * zoom factor (scale applied to slide to fit the view).
	 * 
	 * @param zoom
	 *            A zoom factor represented as a floating-point number.
	 */
	public void setSlideZoom(float zoom) {
		this.slideZoom = zoom;
		if (this.zoomLevel == ZoomLevel.ZOOM_FIT_SLIDE) {
			this.setZoomFactor(this.slideZoom);
		}
	}

	/**
	 * Returns the zoom level one step above the current one.
	 * 
	 * @return A ZoomLevel value, the current one if there is no next level.
	 */
	public ZoomLevel nextZoomLevel() {
		boolean skipLoops = ViewTool.skipLoops;
		List<ZoomLevel> levels = ZoomLevel.getPercentZooms();
		int index = levels.indexOf(this.zoomLevel) + 1;
		if ((index > 0) && (index < levels.size())) {
			return levels.get(index);
		}
		else if (this.zoomLevel == ZoomLevel.ZOOM_FIT_SLIDE) {
			for (ListIterator<ZoomLevel> i = levels.listIterator(); i.hasNext(); ) {
				ZoomLevel next = i.next();
				if (skipLoops) {
					return next;
				}
				if (next.getZoomFactor() > this.slideZoom) {
					return next;
				}
				if (skipLoops) {
					break;
				}
			}
		}
		return this.zoomLevel;
	}

	/**
	 * Returns the zoom level one step below the current one.
	 * 
	 * @return A ZoomLevel value.
	 */
	public ZoomLevel previousZoomLevel() {
		boolean skipLoops = ViewTool.skipLoops;
		List<ZoomLevel> levels = ZoomLevel.getPercentZooms();
		int index = levels.indexOf(this.zoomLevel) - 1;
		if ((index >= 0) && (index < levels.size())) {
			return levels.get(index);
		}
		else if (this.zoomLevel == ZoomLevel.ZOOM_FIT_SLIDE) {
			for (ListIterator<ZoomLevel> i = levels.listIterator(levels.size()); i.hasPrevious(); ) {
				ZoomLevel previous = i.previous();
				if (skipLoops) {
					return previous;
				}
				if (previous.getZoomFactor() < this.slideZoom) {
					return previous;
				}
				if (skipLoops) {
					break;
				}
			}
		}
		return this.zoomLevel;
	}

	@Override
	public void onChange(PreferenceEvent event) {
		if (event.getType() == 0) {
			PreferenceStore.getInstance().setString(ZoomManager.zoomPreferenceKey,
					this.zoomLevel.name());
		}
	}
}
