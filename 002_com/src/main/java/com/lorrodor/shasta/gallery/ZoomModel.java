package com.lorrodor.shasta.gallery;

import java.util.LinkedList;
import java.util.List;

import com.lorrodor.shasta.preferences.PreferenceStore;

/**
 * Zoom model for calculating cell widths
 * 
 */
public class ZoomModel {
    // Discrete zoom levels
    private static float[] zoomLevels;
    // Current selected zoom level
    private int level;
    // Preference key of the saved zoom level
    private static final String prefKey;
    // Singleton instance
    private static final ZoomModel instance;
    
    private List<ZoomListener> listeners;
    
    static {
        String encoded = "";
		int len;
		char[] data = encoded.toCharArray();
		len = data.length;
		for (int i = 0; len > i; i++) {
			switch (i % 5) {
			case 0:
				data[i] = (char) (data[i] ^ 126);
				break;
			case 1:
				data[i] = (char) (data[i] ^ 51);
				break;
			case 2:
				data[i] = (char) (data[i] ^ 78);
				break;
			case 3:
				data[i] = (char) (data[i] ^ 70);
				break;
			default:
				data[i] = (char) (data[i] ^ 64);
				break;
			}
		}
		prefKey = new String(data).intern();

		zoomLevels = new float[] { .1f, .2f, .3f, .4f, .5f, .6f, .7f, .8f, .9f, 1.f };
        instance = new ZoomModel();
    }

    public static ZoomModel getInstance() {
        return instance;
    }
    
    /**
     * Constructor
     */
    private ZoomModel() {
        level = PreferenceStore.getInstance().getIntOrDefault(prefKey, zoomLevels.length - 1);
        level = Math.max(0, Math.min(level, zoomLevels.length - 1));
        listeners = new LinkedList<ZoomListener>();
        PreferenceStore.getInstance().addListener(new ZoomPreferenceListener(this));
    }
    
    /**
     * Add a model listener
     * @param listener
     */
    public void addListener(ZoomListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Remove a model listener
	 * @param listener
	 */
	public void removeListener(ZoomListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Fire a model ZOOM event
	 * @param event
	 */
	public void fireZoomChanged(ZoomEvent event) {
		for (ZoomListener listener : listeners) {
			listener.zoomChanged(event);
		}
	}

    /**
     * @return Current zoom level index
     */
    public int getLevel() {
        return level;
    }

    /**
     * Changes the zoom level
     */
    public void setLevel(int newLevel) {
        if (newLevel >= zoomLevels.length) {
            newLevel = zoomLevels.length - 1;
        }
        if (newLevel < 0) {
            newLevel = 0;
        }
        level = newLevel;
        fireZoomChanged(new ZoomEvent(this, ZoomEventType.ZOOM));
    }

    /**
     * @return Current selected zoom-factor
     */
    public float getZoom() {
        return zoomLevels[level];
    }

    /**
     * @return Built-in discrete zoom factors
     */
    public float[] getZoomLevels() {
        return zoomLevels;
    }
}
