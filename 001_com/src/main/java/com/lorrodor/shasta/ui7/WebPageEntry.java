package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringDecoder;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

public final class WebPageEntry extends AbstractItem {
    
    public static final Icon icon;
    public static final Icon alternateIcon;
    public static final Icon warningIcon;
    
    public static final String typeLabel;
    
    public static final int defaultCount = 21;
    public static final String emptyText = "";
    
    private String title;
    private String folder;
    private String url;
    private String sourceName;
    private int count;
    private boolean enabled;
    
    private static final String[] attributeNames;
    
    static {
        typeLabel = decodeChars(toChars(""));
        
        attributeNames = new String[] {
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")) };
        
        QResourceManager resourceManager = QResourceManager.getInstance();
        icon = resourceManager.getImage(decodeChars(toChars("")));
        alternateIcon = resourceManager.getImage(decodeChars(toChars("")));
        warningIcon = resourceManager.getImage(decodeChars(toChars("")));
    }
    
    public WebPageEntry() {
        this.title = "";
        this.folder = "";
        this.url = "";
        this.sourceName = "";
        this.count = 21;
        this.enabled = false;
    }
    
    public WebPageEntry(String name, String title, String folderName, String pageLink, String sourceName, int amount,
                        boolean isActive) {
        super(name);
        this.title = title;
        this.folder = folderName;
        this.url = pageLink;
        this.sourceName = sourceName;
        this.count = amount;
        this.enabled = isActive;
    }
    
    public String getSourceName() {
        return this.sourceName;
    }
    
    public void setSourceName(String source) {
        this.sourceName = source;
    }
    
    public String getFolder() {
        return this.folder;
    }
    
    public void setFolder(String folderName) {
        this.folder = folderName;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public void setUrl(String link) {
        this.url = link;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public void setCount(int amount) {
        this.count = amount;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(String name) {
        this.title = name;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(boolean isActive) {
        this.enabled = isActive;
    }
    
    @Override
    public void readXml(Element element) {
        super.readXml(element);
        
        this.title = XmlValueConverter.getAttributeString(element, attributeNames[5], "");
        this.folder = XmlValueConverter.getAttributeString(element, attributeNames[1], "");
        this.url = StringDecoder.decryptAlternate(XmlValueConverter.getAttributeString(element, attributeNames[4], ""));
        this.sourceName = XmlValueConverter.getAttributeString(element, attributeNames[0], "");
        this.count = XmlValueConverter.getAttributeInt(element, attributeNames[3], 21);
        this.enabled = XmlValueConverter.getAttributeBoolean(element, attributeNames[2], false);
    }
    
    @Override
    public void writeXml(Element element) {
        super.writeXml(element);
        
        if (this.title != null) {
            element.setAttribute(attributeNames[5], this.title);
        }
        
        if (this.folder != null) {
            element.setAttribute(attributeNames[1], this.folder);
        }
        
        if (this.url != null) {
            String s = StringDecoder.decode(this.url);
            element.setAttribute(attributeNames[4], s);
        }
        
        if (this.sourceName != null) {
            element.setAttribute(attributeNames[0], this.sourceName);
        }
        
        element.setAttribute(attributeNames[3], Integer.toString(this.count));
        element.setAttribute(attributeNames[2], Boolean.toString(this.enabled));
    }
    
    @Override
    public String getDisplayName() {
        return getFolder() + "" + getTitle() + "" + getSourceName();
    }
    
    @Override
    public String getLocation() {
        return getTitle();
    }
    
    @Override
    public Icon getIcon() {
        return icon;
    }
    
    @Override
    public Icon getSmallIcon() {
        return warningIcon;
    }
    
    @Override
    public boolean showEditor(Window parentWindow) {
        ConnectionDialog dialog = null;
        
        if (parentWindow instanceof Dialog) {
            dialog = new ConnectionDialog((Dialog)parentWindow, true);
        } else if (parentWindow instanceof Frame) {
            dialog = new ConnectionDialog((Frame)parentWindow, true);
        }
        
        if (dialog != null) {
            dialog.loadEntry(this);
            if (dialog.showModal()) {
                dialog.saveEntry(this);
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public int getKind() {
        return 2;
    }
    
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        
        if (chars.length == 1) {
            chars[0] ^= 64;
        }
        
        return chars;
    }
    
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0: key = 'j'; break;
            case 1: key = 'r'; break;
            case 2: key = 'i'; break;
            case 3: key = '\u0005'; break;
            default: key = '@'; break;
            }
            chars[i] ^= key;
        }
        
        return new String(chars).intern();
    }
}
