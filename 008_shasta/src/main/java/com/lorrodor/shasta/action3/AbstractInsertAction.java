/*
 * Gives actions that put a layout item on the current page a shared flow. actionPerformed looks
 * for an existing PageLayout2 child and asks the user through ToolOptionsDialog how to proceed. It
 * then reuses the current page, adds a new page, or lets DispatchingAction run first. Next it
 * builds the item with the subclass's createItem and ends with insertItem, which may reset the
 * behaviours of the page's children before laying the page out. Subclasses supply the target
 * class, the type name used in the title and the item factory. All document changes sit between
 * beginEdit and endEdit, and listeners are notified before the page is published through
 * EventDispatcher.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action2.DispatchingAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.Iterator;

/**
 * Basic ancestor for all insert actions.
 */
abstract public class AbstractInsertAction extends BaseAction {

    /**
     * Modes come from ToolOptionsDialog.getSelectedMode. actionPerformed maps MODE_NONE to
     * removing the existing item, MODE_CREATE to adding a page after the current one, and
     * MODE_REPLACE to running DispatchingAction and clearing the layout item of the page that is
     * current afterwards; any other value ends the action.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_CREATE = 1;
    public static final int MODE_REPLACE = 2;

    /**
     * titleKey and descriptionKey hold values looked up through QResourceManager in the static
     * initializer, so the resource manager must be usable when this class loads.
     */
    private static final String titleKey;
    private static final String descriptionKey;

    private static final String labelKey;
    private static final String formatKey;
    private static final String promptKey;
    private static final String tooltipKey;
    private static final String iconKey;
    private static final String typeKey;

    /**
     * Each action copies this into a local when it starts, so a change made during an action only
     * affects the next one.
     */
    public static int testMode = AbstractInsertAction.MODE_NONE;

    /**
     * Placed between the formatted title and the accelerator description in buildTitle.
     */
    private static final String separator;


    /** Constructor calls super with the resource specific constants.
      */
    protected AbstractInsertAction(String anIconName) {
        // getTypeName runs here, before the subclass constructor body, so overrides must not rely
        // on subclass instance fields; buildTitle appends an accelerator only if one is already
        // set at this point.
        super(null, anIconName);
        setName(getTypeName());
        setShortDescription(buildTitle(null));
    }

    protected abstract Class getTargetClass();
    protected abstract String getTypeName();
    protected abstract PageLayout2 createItem(Page aPage);

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        int testMode = AbstractInsertAction.testMode;

        logExecution();
        
        // Insertion is relative to the current page.
        Page page = getCurrentSettings();
        // Without a current page there is nothing to insert relative to, so the action does
        // nothing.
        if (page == null) return;

        // Determine if there's an existing area item on the page.
        PageLayout2 existingItem = findExistingItem();

        boolean replaceItem = false;
        boolean createNew = false;
        boolean promptNew = false;

        // Each chosen mode leaves the labelled block with break choice; with no existing item all
        // three flags stay false and only allowsNewItem decides whether anything is inserted.
        choice: if(existingItem != null) {

            ToolOptionsDialog choiceDialog = new ToolOptionsDialog(this, AppConfig.getInstance().getFrame(), existingItem);
            boolean accept = choiceDialog.showModal();
            choiceDialog.dispose();

            // Cancelling the dialog refreshes the action state and leaves the document untouched.
            if(!accept) {
                updateState();
                return;
            }

            int startWith = choiceDialog.getSelectedMode();
            if(startWith == MODE_NONE) {
                replaceItem = true;
                if (testMode == 0) break choice;
            }
            if(startWith == MODE_CREATE) {
                promptNew = true;
                if (testMode == 0) break choice;
            }
            // Reaching this line means the mode was neither MODE_NONE nor MODE_CREATE; only
            // MODE_REPLACE goes on to the insertion with createNew set.
            if(startWith != MODE_REPLACE) return;
            
            createNew = true;
            if (testMode != 0) return;
        }

