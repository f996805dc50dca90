package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * An implementation of the preference file holding all preferences as text inside one xml document.<br>
 * The text of the preferences element is split into a list of entries on load and joined again on save.
 */
public final class MacPreferences extends LineListFile {
    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")) };

    private static Logger log = LoggerFactory.getLogger(decodeString(decodeChars("")));

    /**
     * Creates the preference store and points to the default preference file based on the current system
     */
    public MacPreferences() {
        super(new File(QSystemUtilities.getRootDir(), strings[14]));
    }

    /**
     * Creates a preference store that points to the specified file.
     *
     * @param prefFile
     */
    public MacPreferences(File prefFile) {
        super(prefFile);
    }

    /**
     * Loads the preferences from the physical file.
     *
     * @throws Exception
     */
    @Override
    public void load() throws Exception {
        Document doc = readDocument();

        Element env = getPreferencesElement(doc);

        // strip off the leading/trailing whitespace
        String text = env.getTextTrim();

        lines = parseList(text);
    }

    /**
     * Saves the preferences to the physical file.
     *
     * @throws Exception
     */
    @Override
    public void save() throws Exception {
        Document doc = readDocument();

        Element env = getPreferencesElement(doc);

        // build the text
        StringBuffer sb = new StringBuffer();
        for (String string : lines) {
            String line = string;
            sb.append(line);
            sb.append(" ");
        }

        // overwrite the old text
        env.setText(sb.toString());

        XMLOutputter outp = new XMLOutputter(Format.getRawFormat().setEncoding(strings[13]).setExpandEmptyElements(true));

        FileOutputStream out = new FileOutputStream(file);
        outp.output(doc, out);
        out.close();
    }

    /**
     * Parses the preference file into a document.
     *
     * @throws Exception
     */
    private Document readDocument() throws Exception {
        FileInputStream in = null;

        Document doc = null;
        try {
            in = new FileInputStream(file);
            SAXBuilder builder = new SAXBuilder(false);
            // do not resolve external entities or external DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = builder.build(in);
            in.close();
        } finally {
            StreamUtils.closeQuietly(in);
        }

        return doc;
    }

    /**
     * Finds the element whose text holds the preferences.
     *
     * @param doc
     * @return the element holding the preferences
     * @throws Exception if the document does not have the expected structure
     */
    private Element getPreferencesElement(Document doc) throws Exception {
        // go into the documents root element
        Element root = doc.getRootElement();
        if (!root.getName().equals(strings[5])) {
            throw new Exception(strings[8] + root.getName());
        }

        Element container = root.getChild(strings[7]);
        if (container == null) {
            throw new Exception(strings[3]);
        }

        Element section = findChildByName(container, strings[10]);
        if (section == null) {
            throw new Exception(strings[9]);
        }

        Element valueElement = findChildByName(section, strings[4]);
        if (valueElement == null) {
            throw new Exception(strings[6]);
        }

        return valueElement;
    }

    /**
     * Searches the children for a key element with the specified text and returns the element following it.
     *
     * @param component
     * @param childName
     * @return the element following the matching key, or null if none matches
     * @throws Exception if the component has no children
     */
    private Element findChildByName(Element component, String childName) throws Exception {
        // loop through the children until we find the one we are looking for
        List<Element> children = component.getChildren();
        if ((children != null) && !children.isEmpty()) {
            for (int i = 0; i < children.size(); i++) {
                Element child = children.get(i);
                if (child.getName().equals(strings[0]) && child.getTextNormalize().equals(childName)) {
                    // the value is the element right after its key
                    Element siblling = children.get(i + 1);
                    return siblling;
                }
            }
        } else {
            throw new Exception(strings[1] + component + strings[2]);
        }

        return null;
    }

    /**
     * Splits the text into entries. A new entry starts at each '-' outside of quotes that follows a space ending the
     * previous entry.
     *
     * @param string
     */
    private List<String> parseList(String string) throws Exception {
        List<String> list = new LinkedList<String>();

        boolean inQuotes = false;
        StringBuffer token = new StringBuffer();
        boolean inToken = false;

        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);

            if (c == '\"') {
                if (!inToken) {
                    throw new Exception(strings[11]);
                }
                inQuotes = !inQuotes;
            } else if ((c == ' ') && inToken && !inQuotes) {
                inToken = false;
            } else if ((c == '-') && !inToken && !inQuotes) {
                if (token.length() > 0) {
                    String t = token.toString().trim();
                    if (t.length() > 0) {
                        list.add(t);
                    }
                    token = new StringBuffer();
                }
                inToken = true;
            }

            token.append(c);
        }

        // verify that the quotes were matched
        if (inQuotes) {
            throw new Exception(strings[12]);
        }

        // get any remaining tokens
        String t = token.toString().trim();
        if (t.length() > 0) {
            list.add(t);
        }

        return list;
    }

    private static char[] decodeChars(String str) {
        char[] carray = str.toCharArray();
        // this is only valid for single character values
        if (carray.length == 1) {
            carray[0] = (char)(carray[0] ^ '(');
        }
        return carray;
    }

    private static String decodeString(char[] cArray) {
        int length = cArray.length;
        char[] carray = cArray;
        for (int i = 0; i < length; i++) {
            char c = carray[i];
            switch (i % 5) {
            case 0:
                c = (char)(c ^ '>');
                break;
            case 1:
                c = (char)(c ^ 'f');
                break;
            case 2:
                c = (char)(c ^ 0x7f);
                break;
            case 3:
                c = (char)(c ^ 'd');
                break;
            default:
                c = (char)(c ^ '(');
            }

            carray[i] = c;
        }

        return new String(carray).intern();
    }
}
