package com.lorrodor.shasta.analytics;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.XmlPreferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Maintains the global zoom value, the current zoom preset, the view mode and the fit mode.
 * The preset and fit mode are read from and written back to the preferences.
 */
public class ZoomModel implements PreferenceListener {

    public static int debugFlag = 0;

    // singleton instance of zoom model
    private static ZoomModel instance = new ZoomModel();

    private static final String[] lookupStrings = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    /* static - one shared list of presets */

    private static final List<Segment> presets = new ArrayList<Segment>();
    static {
        presets.add(new Segment(
                lookupStrings[7],
                1.0,
                10.0,
                60.0,
                1));
        presets.add(new Segment(
                lookupStrings[4],
                2.5,
                10.0,
                60.0,
                1));
        presets.add(new Segment(
                lookupStrings[8],
                5.0,
                1.0,
                10.0,
                1));
        presets.add(new Segment(
                lookupStrings[2],
                10.0,
                1.0,
                10.0,
                1));
        presets.add(new Segment(
                lookupStrings[6],
                25.0,
                0.2,
                1.0,
                2));
        presets.add(new Segment(
                lookupStrings[1],
                50.0,
                0.1,
                1.0,
                1));
        presets.add(new Segment(
                lookupStrings[0],
                100.0,
                0.1,
                1.0,
                1));
        presets.add(new Segment(
                lookupStrings[3],
                250.0,
                0.02,
                0.2,
                5));
        presets.add(new Segment(
                lookupStrings[5],
                500.0,
                0.01,
                0.1,
                10));
    }

    private static final FitMode defaultFitMode = FitMode.CURRENT_SLIDE;
    private static final String zoomPrefKey = "";
    private static final String fitModePrefKey = "";

    /**
     * Current value, never negative.
     */
    private int zoom = 0;
    private Segment currentPreset;
    private FitMode fitMode;

    private List<TimelineRefreshListener> zoomListeners = new LinkedList<TimelineRefreshListener>();

    private List<PresetListener> presetListeners = new LinkedList<PresetListener>();

    private List<StateChangeListener> viewModeListeners = new LinkedList<StateChangeListener>();

    private AnalyticsEvent viewMode = AnalyticsEvent.SLIDE_SELECT;

    /**
     * Constructor for Zoom Model. Registers the model as a preference listener.
     */
    private ZoomModel() {
        XmlPreferences.getInstance().addListener(this);
    }

    // access singleton instance of zoom model

    /**
     * Obtains the singleton instance of the Zoom model.
     *
     * @return singleton instance of Zoom model.
     */
    public static ZoomModel getInstance() {
        return instance;
    }

    /**
     * Obtain the static list of Zoom presets.
     *
     * @return a list of Zoom presets.
     */
    public static List<Segment> getPresets() {
        return presets;
    }

    // get presets

    /**
     * Find preset by name.
     *
     * @param name
     *            A name.
     * @return Preset with corresponding name, if found; otherwise, null.
     */
    public static Segment findPreset(String name) {
        for (Segment preset : presets) {
            if (preset.getName().equals(name)) {
            } else {
                if (debugFlag == 0) continue;
                break;
            }
            return preset;
        }
        return null;
    }

    // Zoom listeners

    /**
     * Adds a listener for a change in Zoom level.
     *
     * @param listener
     *            the listener to add.
     */
    public void addZoomListener(TimelineRefreshListener listener) {
        zoomListeners.add(listener);
    }

    /**
     * Removes a listener for change in Zoom level.
     *
     * @param listener
     *            the listener to remove.
     */
    public void removeZoomListener(TimelineRefreshListener listener) {
        zoomListeners.remove(listener);
    }

    /**
     * Adds a listener for a change in Zoom preset.
     *
     * @param listener
     *            the listener to add.
     */
    public void addPresetListener(PresetListener listener) {
        presetListeners.add(listener);
    }

    /**
     * Removes a listener for change in Zoom preset.
     *
     * @param listener
     *            the listener to remove.
     */
    public void removePresetListener(PresetListener listener) {
        presetListeners.remove(listener);
    }

    /**
     * Adds a listener for change in selected view mode.
     *
     * @param listener
     *            the listener to add.
     */
    public void addViewModeListener(StateChangeListener listener) {
        viewModeListeners.add(listener);
    }

