package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.LogConfig;

import org.apache.log4j.Logger;
import org.jdom.Element;

/***
 * Convenience class for rules that need a target.
 * 
 *
 */
public abstract class ChainedRule extends LinkType {

    public Node getTarget() {
        return target;
    }

    public void setTarget(Node subject) {
        this.target = subject;
        targetId = target.getParent().indexOf(target);
    }

    /***
     * Initializes target.
     * @param context item whose document is used to look up the target
     * @return subject or null
     */
    protected Node resolveTarget(Node context) {
        boolean restore = cancelled;

        log.debug(labels[4] + ((context == null) ? labels[3] : "" + context.getParent().indexOf(context)));
        log.debug(labels[1] + target);
        log.debug(labels[2] + targetId);
        if (target == null
            && targetId != -1
            && context != null) {
            PageDocument page = (PageDocument) context.getDocument();
            target = page.getPages().getChild(targetId);
        }
        Node subject = target;

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) cancelled = ! restore;

        return subject;
    }

    /***
     * Reads the target id.
     * @param attributes complete configuration view
     * @param deflate attributes unique to the rule type
     * @throws Exception
     */
    public void readItem(DocumentItem attributes, Element deflate)
     throws Exception {
        targetId = XmlUtils.getAttributeInt(deflate, labels[0], -1);
    }

    /***
     * Writes configuration data.
     * @param attributes complete configuration view
     * @param deflate attributes unique to the rule type
     */
    public void writeItem(DocumentItem attributes, Element deflate) {
        deflate.setAttribute(labels[0], Integer.toString(targetId));
    }

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	private int targetId = -1;
    
	private Node target;
	private static final String[] labels = new String[] {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
		};
	private static Logger log =
			LogConfig.getLogger(decode(toChars("")));
}
