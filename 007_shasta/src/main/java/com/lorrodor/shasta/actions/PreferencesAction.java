/*
 * Shows the application's preferences dialog modally and saves the XML preferences when the dialog
 * returns true. A single instance is built in the static block. The dialog is created on first use
 * and then reused, so its state carries over between openings. Callers can open it at a named page
 * through openPreferencesAt, which skips the applicability check that actionPerformed makes.
 */
package com.lorrodor.shasta.actions;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.preferences.PreferenceLabels;
import com.lorrodor.shasta.preferences.XmlPreferences;

public class PreferencesAction extends BaseAction
{
  public static PreferencesAction INSTANCE;
  private static final String NAME;
  static
  {
    // NAME must be assigned before INSTANCE, because the constructor passes NAME to the superclass
    // and would otherwise see null.
    NAME = decode("");
    INSTANCE = new PreferencesAction();
  }

  private PreferenceLabels preferences;

  private PreferencesAction()
  {
    super(NAME, null);
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    logExecution();
    if (!isApplicable())
      return;    
    
    openPreferences();    
  }
  
  public void openPreferences()
  {
    openPreferencesAt(null);
  }
  
  public void openPreferencesAt(String page)
  {
    // lazy initialization
    if (preferences == null)
      preferences = new PreferenceLabels(BaseApplication.getInstance().getFrame(), true);
    if (page != null)
      preferences.selectPage(page);
    // Only a true result from showModal triggers a save; any other close leaves the stored
    // preferences as they were.
    if (preferences.showModal())
      XmlPreferences.getInstance().save();
  }

  // Decodes an XOR-masked string constant.
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 126;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 107;
          break;
        default:
          key = 25;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
