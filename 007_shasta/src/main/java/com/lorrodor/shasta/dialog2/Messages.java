package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtil;

import java.awt.Component;

public class Messages {

  /**
   * Displays the first resource message in a dialog positioned relative 
   * to the given component.
   * @param component the component along which the dialog is positioned.
   */
  public static void showWarning(Component component) {
    DialogUtil.showInfoIn(QResourceManager.getInstance().getString(strings[0]), 
                          component);
  }

  /**
   * Displays the fourth resource message in a dialog positioned relative 
   * to the given component.
   * @param component the component along which the dialog is positioned.
   */
  public static void showError(Component component) {
    DialogUtil.showInfoIn(QResourceManager.getInstance().getString(strings[3]), 
                          component);
  }

  /**
   * Same as {@link #showMessage(Component, boolean)} with a status of 
   * <code>false</code>.
   * @param component the component along which the dialog is positioned.
   */
  public static void showDefaultMessage(Component component) {
    Messages.showMessage(component, false);
  }
  
  /**
   * Displays a resource message in a dialog placed relative to the given 
   * component.
   * @param component the component along which the dialog is positioned.
   * @param statusOK selects which of the two messages is shown.
   */
  public static void showMessage(Component component, boolean statusOK) {
    if(statusOK) {
      DialogUtil.showInfoIn(QResourceManager.getInstance().getString(strings[2]),
                            component);
      if(!BaseEntry.debugMode)
        return;
    }
    DialogUtil.showInfoIn(QResourceManager.getInstance().getString(strings[1]), 
                          component);
  }

  private static final String strings0[] = new String[4];

  static {
    String text = "".intern();
    char chars[] = text.toCharArray();
    int length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = '(';
        break;
      case 1:
        key = '3';
        break;
      case 2:
        key = 'F';
        break;
      case 3:
        key = '\022';
        break;
      default:
        key = '\006';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[0] = text;

    text = "".intern();
    chars = text.toCharArray();
    length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = '(';
        break;
      case 1:
        key = '3';
        break;
      case 2:
        key = 'F';
        break;
      case 3:
        key = '\022';
        break;
      default:
        key = '\006';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[1] = text;

    text = "".intern();
    chars = text.toCharArray();
    length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = '(';
        break;
      case 1:
        key = '3';
        break;
      case 2:
        key = 'F';
        break;
      case 3:
        key = '\022';
        break;
      default:
        key = '\006';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[2] = text;

    text = "".intern();
    chars = text.toCharArray();
    length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = '(';
        break;
      case 1:
        key = '3';
        break;
      case 2:
        key = 'F';
        break;
      case 3:
        key = '\022';
        break;
      default:
        key = '\006';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[3] = text;

  }

  // Static text constants
  private static final String strings[] = strings0;
  
}
