/*
 * Checks the active view's widget tree and stops at the first broken rule, throwing a
 * WrappedException that carries that rule's message. actionPerformed starts from the view's root
 * group. checkNode recurses through the children, and for node types that refer to document items
 * it calls checkJob. The visited map is shared across the whole walk and reset on each run. Only
 * when no check fails is an information dialog shown.
 */
package com.lorrodor.shasta.actions;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;

/**
 * Command that checks the consistency of the active document's widget tree.
 */
public class ValidateAction extends BaseAction {

    public static ValidateAction instance;

    protected ValidateAction() {
        setName(strings33[3]);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        logExecution();
        // With no active view there is nothing to check, which is the same condition isApplicable
        // tests.
        Document2 doc = getActiveView();
        if (doc == null)
            return;
        // A fresh map is made for each run, so node ids seen in an earlier validation do not count
        // as repeats.
        visited = new HashMap<Integer, Node>();
        ItemGroup group = doc.getItems3();
        // check throws on failure, so the host-panel test below only runs on a non-null group.
        check(group != null, strings33[0]);
        check(group.getHostPanel() == doc, strings33[1]);
        checkNode(group, doc);
        Dialogs.showInfo(strings33[2]);
    }

    private Map<Integer, Node> visited;

    private void checkNode(Node page, Document2 doc) {
        // Read once per node. When it is zero, the labelled block stops after the first matching
        // type, so a node that is several of these types is checked only for the first one listed.
        final int flags = SelectCaptureAction.flag;
        logger.debug(strings33[12] + page.toString());
        check(page.getHostPanel() == doc, strings33[13]);
        //we shall have no re-entrance for Widget
        check(!visited.containsKey(page.getNodeId()), strings33[11]);
        visited.put(page.getNodeId(), page);
        //all these must be in the document too
        checks: {
            if (page instanceof ImageViewlet) {
                checkJob(((ImageViewlet)page).getImage(), doc);
                if (flags == 0)
                    break checks;
            }
            if (page instanceof SlideViewlet) {
                checkJob(((SlideViewlet)page).getImage(), doc);
                if (flags == 0)
                    break checks;
            }
            if (page instanceof LabelButton) {
                checkJob(((LabelButton)page).getStyle(), doc);
                if (flags == 0)
                    break checks;
            }
            if (page instanceof ImageItem) {
                checkJob(((ImageItem)page).getImage(), doc);
                if (flags == 0)
                    break checks;
            }
            if (page instanceof CurvePoint) {
                checkJob(((CurvePoint)page).getHandle(), doc);
                if (flags == 0)
                    break checks;
            }
            if (page instanceof TextViewlet) {
                checkJob(((TextViewlet)page).getStyleRef(), doc);
                if (flags == 0)
                    break checks;
            }
            if (page instanceof TextCell) {
                checkJob(((TextCell)page).getStyle(), doc);
            }
        }
        //run same check for all children too
        for (Node child : page.getChildren()) {
            checkNode(child, doc);
            if (flags != 0)
                return;
        }
    }

    private void checkJob(DocumentItem node, Document2 doc) {
        // Order matters: each check guards the dereference in the next one, so a null item, name
        // or file throws the WrappedException instead of a NullPointerException.
        check(node != null, strings33[10]);
        check(node.getName() != null, strings33[6]);
        check(node.getName().length() > 0, strings33[8]);
        check(node.getFile() != null, strings33[9]);
        check(node.getFile().exists(), strings33[7]);
        // The file must sit directly in the view's directory, and the item's parent must be this
        // same view object.
        check(node.getFile().getParentFile().equals(doc.getDirectory()), strings33[5]);
        check(node.getParent() == doc, strings33[4]);
    }

    @Override
    public boolean isApplicable() {
        return getActiveView() != null;
    }

    private void check(boolean flag, String msg) {
        // actionPerformed declares no checked exceptions, so the failure leaves it as an unchecked
        // WrappedException with the message attached.
        if (!flag)
            throw new WrappedException(new Exception(msg));
    }
    
    private static final String[] strings33;
    static {
        final String[] strings = new String[14];
        strings[0] = unscrambleString(scrambleString(""));
        strings[1] = unscrambleString(scrambleString(""));
        strings[2] = unscrambleString(scrambleString(""));
        strings[3] = unscrambleString(scrambleString(""));
        strings[4] = unscrambleString(scrambleString(""));
        strings[5] = unscrambleString(scrambleString(""));
        strings[6] = unscrambleString(scrambleString(""));
        strings[7] = unscrambleString(scrambleString(""));
        strings[8] = unscrambleString(scrambleString(""));
        strings[9] = unscrambleString(scrambleString(""));
        strings[10] = unscrambleString(scrambleString(""));
        strings[11] = unscrambleString(scrambleString(""));
        strings[12] = unscrambleString(scrambleString(""));
        strings[13] = unscrambleString(scrambleString(""));
        strings33 = strings;
        // Created after strings33 is filled, because the constructor reads strings33[3]. The
        // logger below is initialized later still, so the constructor must not use it.
        instance = new ValidateAction();
    }

    private static final Logger logger = LogHelper.getLogger(unscrambleString(scrambleString("")));

    private static char[] scrambleString(String fancy) {
        final char[] arr = fancy.toCharArray();
        // Single-character input gets one extra XOR; the array is returned so that
        // unscrambleString can mask it in place.
        if (arr.length == 1)
            arr[0] = (char)(arr[0] ^ 0x24);
        return arr;
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String unscrambleString(char[] fancy) {
        // Works on the passed array directly, XORing each char with the mask picked by its index
        // mod 5, then interns the result.
        for (int idx = 0, len = fancy.length; idx < len; idx++) {
            int mask;
            switch (idx % 5) {
            case 0:
                mask = 76;
                break;
            case 1:
                mask = 34;
                break;
            case 2:
                mask = 70;
                break;
            case 3:
                mask = 69;
                break;
            default:
                mask = 36;
                break;
            }
            fancy[idx] = (char)(fancy[idx] ^ mask);
        }
        return (new String(fancy)).intern();
    }
}
