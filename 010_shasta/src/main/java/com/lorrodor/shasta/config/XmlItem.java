/*
 * Tool item that turns the document's collected actions into a script and exports it as XML.
 * ActionCollector gathers the actions, the script text is wrapped in CDATA inside one element, and
 * ProjectXmlWriter writes the document plus that element to a fixed file name in the target
 * directory. Header and footer wrap fixed text lines around whatever the base class supplies, and
 * the location is a fixed string.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ActionCollector;
import com.lorrodor.shasta.settings.ScriptEmitter;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuilder;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class XmlItem extends ToolItem {

    // Decodes the class's string constants and loads its resources
    static {
        fileName = xorDecode(xorChars(""));
        title = xorDecode(xorChars(""));
        elementName = xorDecode(xorChars(""));
        String[] decoded = new String[3];
        decoded[0] = xorDecode(xorChars(""));
        decoded[1] = xorDecode(xorChars(""));
        decoded[2] = xorDecode(xorChars(""));
        strings = decoded;
        QResourceManager qresource = QResourceManager.getInstance();
        description = qresource.getString(xorDecode(xorChars("")));
        qresource = QResourceManager.getInstance();
        icon = qresource.getImage(xorDecode(xorChars("")));
    }

    public XmlItem(PageDocument document) {
        super(document);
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
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getHeader() {
        TextBuilder textBuilder = new TextBuilder(new StringBuffer());
        // ToolItem's header is empty, so the result starts with whatever appendLine emits for an
        // empty string, followed by the fixed line and a blank line.
        textBuilder.appendLine(super.getHeader());
        textBuilder.appendLine(strings[0]);
        textBuilder.appendLine("");
        return textBuilder.toString();
    }

    @Override
    public String getFooter() {
        TextBuilder textBuilder = new TextBuilder(new StringBuffer());
        textBuilder.appendLine(super.getFooter());
        textBuilder.appendLine(strings[2]);
        // Unlike getHeader, the trailing break here comes from newLine rather than from appendLine
        // with an empty string.
        textBuilder.newLine();
        return textBuilder.toString();
    }

    public Element toElement() {
        // A fresh collection is built from the current document on every call, so the element
        // reflects the document at call time.
        ScriptEmitter actionCollector = ActionCollector.collectActions(document);
        String cdata = actionCollector.getScript();
        Element element = new Element(elementName);
        // CDATA keeps characters such as < and & in the script from being escaped in the XML
        // output.
        element.addContent(new CDATA(cdata));
        return element;
    }

    @Override
    public void export(File dir) throws Exception {
        ProjectXmlWriter writer = new ProjectXmlWriter(document);
        // These steps repeat those of toElement instead of calling it, so any change to how the
        // element is built must be made in both places.
        ScriptEmitter actionCollector = ActionCollector.collectActions(document);
        String cdata = actionCollector.getScript();
        Element element = new Element(elementName);
        element.addContent(new CDATA(cdata));
        writer.setExtraContent(element);
        // FileOutputStream truncates an existing file of this name, so each export replaces the
        // previous one.
        File file = new File(dir, fileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            writer.write(outputStream);
        } finally {
            // This runs whether or not write throws, so the stream is flushed and closed before
            // any exception leaves export.
            StreamUtils.flushAndCloseQuietly(outputStream);
        }
        // ToolItem's export is empty, and it runs only after the file has been written
        // successfully.
        super.export(dir);
    }

    @Override
    public String getLocation() {
        // The location is a fixed string, unlike ProfileItem's, which depends on a stored
        // preference.
        return strings[1];
    }

    // Single-character strings get an extra XOR step
    private static char[] xorChars(String currentString) {
        char[] chars = currentString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int char_count = chars.length;
        for (int i=0; i < char_count; i++) {
            chars[i] ^= i % 5 == 0 ? 0x0f : i % 5 == 1 ? 'i' : i % 5 == 2 ? 'L' : i % 5 == 3 ? '9' : '"';
        }
        return new String(chars).intern();
    }

    public static final String title;

    private static final String description;

    private static final Icon icon;

    private static final String fileName;

    private static final String elementName;

    private static final String[] strings;

}
