/*
 * Base for configuration nodes built from a JDOM element tree. Each subclass reads its own
 * attributes in load and may call loadChildren, which walks the element's content in document
 * order. Child elements are mapped by name to classes through NodeRegistry, instantiated, passed
 * to the parent's onChild hook and then loaded. Text nodes go to the onText hook.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.binding.NodeRegistry;
import com.lorrodor.shasta.schema.binding.model.loading.ElementLoader;
import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Text;

public abstract class ConfigNode implements ElementLoader {
	private static Logger log = LoggerFactory.getLogger( "" );

	/**
	 * The default kind is the runtime class name; subclasses override it to return their own KIND
	 * constant.
	 */
	public String getKind() {
		return this.getClass().getName();
	}

	@Override
	public abstract void load( Element element ) throws Exception;

	protected void loadChildren( Element element ) throws Exception {
		boolean tracing = ConfigNode.traced;
		for ( Object node : element.getContent() ) {

			if ( ( node instanceof Element ) ) {
				loadChild( this, (Element)node );
			}
			else if ( ( node instanceof Text ) ) {
				loadText( this, (Text)node );
			}
			if ( tracing ) return;
		}
	}

	/**
	 * Elements whose name has no registered class are skipped. A registered class must be a
	 * ConfigNode with a no-argument constructor. onChild runs before child.load, so the owner
	 * keeps the child even when its load throws. That exception is logged at debug level, and
	 * loading goes on with the next node.
	 */
	protected void loadChild( ConfigNode owner, Element element ) throws Exception {
		
		String name =element.getName();
		Class<?> cls =NodeRegistry.getInstance().getNodeClass( name );
		if (cls != null) {
			ConfigNode child =(ConfigNode)cls.newInstance();
			owner.onChild( child);
			try {
				child.load( element);
			}
			catch( Exception ex) {
				log.debug(element + attributeName + ex);
			}
		}
	}

	protected void loadText( ConfigNode owner, Text node ) {
		String textValue =node.getText();
		onText( textValue);
	}

	protected void onText( String value ) {
		/*do nothing*/
	}

	protected void onChild( ConfigNode child ) {
		/*do nothing*/
	}

	/**
	 * Returns defaultValue when the attribute is absent or its text names no constant of
	 * defaultValue's enum type. For example, text "x" for an enum without x gives the default
	 * back. defaultValue must be non-null whenever the attribute is present.
	 */
	public static Enum readEnum( Element element, String attributeType, Enum defaultValue ) {
		String text =element.getAttributeValue( attributeType );
		if (text == null)
			return defaultValue;

		Enum enumeration =defaultValue;
		try {
			enumeration =Enum.valueOf( defaultValue.getClass(), text );
		}
		catch( Exception ex) {
			// use coded default
		}
		return enumeration;
	}

	public static boolean traced;

	private static final String attributeName ="";
}
