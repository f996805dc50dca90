/*
 * Attribute holding a reference to a SoundResource file plus an enabled flag, both stored as XML
 * attributes. setFile registers a new SoundResource with the host panel of the target's owner and
 * keeps the item that call returns. writeItem records the resource by name, and readItem looks the
 * resource up by that name in the DocumentItem. The description is the title alone, or the title,
 * a separator and the resource name.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundResource;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public class PreferencesStore extends Attribute2 {
    public static final String elementName;
    public static final String fileAttributeName;
    public static final String enabledAttributeName;
    private static final String title;
    public static final Icon icon;
    /**
     * Null means no file: getFile then returns null and the description shows only the title.
     */
    private SoundResource source;
    /**
     * New instances start enabled, but readItem falls back to false when the attribute is absent.
     */
    private boolean enabled = true;
    private static final String separator;

    static {
        separator = toElementName("");
        elementName = toElementName("");
        enabledAttributeName = toElementName("");
        fileAttributeName = toElementName("");
        QResourceManager manager = QResourceManager.getInstance();
        title = manager.getString(toElementName(""));
        manager = QResourceManager.getInstance();
        icon = manager.getImage(toElementName(""));
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public Object clone() {
        return (PreferencesStore) super.clone();
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public Icon getIcon() {
        return icon;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getKey() {
        return elementName;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getTitle() {
        return title;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getDescription() {
        // A null or empty resource name also gives the bare title.
        if (this.source == null || StringUtils2.isEmpty(this.source.getName())) {
            return title;
        }
        return title + separator + this.source.getName();
    }

    public File getFile() {
        if (this.source != null) {
            return this.source.getFile();
        }
        return null;
    }

    /**
     * Null clears the resource. A new SoundResource is registered only when there is none yet or
     * the file differs by File.equals, which needs a non-null target and owner.
     */
    public void setFile(File file) {
        if (file == null) {
            this.source = null;
            return;
        }
        if (this.source == null || (this.source != null && !file.equals(this.source.getFile()))) {
            // Keeps the item returned by addItem rather than the instance created here, cast to
            // SoundResource.
            this.source = (SoundResource) getTarget().getOwner().getHostPanel().addItem(new SoundResource(file));
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public void writeItem(DocumentItem doc, Element parent) {
        // The file attribute is written only when a resource is set; enabled is always written, as
        // "true" or "false".
        parent.setName(elementName);
        if (this.source != null) {
            doc.removeItem(this.source);
            parent.setAttribute(fileAttributeName, this.source.getName());
        }
        parent.setAttribute(enabledAttributeName, Boolean.toString(this.enabled));
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public void readItem(DocumentItem doc, Element parent) throws Exception {
        // Without a file attribute the current source is kept; otherwise it is replaced by
        // whatever doc.getItem returns for that name.
        String fileName = parent.getAttributeValue(fileAttributeName);
        if (fileName != null) {
            this.source = (SoundResource) doc.getItem(fileName);
        }
        // A missing enabled attribute yields false.
        this.enabled = XmlValueConverter.getAttributeBoolean(parent, enabledAttributeName, false);
    }

    /**
     * A one-character input is first XORed with 80.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 80);
        }
        return chars;
    }

    // Decodes an XOR-encoded string constant.
    private static String toElementName(String text) {
        // Each character is XORed with the key for its position mod 5.
        char[] chars = toXorChars(text);
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '9');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 3);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 18);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 29);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'P');
                    break;
            }
        }
        return new String(chars).intern();
    }
}
