package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.skin.ButtonSkinCache;
import org.jdom.Element;

/**
 * The button skin of a document; kept in the document as the name of the
 * skin file.
 */
public class SkinSettings implements XmlSerializer, Cloneable {

	private ButtonSkin skin;

	public SkinSettings() {
		skin = ButtonSkinCache.getInstance().getDefaultSkin();
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public ButtonSkin getSkin() { return skin; }


	// XML
	@Override
	public void writeItem(DocumentItem item, Element parent) {
		parent.setText(skin.getName());
	}

	@Override
	public void readItem(DocumentItem item, Element parent) throws Exception {
		skin = ButtonSkinCache.getInstance().findSkin(parent.getText());
	}
}
