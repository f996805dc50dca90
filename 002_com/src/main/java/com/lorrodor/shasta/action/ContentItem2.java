/*
 * Targets a node that can be returned as a SwfItem zone item, with the inherited index exposed as
 * a position. The label and icon are loaded from QResourceManager when the class loads. The
 * description adds the node's name, plus its id when the application's system flag is set.
 * getValue refreshes lazily while the stored value is 0.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SwfItem;

import javax.swing.Icon;

/**
 * An action that targets a zone item.
 *
 */
public class ContentItem2 extends AbstractItem {

    public static final String typeName = decodeChars(toXorChars(""));
    public static final String kind = decodeChars(toXorChars(""));
    private static final String[] descriptionParts = {
    		decodeChars(toXorChars("")), decodeChars(toXorChars("")) };
    private static final String label = QResourceManager.getInstance().getString(
    		decodeChars(toXorChars("")));
    public static final Icon icon = QResourceManager.getInstance().getImage(
    		decodeChars(toXorChars("")));
    
	public ContentItem2() {
		super();
	}

	public ContentItem2(final int id) {
		super(id);
	}
    
    @Override
    public Object clone() {
        return (ContentItem2) super.clone();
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
                // Puts descriptionParts[1] before the id and descriptionParts[0] before the name.
                // TitledItem2 uses its parts in the opposite order.
                return label + descriptionParts[1] + node.getNodeId() + descriptionParts[0] + node.getDisplayName();
            }
            return label + descriptionParts[1] + node.getDisplayName();
        }
        return label;
    }
	
	public int getPosition() {
		return getIndex();
	}

	public void setPosition(final int position) {
		setIndex(position);
	}
	
	public SwfItem getZoneItem() {
		// Returns null both for a missing item and for an item that is not a SwfItem, because
		// instanceof is false for null.
		if (!(getItem() instanceof SwfItem)) {
			return null;
		}
		return (SwfItem) getItem();
	}
    
    @Override
    protected String getAttributeName() {
        return kind;
    }
    
    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public int getValue() {
        // Zero means "not yet computed" here, so a real span of 0 triggers a refresh on every
        // call.
        if (super.getValue() == 0) {
        	refresh();
        }
        return super.getValue();
    }

	/**
	 * Uses the same XOR scheme as AbstractItem but with this class's own keys, so strings in this
	 * class only read correctly through these methods.
	 */
	private static String decodeChars(char[]x){
		int q=5;
		for(int k=0;k<x.length;k++){
			char c=x[k];
			int i=k%q;
			int p;
			switch(i){
				case 0:
					p=27;
					break;
				case 1:
					p=2;
					break;
				case 2:
					p=117;
					break;
				case 3:
					p=99;
					break;
				default:
					p=127;
					break;
			}
			x[k]=(char)(c^p);
		}
		return new String(x).intern();
	}
	private static char[]toXorChars(String k){
		char[]x=k.toCharArray();
		int s=127;
		int i0=x.length;
		if(i0== 1){
			x[0]^=s;
		}
		return x;
	}
	
}
