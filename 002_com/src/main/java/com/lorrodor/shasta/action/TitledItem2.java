/*
 * Targets a component node, with a fixed resource label and icon. The description appends the
 * node's display name, plus its id when the application's system flag is set. It falls back to the
 * bare label when there is no node.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import javax.swing.Icon;

/**
 * An action that targets a component node.
 *
 */
public class TitledItem2 extends AbstractItem {
	
    public static final String typeName = decodeChars(toXorChars(""));
    private static final String[] descriptionParts = {
    		decodeChars(toXorChars("")), decodeChars(toXorChars("")) };
    private static final String label = QResourceManager.getInstance().getString(
    		decodeChars(toXorChars("")));
    public static final Icon icon = QResourceManager.getInstance().getImage(
    		decodeChars(toXorChars("")));
    
	public TitledItem2() {
		super();
	}

    public TitledItem2(final int id) {
		super(id);
	}
    
    @Override
    public Object clone() {
        return (TitledItem2) super.clone();
    }

    @Override
    public String getKey() {
        return typeName;
    }

	@Override
	public String getTitle() {
        return label;
	}

    @Override
    public String getDescription() {
        Node node = getItem();
        if (node != null) {
            if (Application.getInstance().hasSystemFlag()) {
                // Uses descriptionParts[0] before the id and descriptionParts[1] before the name,
                // the reverse of ContentItem2.
                return label + descriptionParts[0] + node.getNodeId() + descriptionParts[1] + node.getDisplayName();
            }
            return label + descriptionParts[0] + node.getDisplayName();
        }
        return label;
    }
    
    @Override
    public Icon getIcon() {
        return icon;
    }

	/**
	 * XORs each char with one of five keys chosen by position modulo 5. The single-char step in
	 * toXorChars reuses the last key, 36.
	 */
	private static String decodeChars(char[]x){
		int q=5;
		for(int k=0;k<x.length;k++){
			char c=x[k];
			int i=k%q;
			int p;
			switch(i){
				case 0:
					p=127;
					break;
				case 1:
					p=38;
					break;
				case 2:
					p=22;
					break;
				case 3:
					p=105;
					break;
				default:
					p=36;
					break;
			}
			x[k]=(char)(c^p);
		}
		return new String(x).intern();
	}
	private static char[]toXorChars(String k){
		char[]x=k.toCharArray();
		int s=36;
		int i0=x.length;
		if(i0== 1){
			x[0]^=s;
		}
		return x;
	}
	
}
