/*
 * Single shared holder of timeline zoom state: the current level, chosen from nine fixed
 * ZoomLevels in ascending scale, plus the zoom position, the selection mode and the view mode.
 * Each kind of change notifies its own listener list. The level and the view mode are read lazily
 * from PreferenceStore on first use and written back when a preference event of kind 0 arrives.
 * setZoom moves the selection to the page at the new offset, zoomIn and zoomOut step one place
 * along the level list, and the static toUnits and toPixels convert using the current level's
 * scale.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ZoomManager implements PreferenceListener
{
    /**
     * Created during class initialisation before the fields below are assigned, so the constructor
     * must not touch levelIds, zoomLevels or the preference keys.
     */
    private static ZoomManager instance =
            new ZoomManager();

    private static final ViewMode defaultMode = ViewMode.CURRENT_SLIDE;

    // Zoom level ids; levelIds[0] is the default level.
    private static final String[] levelIds = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Order matters, because zoomIn and zoomOut move by list index; scales run 1, 2.5, 5, 10, 25,
     * 50, 100, 250, 500. The default id levelIds[0] belongs to the 100 entry.
     */
    private static final List<ZoomLevel> zoomLevels = new ArrayList<ZoomLevel>();

    static
    {
        zoomLevels.add(new ZoomLevel(levelIds[1], 1.0D, 10.0D, 60.0D, 1));
        zoomLevels.add(new ZoomLevel(levelIds[5], 2.5D, 10.0D, 60.0D, 1));
        zoomLevels.add(new ZoomLevel(levelIds[8], 5.0D, 1.0D, 10.0D, 1));
        zoomLevels.add(new ZoomLevel(levelIds[7], 10.0D, 1.0D, 10.0D, 1));
        zoomLevels.add(new ZoomLevel(levelIds[4], 25.0D, 0.2D, 1.0D, 2));
        zoomLevels.add(new ZoomLevel(levelIds[2], 50.0D, 0.1D, 1.0D, 1));
        zoomLevels.add(new ZoomLevel(levelIds[0], 100.0D, 0.1D, 1.0D, 1));
        zoomLevels.add(new ZoomLevel(levelIds[3], 250.0D, 0.02D, 0.2D, 5));
        zoomLevels.add(new ZoomLevel(levelIds[6], 500.0D, 0.01D, 0.1D, 10));
    }

    // Strings are stored XOR-encoded and decoded at class load.
    private static String decode(String encoded)
    {
        // Same position-modulo-5 XOR scheme as elsewhere, with its own keys; interning makes equal
        // results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the shared list itself, so callers see the same list zoomIn and zoomOut index into.
     */
    public static List<ZoomLevel> getZoomLevels()
    {
        return zoomLevels;
    }

    /**
     * Linear search returning the first match, or null when no level has the id.
     */
    public static ZoomLevel findZoomLevel(String id)
    {
        for (ZoomLevel level : zoomLevels)
        {
            if (level.getId().equals(id))
                return level;
        }

        return null;
    }


    private static final String modePrefKey = decode("");
    private static final String levelPrefKey = decode("");

    /**
     * Stays null until first read, so a level stored in preferences is only looked up on demand.
     */
    private ZoomLevel currentLevel = null;
    private int zoomValue = 0;

    private List<NodeListener>
            zoomListeners = new LinkedList<NodeListener>();
    private List<LevelListener>
            levelListeners = new LinkedList<LevelListener>();
    private List<RowListener>
            modeListeners = new LinkedList<RowListener>();

    private SelectionMode selectionMode = SelectionMode.SLIDE_SELECT;   // slides by default
    private ViewMode viewMode;

    private ZoomManager()
    {
        PreferenceStore.getInstance().addListener(this);
    }

    public static ZoomManager getInstance()
    {
        return instance;
    }

    public void addListener(NodeListener l)
    {
        zoomListeners.add(l);
    }

    public void removeListener(NodeListener l)
    {
        zoomListeners.remove(l);
    }

    public void addLevelListener(LevelListener l)
    {
        levelListeners.add(l);
    }

    public void removeLevelListener(LevelListener l)
    {
        levelListeners.remove(l);
    }

    public void addModeListener(RowListener l)
    {
        modeListeners.add(l);
    }

    public void removeModeListener(RowListener l)
    {
        modeListeners.remove(l);
    }


    public int getZoom()
    {
        return (zoomValue);
    }

    /**
     * Does nothing when no document is open, and a negative argument is stored as 0. Listeners
     * always get an event, even when the selection is left unchanged.
     */
    public void setZoom(int millis)
    {
        Document2 document = (Document2) DocumentManager.getInstance().getCurrentDocument();
        if (document == null)
        {
            return;
        }

        this.zoomValue = Math.max(0, millis);
        Object selection = SelectionModel.getInstance().getSelection();

        // When the selected node is the one we are zooming, don't re-select it.
        // Just set the zoom value.
        Page selectedPage = document.getItems3().childAtOffset(millis, true);
        if (!(selection instanceof Page) || (selectedPage != (Page) selection))
        {
            SelectionModel.getInstance().select(this, selectedPage);
        }

        fireZoomChanged(new NodeEvent(this, zoomValue));
    }

    private void fireZoomChanged(NodeEvent evt)
    {
        Iterator iter = zoomListeners.iterator();
        while (iter.hasNext())
            ((NodeListener) iter.next()).nodeChanged(evt);
    }

    /**
     * Two fallbacks: a stored id is used if it matches a level; an unknown stored id leaves the
     * level null, and the second branch then uses the default id.
     */
    public ZoomLevel getCurrentLevel()
    {
        if (currentLevel == null)
        {
            PreferenceStore prefs = PreferenceStore.getInstance();
            String def = levelIds[0];
            String levelID = prefs.getStringOr(levelPrefKey, def);
            this.currentLevel = findZoomLevel(levelID);
        }

        if (currentLevel == null)
        {
            String def = levelIds[0];
            this.currentLevel = findZoomLevel(def);
        }

        return currentLevel;
    }

    /**
     * Neither null nor an unchanged level is checked; listeners are always notified.
     */
    public void setCurrentLevel(ZoomLevel level)
    {
        this.currentLevel = level;
        this.onChange(new LevelEvent(this, currentLevel));
    }

    private void onChange(LevelEvent evt)
    {
        Iterator iter = levelListeners.iterator();
        while (iter.hasNext())
            ((LevelListener) iter.next()).onChange(evt);
    }


    public void zoomIn()
    {
        ZoomLevel level = getCurrentLevel();
        // A level missing from the list gives -1, so zoomIn goes to index 0 and zoomOut does
        // nothing.
        int index = zoomLevels.indexOf(level);

        index++;
        // At the last (500) level zoomIn has no effect; zoomOut likewise stops at index 0.
        if (index < zoomLevels.size())
        {
            level = zoomLevels.get(index);
            this.setCurrentLevel(level);
        }
    }

    public void zoomOut()
    {
        ZoomLevel level = getCurrentLevel();
        int index = zoomLevels.indexOf(level);

        index--;
        if (index >= 0)
        {
            level = zoomLevels.get(index);
            this.setCurrentLevel(level);
        }
    }

    public SelectionMode getSelectionMode()
    {
        return (selectionMode);
    }

    /**
     * Notifies the mode listeners, whose callback is rowChanged.
     */
    public void setSelectionMode(SelectionMode selectionMode)
    {
        this.selectionMode = selectionMode;
        this.fireViewModeChanged(new ModeEvent(this, selectionMode));
    }

    /**
     * Read once from preferences by enum name and then cached.
     */
    public ViewMode getViewMode()
    {
        if (viewMode == null)
        {
            PreferenceStore prefs = PreferenceStore.getInstance();
            String def = defaultMode.name();
            String viewModeID = prefs.getStringOr(modePrefKey, def);
            viewMode = ViewMode.valueOf(viewModeID);
        }

        if (viewMode == null)
        {
            viewMode = defaultMode;
        }

        return viewMode;
    }

    /**
     * No listeners are notified; the value reaches preferences only on the next kind 0 event.
     */
    public void setViewMode(ViewMode viewMode)
    {
        this.viewMode = viewMode;
    }

    private void fireViewModeChanged(ModeEvent evt)
    {
        Iterator iter = modeListeners.iterator();
        while (iter.hasNext())
            ((RowListener) iter.next()).rowChanged(evt);
    }

    /**
     * Divides then truncates: 150 pixels at scale 100 gives 1500 units, while 1 pixel at scale 250
     * gives 4.
     */
    public static int toUnits(int pixels)
    {
        ZoomLevel level = instance.getCurrentLevel();
        return (int) (pixels / level.getScale() * 1000.0D);
    }

    public static int toPixels(int units)
    {
        ZoomLevel level = instance.getCurrentLevel();
        // Rounds rather than truncates: 4 units at scale 250 gives round(1.0) = 1.
        return (int) Math.round(units * level.getScale() / 1000.0D);
    }

    public void onChange(PreferenceEvent event)
    {
        // Only values already loaded or set are written, so an untouched setting keeps its stored
        // value.
        if (event.getKind() == 0)
        {
            if (currentLevel != null)
            {
                PreferenceStore.getInstance().setString(levelPrefKey, currentLevel.getId());
            }

            if (viewMode != null)
            {
                PreferenceStore.getInstance().setString(modePrefKey, viewMode.name());
            }
        }
    }
}