    /**
     * Removes a listener for change in view mode.
     *
     * @param listener
     *            the listener to remove.
     */
    public void removeViewModeListener(StateChangeListener listener) {
        viewModeListeners.remove(listener);
    }

    // Zoom level

    /**
     * Zoom level.
     *
     * @return current zoom level.
     */
    public int getZoom() {
        return zoom;
    }

    /**
     * Sets new Zoom level. Broadcasts the matching page and the new zoom to the registered
     * listeners.
     *
     * @param zoom
     *            a new Zoom level.
     */
    public void setZoom(int zoom) {

        DrawingDocument dd = (DrawingDocument) DocumentManager.getInstance().getDocument();
        if (dd == null) {
            return;
        }
        this.zoom = Math.max(0, zoom);
        Object current = StateBroadcaster.getInstance().getValue();
        Page page = dd.getPageSetup().getPage(zoom, true);
        if (current instanceof Page && page == (Page) current) {
            // do nothing
        } else {
            StateBroadcaster.getInstance().setValue(this, page);
        }

        // duplicate model change to internal listeners interested in
        // zoom model directly
        fireZoomChanged(new ContentEvent(this, this.zoom));
    }

    private void fireZoomChanged(ContentEvent evt) {
        for (TimelineRefreshListener listener : zoomListeners) {
            listener.onChange(evt);
            if (debugFlag == 0) continue;
            break;
        }
    }

    // ------------------------- Zoom preset -------------------------

    /**
     * Returns the current preset. On first use it is read from the preferences,
     * falling back to the default preset.
     */
    public Segment getPreset() {
        if (currentPreset == null) {
            String pref = XmlPreferences.getInstance().getStringOrDefault(zoomPrefKey, lookupStrings[0]);
            currentPreset = findPreset(pref);
        }
        if (currentPreset == null) {
            currentPreset = findPreset(lookupStrings[0]);
        }
        return currentPreset;
    }

    /**
     * After setting the new preset, broadcasts the change in current preset
     * to the registered listeners.
     */
    public void setPreset(Segment preset) {
        currentPreset = preset;
        firePresetChanged(new PresetEvent(this, this.currentPreset));
    }

    private void firePresetChanged(PresetEvent evt) {
        for (PresetListener listener : presetListeners) {
            listener.onChange(evt);
            if (debugFlag == 0) continue;
            break;
        }
    }

    public void nextPreset() {
        int index = presets.indexOf(getPreset());
        index++;
        if (index < presets.size()) {
            setPreset(presets.get(index));
        }
    }

    public void previousPreset() {
        int index = presets.indexOf(getPreset());
        index--;
        if (index >= 0) {
            setPreset(presets.get(index));
        }
    }

    // ------------------------- View mode -------------------------

    public AnalyticsEvent getViewMode() {
        return viewMode;
    }

    public void setViewMode(AnalyticsEvent viewMode) {
        this.viewMode = viewMode;
        fireViewModeChanged(new ScrollEvent(this, this.viewMode));
    }

    public FitMode getFitMode() {
        if (fitMode == null) {
            String mode = XmlPreferences.getInstance().getStringOrDefault(fitModePrefKey, defaultFitMode.name());
            fitMode = FitMode.valueOf(mode);
        }
        if (fitMode == null) {
            fitMode = defaultFitMode;  // starts out fitting to current
        }
        return fitMode;
    }

    public void setFitMode(FitMode fitMode) {
        this.fitMode = fitMode;
    }

    /**
     * Broadcasts the current view mode.
     */
    private void fireViewModeChanged(ScrollEvent evt) {
        for (StateChangeListener listener : viewModeListeners) {
            listener.onChange(evt);
            if (debugFlag == 0) continue;
            break;
        }
    }

    /**
     * Convert screen location to Slide Model coordinate.
     */
    public static int screenToModel(int screen) {
        return (int) (screen / getInstance().getPreset().getScale() * 1000.0);
    }

    /**
     * Convert Slide Model coordinate to screen coordinate.
     */
    public static int modelToScreen(int model) {
        return (int) Math.round(getInstance().getPreset().getScale() * model / 1000.0);
    }

    @Override
    public void onChange(PreferenceEvent ev) {
        if (ev.getKind() == 0) {
            if (currentPreset != null) XmlPreferences.getInstance().setAttribute(zoomPrefKey, currentPreset.getName());
            if (fitMode != null) XmlPreferences.getInstance().setAttribute(fitModePrefKey, fitMode.name());
        }
    }

}
