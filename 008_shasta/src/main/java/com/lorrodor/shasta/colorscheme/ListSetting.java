/*
 * Abstract base for nodes whose value is one AbstractSkin chosen from a list. Subclasses supply
 * the title, icon and choices. Its section is a ChooseListAction, and setSection sends the current
 * selection through setSelection again after every section change. The selection is persisted by
 * name: writeItem stores the skin's name in an attribute, and readItem looks that name up in the
 * document.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.icons.AbstractSkin;

import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ListSetting extends ColorSchemeNode {

	/**
	 * ChooseListAction's constructor calls getTitle and getIcon on this object while the subclass
	 * is still being constructed. Overrides must not rely on subclass instance fields.
	 */
	public ListSetting() {
		setSection(new ChooseListAction(this));
	}
	
	public void setSection(Page page) {
		super.setSection(page);
		setSelection(getSelection());
	}
	
	/**
	 * Null until something sets it. writeItem dereferences it.
	 */
	protected AbstractSkin selection;
	
	public AbstractSkin getSelection() {
		return selection;
	}
	
	public void setSelection(AbstractSkin asset) {
		if (null != getScheme()) {
			selection = (AbstractSkin)getScheme().canonicalSkin(asset);
			if (counter == 0)
				return;
		}
		selection = asset;
	}
	
	  public abstract String getTitle();
	  public abstract Icon getIcon();
	  public abstract List getChoices();

	  // attributes
	  public static final String ATTR_NAME = key2().intern();
	  private static final String TYPE_TAG = key1().intern();
	  
	  @Override
	  public void writeItem(DocumentItem document, Element element) {
	      super.writeItem(document, element);
	      document.removeItem(selection);
	      // selection must be non-null here, or getName throws NullPointerException.
	      element.setAttribute(ATTR_NAME, selection.getName());
	  }
	  
	  @Override
	  public void readItem(DocumentItem document, Element element) throws Exception {
	      super.readItem(document, element);
	      // A missing attribute leaves selection as it was. A present one is looked up by name and
	      // cast to AbstractSkin.
	      String s = element.getAttributeValue(ATTR_NAME);
	      if(s != null)
	          selection = (AbstractSkin)document.getItem(s);
	  }

    /**
     * XORs each char of a literal with one of five values cycled by position modulo 5. The result
     * becomes TYPE_TAG.
     */
    private static strictfp String key1() {
    	char ac[] = "".toCharArray();
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x79;
    			break;
    		case 1: // '\001'
    			c ^= 0x38;
    			break;
    		case 2: // '\002'
    			c ^= 0x7c;
    			break;
    		case 3: // '\003'
    			c ^= 0x34;
    			break;
    		default:
    			c ^= 0x3;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result becomes ATTR_NAME.
     */
    private static strictfp String key2() {
    	char ac[] = "".toCharArray();
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x79;
    			break;
    		case 1: // '\001'
    			c ^= 0x38;
    			break;
    		case 2: // '\002'
    			c ^= 0x7c;
    			break;
    		case 3: // '\003'
    			c ^= 0x34;
    			break;
    		default:
    			c ^= 0x3;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

}
