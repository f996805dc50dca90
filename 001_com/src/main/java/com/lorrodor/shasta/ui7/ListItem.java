/*
 * Abstract list entry that adds three strings (text, detail and extra) plus enabled and selected
 * flags to AbstractItem. readXml and writeXml carry text, detail, extra and enabled as attributes
 * of an XML element, named by a static key table. selected is not written or read. Icons are
 * shared static images, and subclasses inherit fixed answers for getIcon, getSmallIcon and
 * getKind.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ListItem extends AbstractItem {
	
    private static final char kPad = 9;
    private static final int kPadCount = 5;
    private static final char[] kPads = {
    	24, 86, 14, 12, kPad,
    };
		
	private String text;
		
	private String detail;
	
	private String extra;
	
    private boolean enabled;
  
    private boolean selected;
        
    public static final Icon pendingIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
    
    public static final Icon activeIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
    
    public static final Icon doneIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
    
    /**
     * Strings start as empty rather than null, so getters never return null and isComplete is
     * false until all three are set.
     */
    public ListItem() {
        text = "";
        detail = "";
        extra = "";
        enabled = false;
        selected = false;
    }
    
    /**
     * selected keeps its Java default of false, and enabled is set false explicitly.
     */
    public ListItem(final String name, final String text, final String detail, final String extra) {
        super(name);
        
        this.text = text;
        this.detail = detail;
        this.extra = extra;
        
        this.enabled = false;
    }
    
    /**
     * The detail comes before the text in the display name.
     */
    @Override
    public String getDisplayName() {
        return getDetail() + "" + getText();
    }
    
	public String getText() {
		return text;
	}
	
	public void setText(final String text) {
		this.text = text;
	}
	
	public String getDetail() {
		return detail;
	}
	
	public void setDetail(final String detail) {
		this.detail = detail;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public void setExtra(final String extra) {
		this.extra = extra;
	}
    
    public boolean isEnabled() {
        return enabled;
    }
	
	/**
	 * True only when text, detail and extra are all non-empty according to TextUtils.isEmpty.
	 */
	public boolean isComplete() {
		return !TextUtils.isEmpty(getText())
			&& !TextUtils.isEmpty(getDetail())
			&& !TextUtils.isEmpty(getExtra());
	}
    
    @Override
    public void readXml(final Element root) {
        super.readXml(root);
         
        // Missing attributes fall back to empty strings and enabled falls back to false, so
        // reading an element that lacks them resets those fields rather than keeping earlier
        // values.
        text = XmlValueConverter.getAttributeString(root, keys[0], "");
        detail = XmlValueConverter.getAttributeString(root, keys[1], "");
		extra = XmlValueConverter.getAttributeString(root, keys[2], "");
        enabled = XmlValueConverter.getAttributeBoolean(root, keys[3], false);
    }
    
    @Override
    public void writeXml(final Element root) {
        super.writeXml(root);
        
        // A null field is skipped, so its attribute is absent and a later readXml gives that field
        // its empty default.
        if (text != null) {
            root.setAttribute(keys[0], text); 
        }
        
        if (detail != null) {
            root.setAttribute(keys[1], detail); 
        }
		
		if (extra != null) {
            root.setAttribute(keys[2], extra); 
        }
        
        // enabled is always written, as the text of Boolean.toString.
        root.setAttribute(keys[3], Boolean.toString(enabled)); 
    }
		
	@Override
	public String getLocation() {
		return getText();
	}
	
	@Override
	public Icon getIcon() {
		return pendingIcon;
	}
    
    @Override
    public Icon getSmallIcon() {
		return doneIcon;
	}
	
	@Override
	public int getKind() {
		return 0;
	}
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(final boolean value) {
        this.selected = value;
    }
    
    public void setEnabled(final boolean value) {
        this.enabled = value;
    }
	
	/**
	 * Static initializers run in textual order, so kPad and kPads must stay above this and the
	 * icon fields; keys is complete before any instance can call readXml or writeXml.
	 */
	private static final String[] keys = {
		decode(prepare("")),	// 0
        decode(prepare("")),	// 1
  		decode(prepare("")),	// 2
        decode(prepare("")),	// 3
	};
    
    
    // Decoding of the obfuscated string constants.
    
    private static char[] prepare(final String content) {
    	// A one-char input is XORed with kPad before decode; longer inputs are returned unchanged.
    	final char[] bytes = content.toCharArray();
    	if (bytes.length == 1) {
    		bytes[0] ^= kPad;
    	}
    	return bytes;
    }
    
    private static String decode(final char[] bytes) {
    	final int kCount = bytes.length;
    	final char[] content = bytes;
    	// Each char is XORed in place with kPads[n % kPadCount], so the table repeats every five
    	// chars.
    	for (int n = 0; n < kCount; n++) {
    		bytes[n] ^= kPads[n % kPadCount];
    	}
    	return new String(content).intern();
    }
}