        // The existing item is kept only when replaceItem is set and it already has the target
        // class; otherwise allowsNewItem decides. Example: with replaceItem set and an item of
        // another class, the action still proceeds when allowsNewItem returns true, and that item
        // is removed and a new one created.
        if(replaceItem
         && getTargetClass().isInstance(existingItem)
         || allowsNewItem()) {
             beginEdit();

             // Insert relative to the current page.
             ItemGroup group = getActiveSession();
             // The index is read before any page is inserted, so a new page lands directly behind
             // the current one.
             int idx = group.indexOfChild(page) + 1;

             if (promptNew || createNew) {
                 // The new page becomes the target for the item, so the original page keeps its
                 // content.
                 if (promptNew) {
                     // Insert a new page after the current one.
                     page = new Page();
                     page.setHost(group.getHostPanel());
                     page.loadStyle();
                     group.insertChild(page, idx);

                     if (testMode != 0) {
                         DispatchingAction dispatchingAction = DispatchingAction.instance;
                         dispatchingAction.actionPerformed(aEvent);
                         page = getCurrentSettings();
                         page.removeChild(page.findChild(PageLayout2.class));
                     }
                 } else {
                     // DispatchingAction handles the event first; the page that is current
                     // afterwards is fetched again and the PageLayout2 child that findChild
                     // returns is removed before the new item is made.
                     DispatchingAction dispatchingAction = DispatchingAction.instance;
                     dispatchingAction.actionPerformed(aEvent);
                     page = getCurrentSettings();
                     page.removeChild(page.findChild(PageLayout2.class));
                 }
             }


             // The old item is removed even when it is reused below, because it is the item passed
             // to insertItem.
             if(replaceItem) page.removeChild(existingItem);

             // A new item is built unless the existing one was kept as a match; a null result from
             // createItem refreshes the state and ends the action.
             if(!replaceItem || !getTargetClass().isInstance(existingItem)) {

                 // Create the new item.
                 existingItem = createItem(page);
                 if(existingItem == null) {
                     updateState();
                     return;
                 }

                 // Only new items are centred; a kept item keeps its position.
                 existingItem.centerInParent();
             }

             insertItem(page, existingItem);

             // Listeners are told about the session when a page was added, because its child list
             // changed, and about the page otherwise.
             if (promptNew) DocumentManager.getInstance().notifyUpdated(group);
             if (promptNew && testMode != 0) DocumentManager.getInstance().notifyUpdated(page);
             if (! promptNew) DocumentManager.getInstance().notifyUpdated(page);
              
             // The affected page is published before the edit is closed.
             EventDispatcher.getInstance().setValue(this, page);
             endEdit();
      }
        else {
            // No insertion was allowed, so only the action state is refreshed.
            updateState();
        }
    }

    /** Resets the layout rules of the page's children when the page contains
      * no annotation, no multi-column sequence and no item with a
      * non-default behavior, then lays the page out again.
      */
    protected void insertItem(Page aPage, PageLayout2 aLayout) {
        int testMode = AbstractInsertAction.testMode;
        
        // ok stays true unless a child blocks the reset, and the first blocking child stops the
        // scan.
        boolean ok = true;
        boolean adjust;
        Iterator iter = aPage.getChildren().iterator();
        scan: {
            while(iter.hasNext()) {
                Node item = (Node) iter.next();
                boolean annotation = item instanceof ConnectorTool;
                if (testMode != 0) {
                    adjust = annotation;
                    break scan;
                }

                // Never adjust pages holding annotations.
                if(annotation) {
                    ok = false;
                    break;
                }

                // Never adjust sequences of multiple columns.
                if(item instanceof SlideGroup) {
                    SlideGroup sequence = (SlideGroup) item;
                    // A SlideGroup with one child does not block the reset and skips the behaviour
                    // check below; one with 2 children sets ok to false.
                    if(sequence.getChildCount() > 1) {
                        ok = false;
                        break;
                    }
                    continue;
                }

                // Never adjust non-default behaviors.
                if(item instanceof SwfItem) {
                    if(! (((SwfItem) item).getBehavior() instanceof BasicTool)) {
                        ok = false;
                        break;
                    }
                }
            }
            // An empty page has no child that could block the reset, so adjust is true and its
            // span is still set.
            adjust = ok;
        }

        // Reset the children that take part in the page layout.
        if(adjust) {
            int spacing;
            Iterator childIter = aPage.getChildren().iterator();
            reset: {
                while(childIter.hasNext()) {
                    Node child = (Node) childIter.next();

                    boolean addBehavior = child instanceof ImageViewlet;
                    if (testMode != 0) {
                        spacing = addBehavior ? 1 : 0;
                        break reset;
                    }

                    // Only these five kinds are reset: rules cleared, start offset set to 0 and a
                    // fresh BasicTool behaviour. After that, a later scan no longer blocks on a
                    // reset SwfItem.
                    if (addBehavior || (child instanceof TextViewlet) || (child instanceof PortedShape)
                            || (child instanceof LabelButton) || (child instanceof SwfItem)) {
                        RuleManager.getInstance().clearRules(child);
                        child.setStartOffset(0);
                        child.setBehavior(new BasicTool());
                    }
                }
                // The span is read only after every child has been reset.
                spacing = aPage.getBehaviorOffsetStart();
            }
            aPage.setSpan(spacing);
        }

        // Layout runs whether or not the children were reset.
        aPage.layoutTree();
    }

    /**
     * Returning true lets actionPerformed add a new item whenever no matching item is kept;
     * subclasses may override this to refuse.
     */
    protected boolean allowsNewItem() {
        return true;
    }

    @Override
    public boolean isApplicable() {
        // Requires editing to be enabled and a current page, matching the early return in
        // actionPerformed.
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    protected String buildTitle(PageLayout2 aItem) {
        // The type name is substituted into the format resource.
        String title = QResourceManager.getInstance().getFormattedString(formatKey, getTypeName());

        // Append the accelerator key, if any.
        if(getAccelerator() != null) return title + separator + StringUtils2.describeKeyStroke(getAccelerator());
        return title;
    }

    /** Returns the layout item of the current page, or null if there is none.
      */
    protected PageLayout2 findExistingItem() {
      // Returns null both when there is no current page and when the page has no PageLayout2
      // child, so callers handle both cases the same way.
      Page page = getCurrentSettings();
      if(page != null) {

          PageLayout2 item = (PageLayout2) page.findChild(PageLayout2.class);
          if(item != null) return item;
      }

      return null;
    }


    /**
     * Package-private, so classes in this package can read the values resolved at class load.
     */
    static String getTitleKey() {
        return titleKey;
    }
    static String getDescriptionKey() {
        return descriptionKey;
    }


    /** Decodes the scrambled string constants.
      */
    static {
        // The separator and the keys are assigned here, before any instance reads them.
        separator = unscrambleToString(toScrambledChars(""));
        tooltipKey = unscrambleToString(toScrambledChars(""));
        labelKey = unscrambleToString(toScrambledChars(""));
        typeKey = unscrambleToString(toScrambledChars(""));
        formatKey = unscrambleToString(toScrambledChars(""));
        iconKey = unscrambleToString(toScrambledChars(""));
        promptKey = unscrambleToString(toScrambledChars(""));
        titleKey = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
        descriptionKey = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    }
    /**
     * Compile-time constants, so the static initializer above can use them even though they are
     * declared after it.
     */
    private static final int X0 = 0x6c;
    private static final int X1 = 0x4d;
    private static final int X2 = 0x33;
    private static final int X3 = 0x79;
    private static final int X4 = 0x5;
    /** Converts <tt>aInput</tt> into a character array; the first
      * character of an input shorter than two characters is masked.
      */
    private static char[] toScrambledChars(String aInput) {
        char[] output = aInput.toCharArray();
        // Only a one-character input is masked, with X4; unscrambleToString then XORs index 0 with
        // X0, so that character ends up XORed with both keys. Longer inputs pass through
        // unchanged.
        if(output.length == 1) output[0] = (char) (output[0] ^ X4);
        return output;
    }
    /** Applies the cyclic XOR key to the characters and interns the result.
      */
    private static String unscrambleToString(char[] aInput) {
        for(int i = 0; i < aInput.length; i++) {
            // The key depends on the position modulo 5: index 0 uses X0, index 6 uses X1, index 9
            // uses X4. The array is changed in place, and applying the same keys again restores
            // it.
            switch(i % 5) {
            case 0: aInput[i] = (char) (aInput[i] ^ X0); break;
            case 1: aInput[i] = (char) (aInput[i] ^ X1); break;
            case 2: aInput[i] = (char) (aInput[i] ^ X2); break;
            case 3: aInput[i] = (char) (aInput[i] ^ X3); break;
            default: aInput[i] = (char) (aInput[i] ^ X4); break;
            }
        }
        // intern returns the canonical instance, so equal results share one String object.
        return new String(aInput).intern();
    }    
}
