package com.lorrodor.shasta.capture;

import java.awt.LayoutManager;

import javax.swing.JPanel;

//--------------------------------------------------------------------
/**
 * An abstract class for components that edit {@linkplain QCaptureSettings
 * screen capture settings}.
 */
public abstract class SettingsPanel
      extends JPanel
   {
   //--------------------------------------------------------------------
   /**
    * Creates a settings panel with a double-buffered flow layout.
    */
   public SettingsPanel()
      {
      super();
      }

   //--------------------------------------------------------------------
   /**
    * Creates a settings panel with the specified layout.
    *
    * @param layout the layout.
    */
   public SettingsPanel
      (LayoutManager layout)
      {
      super(layout);
      }

   //--------------------------------------------------------------------
   /**
    * Loads the specified settings and applies them to this panel.
    *
    * @param settings the settings to use.
    */
   abstract public void loadSettings(QCaptureSettings settings);

	//--------------------------------------------------------------------
	/**
	  * Saves this panel's settings to the specified settings object.
	  *
	  * @param settings the settings object to update.
	  */
   abstract public void saveSettings(QCaptureSettings settings);

   //--------------------------------------------------------------------
   /**
	  * Tells this panel to update itself based on the specified mode.
	  *
	  * @param mode the new capture mode.
	  */
   abstract public void applyMode(QCaptureSettings.Mode mode);

   //--------------------------------------------------------------------
   // FIELDS

   protected static final int labelWidth = 350;

   public static int $busy$ = 0;

   }
