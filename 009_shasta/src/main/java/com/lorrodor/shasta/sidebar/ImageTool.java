/*
 * Sidebar property that holds at most one PictureItem and installs an ImageAction as its model,
 * which reads and replaces that picture. setImage also marks the owning view as loaded, while the
 * package-level storeImage swaps the picture without touching that flag. The key and the title's
 * resource name are produced at class load by decodeChars followed by decodeString.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.PictureItem;
import com.lorrodor.shasta.resource.ResourceManager;

import org.jdom.Element;

/**
 * Sidebar item that allows inserting and editing a single image.
 */
public class ImageTool extends PropertyBase {
	public static final String TOOL_KEY = decodeString(decodeChars(""));
	private static final String TITLE = ResourceManager.getInstance().getString(
           decodeString(decodeChars("")));
	/**
	 * Null until a picture is chosen; ImageAction checks for null before using it.
	 */
	private PictureItem image = null;

    public ImageTool() {
		super();
		setModel(new ImageAction(this));
    }

    @Override
    public String getKey() {
        return TOOL_KEY;
    }

	//////////////////////////////////////////////////////////
	// Specific methods
	//////////////////////////////////////////////////////////

	public PictureItem getImage() {
		return image;
	}

	public void setImage(PictureItem newValue) {
		this.image = newValue;
		PropertyHolder pane = getEntry();
		// Needs getEntry() and its owner to be non-null, whereas ImageAction.insertImage checks
		// both first.
		pane.getOwner().setLoaded(true);
	}

	@Override
	public void readItem(DocumentItem enclosing, Element source) throws Exception {
		super.readItem(enclosing, source);
	}

	@Override
	public void writeItem(DocumentItem enclosing, Element target) {
		super.writeItem(enclosing, target);
	}

	// Replaces the image without marking the view settings as modified.
	static PictureItem storeImage(ImageTool tool, PictureItem newValue) {
		tool.image = newValue;
		return newValue;
	}

	static String getTitle() {
		return TITLE;
	}

	//////////////////////////////////////////////////////////
	// Private methods
	//////////////////////////////////////////////////////////

	private static char[] decodeChars(String value) {
		char[] decoded = value.toCharArray();
		// Only a one-character input is changed here, XORed with 0x7d; longer input passes through
		// as is.
		if (decoded.length == 1) {
			decoded[0] ^= 0x7d;
		}
		return decoded;
	}

	private static String decodeString(char[] decoded) {
		for (int i = 0, imax = decoded.length; i < imax; i++) {
			char x = decoded[i];
			// Mask picked by index modulo 5, so index 6 gets 0x2b and index 4 gets 0x7d.
			switch (i % 5) {
			case 0:
				x = (char) (x ^ 0x5);
				break;
			case 1:
				x = (char) (x ^ 0x2b);
				break;
			case 2:
				x = (char) (x ^ 0x31);
				break;
			case 3:
				x = (char) (x ^ 0x42);
				break;
			default:
				x = (char) (x ^ 0x7d);
				break;
			}
			decoded[i] = x;
		}
		return new String(decoded).intern();
	}
}
