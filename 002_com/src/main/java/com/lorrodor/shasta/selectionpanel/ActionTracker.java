package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The ActionTracker maintains all the information needed for slide sorter actions 
 * such as current position, and zoom level. Updates to this values occurs through 
 * this class and its public interfaces, and changes to these values can be tracked 
 * by registering as a listener to this class, i.e., making calls to addPositionListener, 
 * addLevelListener, and/or addModeListener.
 *
 */
public class ActionTracker implements PreferenceListener {
  private static final String zoomLevelKey = decode("");
  private static final String scopeKey = decode("");
  private static final String[] lookupStrings = {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("") };
  private static ActionTracker instance = new ActionTracker();

  /** When set, the loops of the selection panel classes stop early. */
  public static boolean breakLoops;

  private static final SlideMode defaultScope = SlideMode.CURRENT_SLIDE;

  private static final List<Marker> levels = new ArrayList<Marker>();

  /**
   * Decodes a string stored in XOR-masked form.
   */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 119;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static List<Marker> getLevels() {
    return levels;
  }

  public static Marker findLevel(String label) {
    boolean stat$Flag = breakLoops;
    for (Marker level : levels) {
      if (level.getLabel().equals(label)) {
        return level;
      }
      if (stat$Flag) {
        break;
      }
    }
    return null;
  }

  static {
    levels.add(new Marker(lookupStrings[4], 1, 10, 60, 1));
    levels.add(new Marker(lookupStrings[2], 2.5, 10, 60, 1));
    levels.add(new Marker(lookupStrings[1], 5, 1, 10, 1));
    levels.add(new Marker(lookupStrings[8], 10, 1, 10, 1));
    levels.add(new Marker(lookupStrings[6], 25, .2, 1, 2));
    levels.add(new Marker(lookupStrings[5], 50, .1, 1, 1));
    levels.add(new Marker(lookupStrings[0], 100, .1, 1, 1));
    levels.add(new Marker(lookupStrings[7], 250, .02, .2, 5));
    levels.add(new Marker(lookupStrings[3], 500, .01, .1, 10));
  }

  private int position = 0;

  private List<CountListener> positionListeners = new LinkedList<CountListener>();
  private List<WidgetListener> levelListeners = new LinkedList<WidgetListener>();
  private List<ItemChangeListener> modeListeners = new LinkedList<ItemChangeListener>();

  private Marker currentLevel;
  private TrackEvent mode = TrackEvent.SLIDE_SELECT;
  private SlideMode scope;

  private ActionTracker() {
    PreferenceStore.getInstance().addListener(this);
  }

  /**
   * Returns the shared instance of this class.
   * 
   * @return the instance of ActionTracker
   */
  public static ActionTracker getInstance() {
    return instance;
  }

  /*
   * Methods pertaining to POSITION changes
   */

  /**
   * Add a CountListener to the list of listeners subscribed to CountEvent. Event is triggered
   * when ActionTracker is updated through the setPosition method.
   * 
   * @param listener
   *          The listener to add
   */
  public void addPositionListener(CountListener listener) {
    this.positionListeners.add(listener);
  }

  /**
   * Remove a CountListener from the list of listeners subscribed to CountEvent.
   * 
   * @param listener
   *          The listener to remove
   */
  public void removePositionListener(CountListener listener) {
    this.positionListeners.remove(listener);
  }

  /*
   * Methods pertaining to LEVEL changes
   */

  /**
   * Add a WidgetListener to the list of listeners subscribed to LevelEvent. Event is triggered
   * when ActionTracker is updated through the setCurrentLevel method.
   * 
   * @param listener
   *          The listener to add
   */
  public void addLevelListener(WidgetListener listener) {
    this.levelListeners.add(listener);
  }

  /**
   * Remove a WidgetListener from the list of listeners subscribed to LevelEvent.
   * 
   * @param listener
   *          The listener to remove
   */
  public void removeLevelListener(WidgetListener listener) {
    this.levelListeners.remove(listener);
  }

  /*
   * Methods pertaining to MODE changes
   */

  /**
   * Add a ItemChangeListener to the list of listeners subscribed to ItemEvent2. Event is triggered
   * when ActionTracker is updated through the setMode method.
   * 
   * @param listener
   *          The listener to add
   */
  public void addModeListener(ItemChangeListener listener) {
    this.modeListeners.add(listener);
  }

  /**
   * Remove a ItemChangeListener from the list of listeners subscribed to ItemEvent2.
   * 
   * @param listener
   *          The listener to remove
   */
  public void removeModeListener(ItemChangeListener listener) {
    this.modeListeners.remove(listener);
  }

  /**
   * Get the current position in ticks
   * 
   * @return ticks, the current position in ticks
   */
  public int getPosition() {
    return position;
  }

