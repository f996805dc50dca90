/*
 * A ListSetting whose choices are the scripts AssetManager lists and whose initial selection is
 * AssetManager's current script. Its title and icon come from static members of LabelButton.
 * getSelectedBean and setSelectedBean are ButtonSkin-typed views of the inherited selection.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ButtonSkin;
import com.lorrodor.shasta.view.LabelButton;

import java.util.List;

import javax.swing.Icon;

public class DefaultSetting extends ListSetting {

	  /**
	   * Runs after the ListSetting constructor, which has already created the ChooseListAction
	   * section.
	   */
	  public DefaultSetting() {
		  setSelection(AssetManager.getInstance().getScript());
	  }
	
	  public static final String TAG = key1().intern();
	  
	  public String getKey() {
		  return TAG;
	  }
	  
	  /**
	   * The ChooseListAction creation in ListSetting's constructor calls this before this class's
	   * constructor body runs. It works at that point because it reads only a static field.
	   */
	  public String getTitle() {
		  return LabelButton.DEFAULT_TEXT;
	  }
	  
	  public Icon getIcon() {
		  return LabelButton.icon;
	  }
	
	  /**
	   * Throws ClassCastException if the stored selection is not a ButtonSkin, for example one
	   * loaded by readItem.
	   */
	  public ButtonSkin getSelectedBean() {
		  return (ButtonSkin)getSelection();
	  }
	  
	  public void setSelectedBean(ButtonSkin bean) {
		  setSelection(bean);
	  }
	  
	  /**
	   * Asks AssetManager again on every call, so the dialog shows the current script list.
	   */
	  public List getChoices() {
		  return AssetManager.getInstance().listScripts();
	  }

    /**
     * XORs each char of a literal with one of five values cycled by position modulo 5. The result
     * becomes TAG.
     */
    private static strictfp String key1() {
    	char ac[] = "".toCharArray();
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x16;
    			break;
    		case 1: // '\001'
    			c ^= 0x6;
    			break;
    		case 2: // '\002'
    			c ^= 0x51;
    			break;
    		case 3: // '\003'
    			c ^= 0x38;
    			break;
    		default:
    			c ^= 0x14;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

}
