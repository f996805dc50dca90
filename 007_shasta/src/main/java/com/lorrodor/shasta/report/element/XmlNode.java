/*
 * Base for XML-backed nodes. A subclass's parse reads its attributes and may call parseChildren,
 * which turns each child element into a node of the class registered in ClassRegistry under the
 * element's name, parses it, and hands it to the parent's addChild. Text content goes to onText,
 * and readEnum gives subclasses an enum lookup that falls back to a default.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.diagram.ClassRegistry;
import com.lorrodor.shasta.report.xml.model.handler.XmlNodeHandler;
import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Text;

public abstract class XmlNode implements XmlNodeHandler {
    private static Logger logger;

    private static final String separator = xorToString(toXorChars(""));

    static {
        logger = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }

    public String getTypeName() {
        return getClass().getName();
    }

    public abstract void parse(Element element) throws Exception;

    public static boolean abortFlag;

    protected void parseChildren(Element element) throws Exception {
        boolean b = abortFlag;
        // With the flag false, element children go to loadChild and text children go to loadText.
        // Other content, such as comments, is skipped.
        for (Object content : element.getContent()) {
            if (content instanceof Element) {
                loadChild(this, (Element) content);
                if (!b) {
                    continue;
                }
            }
            if (content instanceof Text) {
                loadText(this, (Text) content);
            }
            if (b) {
                break;
            }
        }
    }

    protected void loadChild(XmlNode parent, Element element) throws Exception {
        String tn = element.getName();
        // Element names with no registered class are ignored. A registered class needs an
        // accessible no-argument constructor and must be an XmlNode subtype; otherwise newInstance
        // or the cast throws out of this method.
        Class cls = ClassRegistry.getInstance().lookup(tn);
        if (cls != null) {
            XmlNode node = (XmlNode) cls.newInstance();
            try {
                node.parse(element);
            } catch (Exception e) {
                // A parse failure is only logged at debug level, and the partly parsed node is
                // still added to the parent.
                String s = element + separator + e;
                logger.debug(s);
            }
            parent.addChild(node);

        }
    }

    protected void loadText(XmlNode parent, Text text) {
        onText(text.getText());
    }

    protected void onText(String text) {
    }

    protected void addChild(XmlNode child) {
    }

    public static Enum readEnum(Element element, String attributeKey, Enum current) {
        // A missing attribute returns current, and so does a name that matches no constant, which
        // makes Enum.valueOf throw. The enum type is taken from current, so current must not be
        // null.
        String s = element.getAttributeValue(attributeKey);
        Enum result;
        if (s == null) {
            result = current;
        } else {
            try {
                result = Enum.valueOf(current.getClass(), s);
            } catch (Exception e) {
                result = current;
            }
        }
        return result;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 1);
        }
        return chars;
    }

    // Decodes a string masked with a five-value XOR key.
    private static String xorToString(char[] chars) {
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            chars[i] = (char) (chars[i] ^ ((i%5 == 0 ? 76
                    : (i%5 == 1 ? 123
                    : (i%5 == 2 ? 22
                    : (i%5 == 3 ? 60
                    : 1)))) ));
        }
        return (new String(chars)).intern();
    }

}
