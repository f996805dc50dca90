/*
 * Abstract base for the element kinds that the dialogs create, edit and serialise to XML. Each
 * instance holds one ContainerNode model reference, can be shallow-copied via clone, and exposes a
 * shared icon. forName turns a stored kind name into a new instance by comparing it with a string
 * table built at class load. logState writes a debug line that identifies the instance and its
 * model.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.NodeMapListener;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.settings.FirstItemType;
import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.settings.ThirdItemType;
import com.lorrodor.shasta.settings.XmlNode;

import java.util.Map;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public abstract class ElementType implements XmlSerializer, Cloneable, NodeMapListener {
	/** logger for this class */
	private static final Logger LOGGER =
			LoggerFactory.getLogger(decode(toChars("")));
	
	/** ссылка на модельный обьект */
	private ContainerNode model;
	public static final Icon ICON;
	/**
	 * Shared static that starts at 0 and is not assigned in this file. Any non-zero value makes
	 * SelectorDialog and TextListDialog offer one type only and load default state instead of the
	 * element's own.
	 */
	public static int flag;
	
	static {
		// The icon is loaded once, when the class loads, and the same instance is returned by
		// getIcon for every element unless a subclass overrides it.
		final QResourceManager rm = QResourceManager.getInstance();
		ICON = rm.getImage(
				decode(toChars("")));
	}
	
	
	public ContainerNode getModel() {
		return model;
	}

	public void setModel(ContainerNode model) {
		this.model = model;
	}

	@Override
	public Object clone() {
		ElementType result = null;
		try {
			// Object.clone copies fields shallowly, so the clone shares the same model reference.
			// If the exception is reported, null is returned.
			result = (ElementType) super.clone();
		} catch ( CloneNotSupportedException e ) {
			ErrorReporter.getInstance().handleThrowable(e);
		}
		return result;
	}
	
	public abstract String getName();
	public abstract String getTitle();
	public abstract String getSummary();
	public abstract void writeItem(DocumentItem xmlCtx, Element el);
	public abstract void readItem(DocumentItem xmlCtx, Element el)
			throws Exception;
	
	/**
	 * Returns a new instance on each call. The first match in this chain wins, and null or an
	 * unknown name gives null. Table entries 10 and 13 both produce SeparatorItem.
	 */
	public static ElementType forName(String name) {
		if ( name == null ) {
			return null;
		}
		
		if (name.equals(labels[20])) {
			return new NamedValueEntry();
		}
		if (name.equals(labels[8])) {
			return new NamedEntry();
		}
		if (name.equals(labels[12])) {
			return new WindowSettings();
		}
		if (name.equals(labels[14])) {
			return new NoteItem();
		}
		if (name.equals(labels[9])) {
			return new NodeSetting();
		}
		if (name.equals(labels[21])) {
			return new CountItem();
		}
		if (name.equals(labels[17])) {
			return new XmlNode();
		}
		if (name.equals(labels[10])) {
			return new SeparatorItem();
		}
		if (name.equals(labels[18])) {
			return new PlaceholderItem();
		}
		if (name.equals(labels[4])) {
			return new KeySequence();
		}
		if (name.equals(labels[7])) {
			return new PlainTextItem();
		}
		if (name.equals(labels[15])) {
			return new AccountItem();
		}
		if (name.equals(labels[19])) {
			return new FileSetting();
		}
		if (name.equals(labels[6])) {
			// Fully qualified because the imported ContainerNode is the view model class, while
			// this one is the element kind of this package.
			return new com.lorrodor.shasta.ui.ContainerNode();
		}
		if (name.equals(labels[5])) {
			return new SecondItemType();
		}
		if (name.equals(labels[13])) {
			return new SeparatorItem();
		}
		if (name.equals(labels[22])) {
			return new FirstItemType();
		}
		if (name.equals(labels[11])) {
			return new ThirdItemType();
		}
		if (name.equals(labels[16])) {
			return new TagNode();
		}
		
		return null;
	}
	
	public Icon getIcon() {
		return ICON;
	}
	
	/**
	 * Default does nothing. Kinds that track counters must override it.
	 */
	public void refreshItems(Map<Integer, Node> counters, boolean value) {
	}

	

	public void logState()
	{
		// The line is built from labels 2 and 0 around the name and the hex hashCode, then label 3
		// if there is no model, or label 1 plus the model's hex hashCode. For example, a hashCode
		// of 255 prints as ff.
		LOGGER.debug(labels[2] + 
				this.getName() + 
				labels[0] + 
				Integer.toHexString(hashCode()) + 
				" " +
				(this.getModel() == null ? labels[3] : 
					labels[1] + 
					Integer.toHexString(this.getModel().hashCode()))
				);
	}
	

	/* Таблица перекодировки значений */
	private static final String[] labels = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	
	/**
	 * toCharArray gives a fresh array, which decode then changes in place. Only a one-character
	 * value gets the extra XOR with 0x34.
	 */
	private static char[] toChars(String value) {
		final char[] arr = value.toCharArray();
		if ( arr.length == 1 ) {
			arr[0] ^= 0x34;
		}
		return arr;
	}
	
	private static String decode(char[] values) {
		// Each char is XORed with a key chosen by its position modulo 5, so the keys repeat every
		// five chars. For example, index 6 gives 6 % 5 = 1 and key 't'.
		for ( int ii = 0, max = values.length; ii < max; ii++ ) {
			final int code;
			switch ( ii % 5 ) {
				case 0 : code =(int) '0'; break;
				case 1 : code = (int) 't'; break;
				case 2 : code = (int) '9'; break;
				case 3 : code =(int) 'C'; break;
				default : code = (int) '4'; break;				
			}
			values[ii] ^= (char) code;
		}
		// Interning makes equal results share one String instance.
		return new String(values).intern();
	}

}