  /**
   * Update the current position
   * 
   * @param ticks
   *          the position value to set to
   */
  public void setPosition(int ticks) {
    Document2 bean = (Document2) DocumentManager.getInstance().getDocument();
    if (bean == null) {
      return;
    }

    position = Math.max(0, ticks);

    // keep EventDispatcher in sync
    Object value = EventDispatcher.getInstance().getValue();
    Page page = bean.getItems3().childAtOffset(ticks, true);
    if (!(value instanceof Page) || page != (Page) value) {
      EventDispatcher.getInstance().setValue(this, page);
    }

    CountEvent event = new CountEvent(this, position);
    firePositionChanged(event);
  }

  private void firePositionChanged(CountEvent event) {
    boolean stat$Flag = breakLoops;
    for (CountListener listener : positionListeners) {
      listener.countChanged(event);
      if (stat$Flag) {
        break;
      }
    }
  }

  /**
   * Get the current zoom marker (level) selected for the application
   * 
   * @return currentLevel, the current zoom marker (level) for the application
   */
  public Marker getCurrentLevel() {
    if (currentLevel == null) {
      currentLevel = findLevel(PreferenceStore.getInstance().getStringOrDefault(zoomLevelKey, lookupStrings[0]));
    }
    if (currentLevel == null) {
      currentLevel = findLevel(lookupStrings[0]);
    }
    return currentLevel;
  }

  /**
   * Set the current zoom marker (level) selected for the application
   * 
   * @param currentLevel, the current zoom marker (level) value to set
   */
  public void setCurrentLevel(Marker currentLevel) {
    this.currentLevel = currentLevel;
    LevelEvent event = new LevelEvent(this, currentLevel);
    fireLevelChanged(event);
  }

  private void fireLevelChanged(LevelEvent event) {
    boolean stat$Flag = breakLoops;
    for (WidgetListener listener : levelListeners) {
      listener.widgetChanged(event);
      if (stat$Flag) {
        break;
      }
    }
  }

  /**
   * Update current level by incrementing on zoom markers, by one step
   */
  public void nextLevel() {
    int idx = levels.indexOf(getCurrentLevel()) + 1;
    if (idx < levels.size()) {
      setCurrentLevel(levels.get(idx));
    }
  }

  /**
   * Update current level by decrementing on zoom markers, by one step
   */
  public void previousLevel() {
    int idx = levels.indexOf(getCurrentLevel()) - 1;
    if (idx >= 0) {
      setCurrentLevel(levels.get(idx));
    }
  }

  /*
   * Methods pertaining to MODE changes
   */

  /**
   * Get the current mode
   * 
   * @return mode, the current mode
   */
  public TrackEvent getMode() {
    return mode;
  }

  /**
   * Set the current mode
   * 
   * @param mode, the current mode value to set
   */
  public void setMode(TrackEvent mode) {
    this.mode = mode;
    ItemEvent2 event = new ItemEvent2(this, mode);
    fireModeChanged(event);
  }

  private void fireModeChanged(ItemEvent2 event) {
    boolean stat$Flag = breakLoops;
    for (ItemChangeListener listener : modeListeners) {
      listener.itemChanged(event);
      if (stat$Flag) {
        break;
      }
    }
  }

  /*
   * Methods pertaining to SCOPE changes
   */

  /**
   * Get the current scope, read from the preferences on first use
   * 
   * @return scope, the current scope
   */
  public SlideMode getScope() {
    if (scope == null) {
      scope = SlideMode.valueOf(PreferenceStore.getInstance().getStringOrDefault(scopeKey, defaultScope.name()));
    }
    if (scope == null) {
      scope = defaultScope;
    }
    return scope;
  }

  /**
   * Set the current scope
   * 
   * @param scope, the scope to set to
   */
  public void setScope(SlideMode scope) {
    this.scope = scope;
  }

  /**
   * Utility method that converts pixels to milliseconds
   * We assume 1s = 1000ms
   * 
   * @param pixels
   *          Number of pixels
   * @return time the milliseconds equivalent
   */
  public static int pixelsToTime(int pixels) {
    return (int) (pixels / instance.getCurrentLevel().getOriginX() * 1000);
  }

  /**
   * Utility method that converts milliseconds to pixels
   * We assume 1s = 1000ms
   * 
   * @param time
   *          Number of milliseconds
   * @return pixels the pixels equivalent
   */
  public static int timeToPixels(int time) {
    return (int) Math.round(time * instance.getCurrentLevel().getOriginX() / 1000);
  }

  @Override
  public void onChange(PreferenceEvent event) {
    if (event.getType() == 0) {
      if (currentLevel != null) {
        PreferenceStore.getInstance().setString(zoomLevelKey, currentLevel.getLabel());
      }
      if (scope != null) {
        PreferenceStore.getInstance().setString(scopeKey, scope.name());
      }
    }
  }
}
