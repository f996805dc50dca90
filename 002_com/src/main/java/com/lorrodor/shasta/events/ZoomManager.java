package com.lorrodor.shasta.events;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;

import com.lorrodor.shasta.editor.ZoomLevel;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

/**
 * Manages the zoom mode and zoom change events.
 */
public class ZoomManager implements PreferenceListener {
    /**
     * The preferences key for the zoom mode
     */
    private static final String zoomKey;
    /**
     * The instance
     */
    private static ZoomManager instance;

    static {
        // Decode the stored key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        zoomKey = new String(chars).intern();
        instance = new ZoomManager();
    }

    /**
     * The component the zoom is for
     */
    private JComponent component;
    /**
     * The current zoom mode
     */
    private ZoomLevel zoomMode =
            ZoomLevel.valueOf(PreferenceStore.getInstance().getString(zoomKey,
                                                                     ZoomLevel.ZOOM_100_PERCENT.name()));
    /**
     * The current zoom
     */
    private float zoom = 1f;
    /**
     * Zoom that fits the slide
     */
    private float fitZoom = 1f;
    /**
     * Listeners
     */
    private List<ZoomListener> zoomListeners;

    /**
     * Singleton
     * @return The instance
     */
    public static ZoomManager getInstance() {
        return instance;
    }

    /**
     * Construct ZoomManager
     */
    private ZoomManager() {
        if (zoomMode != ZoomLevel.ZOOM_FIT_SLIDE) {
            zoom = zoomMode.getZoomFactor();
        }
        zoomListeners = new LinkedList<ZoomListener>();
        PreferenceStore.getInstance().addListener(this);
    }

    /**
     * Adds a change listener
     */
    public void addZoomListener(ZoomListener listener) {
        zoomListeners.add(listener);
    }

    /**
     * Removes a change listener
     * @param listener The listener
     */
    public void removeZoomListener(ZoomListener listener) {
        zoomListeners.remove(listener);
    }

    /**
     * Fire a zoom event
     * @param themeEvent The event
     */
    public void fireZoomEvent(ThemeEvent themeEvent) {
        for (ZoomListener listener : zoomListeners) {
            if (listener != null) {
                listener.zoomChanged(themeEvent);
            }
        }
    }


    /**
     * @return the component
     */
    public JComponent getComponent() {
        return component;
    }

    /**
     * @param component the component to set
     */
    public void setComponent(JComponent component) {
        this.component = component;
    }

    /**
     * @return the zoom
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * @param zoom the zoom to set
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        fireZoomEvent(new ThemeEvent(this, this.zoom));
    }

    /**
     * @return the zoom mode
     */
    public ZoomLevel getZoomMode() {
        return zoomMode;
    }

    /**
     * @param zoomMode the zoom mode to set
     */
    public void setZoomMode(ZoomLevel zoomMode) {
        this.zoomMode = zoomMode;
        setZoom(zoomMode.getZoomFactor());
    }

    /**
     * @return the fit zoom
     */
    public float getFitZoom() {
        return fitZoom;
    }

    /**
     * @param fitZoom The fit zoom
     */
    public void setFitZoom(float fitZoom) {
        this.fitZoom = fitZoom;
        if (zoomMode == ZoomLevel.ZOOM_FIT_SLIDE) {
            setZoom(this.fitZoom);
        }
    }

    /**
     * @return the next zoom mode
     */
    public ZoomLevel nextZoomMode() {
        List<ZoomLevel> zooms = ZoomLevel.getPercentZooms();
        int i = zooms.indexOf(zoomMode) + 1;
        if (i > 0 && i < zooms.size()) {
            return zooms.get(i);
        }

        if (zoomMode == ZoomLevel.ZOOM_FIT_SLIDE) {
            ListIterator<ZoomLevel> itr = zooms.listIterator();
            while (itr.hasNext()) {
                ZoomLevel zoom = itr.next();
                if (zoom.getZoomFactor() > fitZoom) {
                    return zoom;
                }
            }
        }

        return zoomMode;
    }

    /**
     * @return the previous zoom mode
     */
    public ZoomLevel previousZoomMode() {
        List<ZoomLevel> zooms = ZoomLevel.getPercentZooms();
        int i = zooms.indexOf(zoomMode) - 1;
        if (i >= 0 && i < zooms.size()) {
            return zooms.get(i);
        }

        if (zoomMode == ZoomLevel.ZOOM_FIT_SLIDE) {
            ListIterator<ZoomLevel> itr = zooms.listIterator(zooms.size());
            while (itr.hasPrevious()) {
                ZoomLevel zoom = itr.previous();
                if (zoom.getZoomFactor() < fitZoom) {
                    return zoom;
                }
            }
        }

        return zoomMode;
    }

    /**
     * Saves the zoom mode to the preferences
     */
    @Override
    public void onChange(PreferenceEvent event) {
        if (event.getType() == 0) {
            PreferenceStore.getInstance().setString(zoomKey,
                                                    zoomMode.name());
        }
    }
}
