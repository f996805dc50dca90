/*
 * Stores nothing except its element name. writeItem only renames the element and does not call the
 * parent's writeItem. readItem restores nothing. The title and the description both show the same
 * resource label.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * An action that stores no attributes besides its element name.
 *
 */
public class DefaultItem extends Attribute2 {

	public static final String elementName = decodeChars(toXorChars(""));
	public static final Icon icon = QResourceManager.getInstance().getImage(
			decodeChars(toXorChars("")));
	private static final String label = QResourceManager.getInstance().getString(
			decodeChars(toXorChars("")));

	public DefaultItem() {
		super();
	}

    @Override
    public Object clone() {
        return (DefaultItem) super.clone();
    }
    
    @Override
    public String getKey() {
        return elementName;
    }

	@Override
	public String getTitle() {
        return label;
	}

    @Override
    public String getDescription() {
        return label;
    }
	
	@Override
	public void writeItem(final DocumentItem doc, final Element element) {
		// super.writeItem is not called, so no parent attributes are added to the element.
		element.setName(elementName);
	}

	@Override
	public void readItem(final DocumentItem doc, final Element element) throws Exception {
	}

    @Override
    public Icon getIcon() {
        return icon;
    }

	/**
	 * Keys differ from the other action classes, so the strings here are only readable through
	 * this class's helpers.
	 */
	private static String decodeChars(char[]x){
		int q=5;
		for(int k=0;k<x.length;k++){
			char c=x[k];
			int i=k%q;
			int p;
			switch(i){
				case 0:
					p=57;
					break;
				case 1:
					p=109;
					break;
				case 2:
					p=97;
					break;
				case 3:
					p=19;
					break;
				default:
					p=42;
					break;
			}
			x[k]=(char)(c^p);
		}
		return new String(x).intern();
	}
	private static char[]toXorChars(String k){
		char[]x=k.toCharArray();
		int s=42;
		int i0=x.length;
		if(i0== 1){
			x[0]^=s;
		}
		return x;
	}
	
}
