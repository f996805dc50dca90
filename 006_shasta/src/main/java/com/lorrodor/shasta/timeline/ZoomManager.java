/*
 * Holds timeline zoom state in one shared instance: a zoom value, a level chosen from a fixed
 * list, a view mode and a scope. Every setter except setScope notifies its own listener list.
 * toScreen and toLogical convert between logical units and pixels through the current level's
 * weight. Level and scope are read lazily from PreferenceStore and written back when the store
 * reports a type-0 change.
 */
package com.lorrodor.shasta.timeline;


import com.lorrodor.shasta.selectionpanel.TrackEvent;
import com.lorrodor.shasta.selectionpanel.SlideMode;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZoomManager implements PreferenceListener
{
    /**
     * Static initialisers run in source order, so this instance exists before levels and the
     * preference keys are assigned, and the constructor must not touch them.
     */
    private static ZoomManager instance = new ZoomManager();
    private int zoomValue = 0;
    private List<RowListener> zoomListeners = new LinkedList<RowListener>();
    private List<SpecListener> levelListeners = new LinkedList<SpecListener>();
    private List<SelectionListener> modeListeners = new LinkedList<SelectionListener>();
    private TrackEvent viewMode = TrackEvent.SLIDE_SELECT;
    private SlideMode scope;
    private static final SlideMode defaultScope = SlideMode.CURRENT_SLIDE;
    private static final List<ItemSpec> levels;
    private static final String levelPrefKey;
    private ItemSpec currentLevel;
    private static final String scopePrefKey;

    private static final String [] levelNames = 
    {
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      ""};

    private ZoomManager ()
    {
        PreferenceStore.getInstance().addListener(this);
    }

    public static ZoomManager getInstance()
    {
        return instance;
    }

    public static List<ItemSpec> getLevels()
    {
      return levels;
    }
    
    public static ItemSpec findLevel(String name)
    {
      for (ItemSpec level : levels)
      {
        if (level.getName().equals(name))
        {
          return level;
        }
      }

      return null;
    }

    public void addZoomListener(RowListener listener)
    {
        zoomListeners.add(listener);
    }
    
    public void removeZoomListener(RowListener listener)
    {
        zoomListeners.remove(listener);
    }
    
    public void addLevelListener(SpecListener listener)
    {
      levelListeners.add(listener);
    }
    
    public void removeLevelListener(SpecListener listener)
    {
      levelListeners.remove(listener);
    }
    
    public void addModeListener(SelectionListener listener)
    {
      modeListeners.add(listener);
    }
    
    public void removeModeListener(SelectionListener listener)
    {
      modeListeners.remove(listener);
    }
    
    
    
    

    public int getZoom()
    {
        return zoomValue;
    }

    /**
     * With no document loaded, nothing changes and no event fires. Otherwise the stored value is
     * clamped at 0, and the page at that offset becomes the selection unless it already is. Zoom
     * listeners then receive the clamped value.
     */
    public void setZoom(int value)
    {
        Document2 document = (Document2) DocumentManager.getInstance()
                .getDocument();

        if (document == null)
            return;

        zoomValue = Math.max(0, value);
        // update selection
        Page oldSel = null;
        
        Object selected = SelectionManager.getInstance().getSelection();

        if (selected instanceof Page)
        {
          oldSel = (Page) selected;
        }

        Page sel = document.getItems3().childAtOffset(value, true);
        
        // select is skipped only when the current selection is already that same Page.
        if (oldSel == null || sel != oldSel)
        {
          SelectionManager.getInstance().select(this,  sel);
        }

        fireZoomChanged(new RowEvent(this, zoomValue));
    }

    private void fireZoomChanged(RowEvent e)
    {
        for (RowListener listener : zoomListeners)
        {
            listener.rowChanged(e);
        }
    }
    
    
    /**
     * The first call reads a level name from preferences, defaulting to levelNames[0]. If that
     * name matches no level, levelNames[0] is looked up directly. The result is cached until
     * setCurrentLevel.
     */
    public ItemSpec getCurrentLevel()
    {
      if (currentLevel == null)
      {
        String defaultName = PreferenceStore.getInstance().getStringOrDefault(levelPrefKey, levelNames[0]); 
        currentLevel = findLevel(defaultName);
      }
      
      if (currentLevel == null)
      {
        currentLevel = findLevel(levelNames[0]);
      }
      
      return currentLevel; 
    }
    
    /**
     * Fires even when the value is unchanged. Passing null makes the next getCurrentLevel re-read
     * the preference.
     */
    public void setCurrentLevel(ItemSpec value)
    {
      currentLevel = value;
      fireLevelChanged(new SpecEvent(this, currentLevel));
    }

    private void fireLevelChanged(SpecEvent e)
    {
        for (SpecListener listener : levelListeners)
        {
            listener.specChanged(e);
        }
    }
    
    public void nextLevel()
    {
      // A current level that is missing from levels gives index -1, so nextLevel moves to the
      // first level. At the last level, nothing happens and no event fires.
      int idx = levels.indexOf(getCurrentLevel());
      
      idx ++;

      if (idx < levels.size())
      {
        setCurrentLevel(levels.get(idx));
      }
    }
    
    public void previousLevel()
    {
      int idx = levels.indexOf(getCurrentLevel());
      
      idx --;

      // At the first level, or when the current level is not in levels, nothing happens.
      if (idx >= 0)
      {
        setCurrentLevel(levels.get(idx));
      }
    }

    public TrackEvent getViewMode()
    {
      return viewMode;
    }

    public void setViewMode(TrackEvent value)
    {
      this.viewMode = value;
      fireModeChanged(new SelectionEvent(this, viewMode));
    }

    public SlideMode getScope()
    {
      if (scope == null)
      {
        // The stored string must be an exact SlideMode constant name, since valueOf throws
        // IllegalArgumentException otherwise. The result is cached until setScope.
        scope = SlideMode.valueOf(PreferenceStore.getInstance().getStringOrDefault(scopePrefKey, defaultScope.name()));
      }
      
      if (scope == null)
      {
        scope = defaultScope;
      }
      
      return scope;
    }

    /**
     * No listener is notified; RowLayout reads the scope again on its next layout or size query.
     */
    public void setScope(SlideMode value)
    {
      this.scope = value;
    }
    
    private void fireModeChanged(SelectionEvent e)
    {
        for (SelectionListener listener : modeListeners)
        {
            listener.selectionChanged(e);
        }
    }

    
    /**
     * Inverse of toScreen, truncating instead of rounding: at weight 100, 200 pixels give 200 /
     * 100 * 1000 = 2000.
     */
    public static int toLogical(int screen)
    {
      int val = (int) (screen / instance.getCurrentLevel().getWeight() * 1000.0);
      return val;
    }
    
    
    /**
     * Logical units times weight per thousand, rounded: 2500 at weight 100 gives 250 pixels.
     */
    public static int toScreen(int logical)
    {
      return (int) Math.round(logical * instance.getCurrentLevel().getWeight() / 1000.0);
    }

    static
    {
        // The insertion order here is the order nextLevel and previousLevel step through.
        levels = new ArrayList<ItemSpec>();
        levels.add(new ItemSpec(levelNames[8], 1, 10, 60, 1));
        levels.add(new ItemSpec(levelNames[3], 2.5, 10, 60, 1));
        levels.add(new ItemSpec(levelNames[2], 5, 1, 10, 1));
        levels.add(new ItemSpec(levelNames[1], 10, 1, 10, 1));
        levels.add(new ItemSpec(levelNames[7], 25, 0.2, 1, 2));
        levels.add(new ItemSpec(levelNames[6], 50, 0.1, 1, 1));
        levels.add(new ItemSpec(levelNames[0], 100, 0.1, 1, 1));
        levels.add(new ItemSpec(levelNames[5], 250, 0.02, 0.2, 5));
        levels.add(new ItemSpec(levelNames[4], 500, 0.01, 0.1, 10));
    }

    public static int breakOnFirst = 0;

    static
    {
      levelPrefKey = "";
      scopePrefKey = "";
    }

    @Override
    public void onChange(PreferenceEvent event)
    {
      // Only type-0 events write. Level and scope are saved only if they have been read or set
      // since startup.
      if (event.getType() == 0)
      {
        if (currentLevel != null)
        {
          PreferenceStore.getInstance().setString(levelPrefKey, currentLevel.getName());
        }
        
        if (scope != null)
        {
          PreferenceStore.getInstance().setString(scopePrefKey, scope.name());
        }
      }      
    }
}
