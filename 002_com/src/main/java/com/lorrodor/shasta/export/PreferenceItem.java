package com.lorrodor.shasta.export;

import com.lowagie.text.ExceptionConverter;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;

import org.jdom.Element;

public class PreferenceItem extends Setting {

	public static final String typeName;
	private static final String label;
	private static final Icon icon;
	private static final String prefKey;
	public static final String elementName;
	/**
	 * Starts as an empty string; readItem also falls back to empty when the attribute is absent.
	 */
	private String value = "";
	private static final String[] strings;

	public PreferenceItem(Document2 project) {
		super(project);
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getDescription() {
		return label; 
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}

	public String getPreferenceValue() {
		// Returns strings[1] when the store has no entry for prefKey.
		return PreferenceStore.getInstance().getStringOrDefault(prefKey, strings[1]);
	}
	
	public void setPreferenceValue(String value) {
		PreferenceStore.getInstance().setString(prefKey, value);
	}
	
	@Override
	public String getCategory() {
		// Recomputed on each call, so a changed preference shows up at once.
		return strings[2] + getPreferenceValue();
	}
	
	@Override
	public String getNote() {
	    ProjectXmlWriter writer = new ProjectXmlWriter(project);
	    Element prefList = new Element(elementName);
	    prefList.setAttribute(strings[0], getValue());
	    writer.setExtraContent(prefList);

    	ByteArrayOutputStream bao = new ByteArrayOutputStream();
    	try {
    		writer.write( bao );
    	} catch(IOException e) {
    		// The checked IOException is rethrown unchecked, wrapped in iText's
    		// ExceptionConverter, because getNote declares no exceptions.
    		throw new ExceptionConverter(e);
    	}
    	// Decodes the bytes with the platform default charset, since toString is called without
    	// one.
    	String output = bao.toString();
		return output;
	}
	
	@Override
	public void writeItem(com.lorrodor.shasta.document.DocumentItem document, Element element) {
		super.writeItem(document, element);
		// elementName serves as the tag built in getNote and as the attribute name here and in
		// readItem.
		element.setAttribute(elementName, value);
	}

	@Override
	public void readItem(com.lorrodor.shasta.document.DocumentItem document, Element element) throws Exception {
		super.readItem(document, element);
		value = element.getAttributeValue(elementName, ""); 
	}
	

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}

	private static String decodeString(char[] xorChars) {
		for(int i = 0, n = xorChars.length; i < n; i++) {
			xorChars[i] ^= (i % 5) == 0 ? 100 : (i % 5) == 1 ? 84 : (i % 5) == 2 ? 47 : (i % 5) == 3 ? 113 : 6;
		}
		return new String(xorChars).intern();
	}

	// Decodes the constants, then loads the label and icon from the resources.
	static {
		elementName = decodeString(toXorChars(""));
		typeName = decodeString(toXorChars(""));
		prefKey = decodeString(toXorChars(""));

		String[] decoded = new String[3];
		int index = 0;
		decoded[index++] = decodeString(toXorChars(""));
		decoded[index++] = decodeString(toXorChars(""));
		decoded[index++] = decodeString(toXorChars(""));
		strings = decoded;
		
		QResourceManager manager = QResourceManager.getInstance();
		label = manager.getString(decodeString(toXorChars("")));
		manager = QResourceManager.getInstance();
		icon = manager.getImage(decodeString(toXorChars("")));
	}
	
}
