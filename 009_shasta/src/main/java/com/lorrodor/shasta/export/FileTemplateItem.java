package com.lorrodor.shasta.export;

import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.db.ItemCollector;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuffer;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.Text;

public class FileTemplateItem
        extends ToolItem {

    public static final String title;

    private static final String description;
    private static final Icon icon;

    private static final String fileName;
    private static final String elementName;

    static {
        String[] decoded = new String[3];
        elementName = FileTemplateItem.xorDecode(FileTemplateItem.xorPrepare(""));
        title = FileTemplateItem.xorDecode(FileTemplateItem.xorPrepare(""));
        fileName = FileTemplateItem.xorDecode(FileTemplateItem.xorPrepare(""));
        decoded[0] = FileTemplateItem.xorDecode(FileTemplateItem.xorPrepare(""));
        decoded[1] = FileTemplateItem.xorDecode(FileTemplateItem.xorPrepare(""));
        decoded[2] = FileTemplateItem.xorDecode(FileTemplateItem.xorPrepare(""));
        strings = decoded;
        description = ResourceManager.getInstance().getString(FileTemplateItem.xorDecode(FileTemplateItem.xorPrepare("")));
        icon = ResourceManager.getInstance().loadIcon(FileTemplateItem.xorDecode(FileTemplateItem.xorPrepare("")));
    }

    public FileTemplateItem(PageDocument document) {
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
        TextBuffer text = new TextBuffer(new StringBuffer());
        text.appendLine(strings[1]);
        text.appendLine("");
        return text.toString();
    }

    @Override
    public String getLocation() {
        return strings[0] + FileUtil.systemPropertyValue;
    }

    public Element toXmlElement() {
        String dataContents = ItemCollector.collectItems(document).reset();
        Element element = new Element(elementName);
        Text textNode = new CDATA(dataContents);
        element.addContent(textNode);
        return element;
    }

    @Override
    public void export(File baseDir) throws Exception {
        DocumentWriter documentWriter = new DocumentWriter(document);
        String dataContents = ItemCollector.collectItems(document).reset();
        Element element = new Element(elementName);
        Text textNode = new CDATA(dataContents);
        element.addContent(textNode);
        documentWriter.setExtras(element);
        File outputFile = new File(baseDir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputFile);
            documentWriter.writeTo(out);
        } finally {
            StreamUtils.flushAndCloseQuietly(out);
        }
    }

    @Override
    public String getLabel() {
        String path = strings[2];
        return path;
    }

    private static char[] xorPrepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int arrayLength = chars.length;
        char xorConstant = '\u0000';
        for (int i = 0; i < (arrayLength = arrayLength); ++i) {
            switch (i % 5) {
                case 0: {
                    xorConstant = '0';
                    break;
                }
                case 1: {
                    xorConstant = 'D';
                    break;
                }
                case 2: {
                    xorConstant = 'b';
                    break;
                }
                case 3: {
                    xorConstant = '\n';
                    break;
                }
                default: {
                    xorConstant = 'y';
                }
            }
            chars[i] = (char)(chars[i] ^ xorConstant);
        }
        return new String(chars).intern();
    }

    private static String[] strings;


}
