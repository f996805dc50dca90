/*
 * Puts a placeholder layout of one subclass-chosen type onto the current page. actionPerformed
 * looks for an existing PageLayout on the page and, if it finds one, asks through
 * ImportOptionsDialog whether to work in place, on a new page or through ToolAction. It then wraps
 * the change in beginEdit and endEdit, builds the placeholder with createPlaceholder and, unless
 * working in place, passes the page to resetSlideContent. Subclasses supply getTargetClass,
 * getTypeKey and createPlaceholder, and the constructor already calls getTypeKey for the name and
 * tooltip. Static keys and two resource texts are decoded once, when the class loads.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.util.CaptureDialog;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ToolAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public abstract class AbstractPlaceholderAction extends BaseAction {
    /**
     * Values returned by ImportOptionsDialog.selectedMode. NONE edits the current page in place,
     * REPLACE inserts a fresh page after it, and KEEP runs ToolAction and then strips the layout
     * from the resulting page.
     */
    public static final int CHOICE_NONE = 0;
    public static final int CHOICE_REPLACE = 1;
    public static final int CHOICE_KEEP = 2;
    private static final String labelText4;
    private static final String hintText;
    private static final String separator;
    private static final String formatKey;
    private static final String descriptionFormat;
    private static final String hintKey;
    private static final String emptyKey;
    private static final String errorKey;
    private static final String dialogTitleKey;
    /**
     * Copied into a local flag by actionPerformed, resetSlideContent and
     * ImportImagesAction.actionPerformed. The paths traced in these comments are the ones taken
     * while it holds its initial 0.
     */
    public static int controlFlag = 0;

    static {
        separator = decodeString(stringToChars(""));
        formatKey = decodeString(stringToChars(""));
        descriptionFormat = decodeString(stringToChars(""));
        hintKey = decodeString(stringToChars(""));
        emptyKey = decodeString(stringToChars(""));
        errorKey = decodeString(stringToChars(""));
        dialogTitleKey = decodeString(stringToChars(""));
        // Only these two texts are resolved through QResourceManager at class load. The other keys
        // stay raw and are looked up when used, for example descriptionFormat in buildDescription.
        labelText4 = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
        hintText = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
    }

    /**
     * Subclass hooks. They give the layout class an in-place edit may keep, the resource key used
     * for the name and description, and the factory for a new placeholder attached to the given
     * page.
     */
    protected abstract Class getTargetClass();
    protected abstract String getTypeKey();
    protected abstract PageLayout createPlaceholder(Page node);

    /**
     * getTypeKey runs here, before subclass instance fields are initialised, so an override must
     * not depend on them. Both subclasses return a static constant of another class.
     */
    protected AbstractPlaceholderAction(String smallIconResource) {
        super(null, smallIconResource);
        setName(getTypeKey());
        setShortDescription(buildDescription(null));
    }

    public void actionPerformed(ActionEvent actionevent) {
        int flag = controlFlag;
        logExecution();
        Page view = getCurrentSettings();
        if (view == null) return;
        boolean inPlace = false;
        boolean inNewSlide = false;
        boolean inCopy = false;
        // The first PageLayout child of the current page. Only when one exists is the user asked
        // how to proceed; otherwise all three mode flags stay false and a placeholder is simply
        // added to the current page.
        PageLayout layout = findPlaceholder();
        selection: {
            if (layout != null) {
                ImportOptionsDialog dialog = new ImportOptionsDialog(this,
                    BaseApplication.getInstance().getFrame(), layout);
                boolean ok = dialog.showModal();
                dialog.dispose();
                // Cancelling refreshes the enabled state and leaves the document untouched.
                if (!ok) {
                    updateState();
                    return;
                }
                int choice = dialog.selectedMode();
                if (choice == CHOICE_NONE) {
                    inPlace = true;
                    if (flag == 0) break selection;
                }
                if (choice == CHOICE_REPLACE) {
                    inNewSlide = true;
                    if (flag == 0) break selection;
                }
                // Any choice other than the three constants ends the action without an edit.
                if (choice != CHOICE_KEEP)
                    return;
                inCopy = true;
                if (flag != 0) return;
            }
        }
        // An in-place edit whose existing layout already has the target class needs no new
        // placeholder. In every other case shouldInsertNew may veto the insertion.
        if (!(inPlace && getTargetClass().isInstance(layout)) &&
                !shouldInsertNew()) {
            updateState();
            return;
        }
        beginEdit();
        ItemGroup parent = getActiveSession();
        // A new page goes directly after the current one: a current page at child 2 gives index 3.
        int index = parent.indexOfChild(view) + 1;
        if (inNewSlide || inCopy) {
            // REPLACE builds a blank page styled from the parent's host panel and inserts it at
            // index. The placeholder then goes on that page instead of the original.
            if (inNewSlide) {
                view = new Page();
                view.initFromContext((com.lorrodor.shasta.document.DocumentItem) parent.getHostPanel());
                view.loadStyle();
                parent.insertChild(view, index);
                if (flag != 0) {
                    ToolAction.instance.actionPerformed(actionevent);
                    view = getCurrentSettings();
                    view.removeChild(view.findChild(PageLayout.class));
                }
            } else {
                // KEEP runs ToolAction first and then works on whichever page is current
                // afterwards. It removes that page's first PageLayout so the new one does not sit
                // beside it.
                ToolAction.instance.actionPerformed(actionevent);
                view = getCurrentSettings();
                view.removeChild(view.findChild(PageLayout.class));
            }
        }
        if (inPlace) {
            // The old layout leaves the page before any replacement is created.
            view.removeChild(layout);
        }
        if (!inPlace || !getTargetClass().isInstance(layout)) {
            layout = createPlaceholder(view);
            // A subclass may decline by returning null, which ends the action after refreshing the
            // enabled state.
            if (layout == null) {
                updateState();
                return;
            }
            layout.centerInParent();
        }
        // In-place edits leave the page's other content as it is.
        if (!inPlace)
            resetSlideContent(view, layout);
        // A new page changes the parent's child list, so the parent is notified; otherwise only
        // the edited page is.
        if (inNewSlide) {
            DocumentManager.getInstance().notifyUpdated(parent);
            if (flag != 0)
                DocumentManager.getInstance().notifyUpdated(view);
        } else {
            DocumentManager.getInstance().notifyUpdated(view);
        }
        SelectionManager.getInstance().select(this, view);
        endEdit();
    }

    /**
     * Scans the page's children and stops at the first ConnectorTool, SlideGroup holding more than
     * one child, or SwfItem whose behaviour is not a BasicTool. If none is found, each
     * ImageViewlet, TextViewlet, ShapeNode, IconTextItem and SwfItem loses its rules and gets
     * start offset 0 and a new BasicTool. The page's span is then set to its behaviour offset
     * start. The page is laid out again in both cases.
     */
    protected void resetSlideContent(Page abstractslide, PageLayout abstractwrapper) {
        int flag = controlFlag;
        boolean b = true;
        Iterator iterator = abstractslide.getChildren().iterator();
        boolean b2;
        while (true) {
            scan: {
                if (iterator.hasNext()) {
                    Node viewNode = (Node) iterator.next();
                    b2 =
                        viewNode instanceof ConnectorTool;
                    if (flag != 0) break;
                    if (b2) {
                        b = false;
                        if (flag == 0) break scan;
                    }
                    group: {
                        // A SlideGroup with one child or none passes, and the group break skips
                        // the SwfItem test for it.
                        if (viewNode instanceof SlideGroup) {
                            if (((SlideGroup) viewNode).getChildCount() > 1) {
                                b = false;
                                if (flag == 0) break scan;
                            }
                            if (flag == 0) break group;
                        }
                        if ((viewNode instanceof SwfItem)
                                && !(((SwfItem) viewNode).getBehavior() instanceof BasicTool)) {
                            b = false;
                            if (flag == 0) break scan;
                        }
                    }
                    if (flag == 0) continue;
                }
            }
            // Reached both on the first disqualifying child and when the iterator runs out, so b2
            // carries the scan's verdict.
            b2 = b;
            break;
        }
        if (b2) {
            // reset
            Iterator iterator2 = abstractslide.getChildren().iterator();
            int margin;
            while (true) {
                if (iterator2.hasNext()) {
                    Node viewNode2 = (Node) iterator2.next();
                    // margin first serves as the ImageViewlet test and is overwritten with the
                    // page's behaviour offset once the loop ends.
                    margin = viewNode2 instanceof ImageViewlet ? 1 : 0;
                    if (flag != 0) break;
                    if (margin != 0 || viewNode2 instanceof TextViewlet || viewNode2 instanceof ShapeNode || viewNode2 instanceof IconTextItem ||
                            (viewNode2 instanceof SwfItem)) {
                        RuleManager.getInstance().clearRules(viewNode2);
                        viewNode2.setStartOffset(0);
                        viewNode2.setBehavior(new BasicTool());
                    }
                    if (flag == 0) continue;
                }
                margin = abstractslide.getBehaviorOffsetStart();
                break;
            }
            abstractslide.setSpan(margin);
        }
        abstractslide.layoutTree();
    }

    /**
     * Hook that lets a subclass refuse a new placeholder. Returning true here means insertion
     * always proceeds.
     */
    protected boolean shouldInsertNew() {
        return true;
    }

    @Override
    public boolean isApplicable() {
        // Needs both an editable state and a current page, the same page that actionPerformed
        // works on.
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    /**
     * Formats descriptionFormat with the type key. When an accelerator is set, it appends
     * separator plus the keystroke text, so the tooltip shows the shortcut.
     */
    protected String buildDescription(PageLayout placeholder) {
        String description = QResourceManager.getInstance().getFormattedString(
            descriptionFormat, getTypeKey());
        if (getAccelerator() != null) {
            return description + separator + CaptureDialog.keyStrokeText(getAccelerator());
        } else
            return description;
    }

    /**
     * Returns the first PageLayout child of the current page, or null when there is no page or no
     * such child.
     */
    protected PageLayout findPlaceholder() {
        Page slide = getCurrentSettings();
        if (slide != null) {
            PageLayout ph = (PageLayout)
                slide.findChild(PageLayout.class);
            if (ph != null)
                return ph;
        }
        return null;
    }

    /**
     * Package-level access to the two texts resolved in the static initialiser.
     */
    static String getLabelText() {
        return labelText4;
    }

    static String getHintText() {
        return hintText;
    }

    /**
     * A one-character input gets an extra XOR with a fixed character before decodeString applies
     * its own key. Longer inputs pass through unchanged.
     */
    private static char[] stringToChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= '$';
        }
        return ac;
    }

    /**
     * XORs each character in place with one of five key values picked by index modulo 5, then
     * interns the result. The array passed in is altered.
     */
    private static String decodeString(char[] chars) {
        char[] tmpArray = chars;
        int i = 0;
        for (int j = tmpArray.length; j > i; ++i) {
            tmpArray[i] ^= i % 5 == 0 ? '\\' :
                           i % 5 == 1 ? '|' :
                           i % 5 == 2 ? 28 :
                           i % 5 == 3 ? 'Q' :
                           '$';
        }
        return new String(tmpArray).intern();
    }
}
