/*
 * Keeps the image a ThumbnailAction works on and gives that action static accessors to read and
 * replace it. The public setter also flags the owner's view settings as loaded, while assignImage
 * only stores the value and returns it. readNode and writeNode just delegate to Setting, so the
 * image is not put into the element. TITLE and LABEL are built at class load with the helpers
 * below; LABEL is then looked up in ResourceManager.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document2.AlignedImage;
import com.lorrodor.shasta.resource.ResourceManager;

import org.jdom.Element;

/**
 * Setting that holds an AlignedImage; edited through a ThumbnailAction.
 */
public class ImageSetting extends Setting {
    private AlignedImage image = null;
    public static final String TITLE = ImageSetting.xorDecode(ImageSetting.toXorChars(""));
    private static final String LABEL = ResourceManager.getInstance().
    		getString(xorDecode(toXorChars("")));

    public ImageSetting() {
        setAction(new ThumbnailAction(this));
    }

    public String getTitle() {
		return TITLE;
	}

	public AlignedImage getImage() {
        return image;
    }

    public void setImage(final AlignedImage image) {
        this.image = image;
        // Needs an owner already set; without one this throws.
        getOwner().getViewSettings().setLoaded(true);
    }

    public void readNode(final DocumentItem source, final Element node) throws Exception {
        super.readNode(source, node);
    }

    public void writeNode(final DocumentItem target, final Element node) {
        super.writeNode(target, node);
    }

    static AlignedImage imageOf(final ImageSetting setting) {
        return setting.image;
    }

    static AlignedImage assignImage(final ImageSetting setting, final AlignedImage image) {
        setting.image = image;
        return image;
    }

    static String getLabel() {
        return LABEL;
    }
    
    // Strings are stored XOR-masked; these two helpers unmask them.
    private static char[] toXorChars(String nonHardcodedString) {
        char[] chars = nonHardcodedString.toCharArray();
        // Only a one-character input gets this extra XOR with 74 before xorDecode; longer ones
        // pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 74;
        }
        return chars;
    }
    
    private static String xorDecode(char[] chars) {
        // Works in place on the given array; the key cycles by position modulo 5, so index 7 uses
        // the third key, 127.
        char[] out = chars;
        for (int i = 0, n = out.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 74;
                    break;
            }
            out[i] ^= key;
        }
        return new String(out).intern();
    }
}
