/*
 * Background job that optionally arranges one or both of two page trees and then moves every
 * element of the left tree into the right tree. The constructor sets a determinate progress range
 * from the child counts of the trees to be arranged, or switches to indeterminate when that total
 * is zero. run arranges the flagged trees through PageLayoutAction and inserts the left tree's
 * children into the right tree, either just after the root view's preceding connector or at the
 * end. It finishes by calling cancel.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.actions.arrange.PageLayoutAction;
import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewElement;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

class MergeTask extends Job implements Runnable
{
    private BasePage rightTree;
    private BasePage leftTree;
    private Dimension size;
    private DisplayMode rightTarget;
    private DisplayMode leftTarget;
    private boolean mergeLeft;
    private boolean mergeRight;
    final ResizeAction outer;

    public MergeTask(ResizeAction outer, BasePage rightTree, BasePage leftTree, Dimension size, DisplayMode rightTarget, DisplayMode leftTarget, boolean mergeRight, boolean mergeLeft)
    {
        // The job's name comes from the string unmasked in the static block below.
        super(strings);
        this.outer = outer;
        this.rightTree = rightTree;
        this.leftTree = leftTree;
        this.size = size;
        this.rightTarget = rightTarget;
        this.leftTarget = leftTarget;
        this.mergeRight = mergeRight;
        this.mergeLeft = mergeLeft;
        // Example: mergeRight with 3 children and mergeLeft with 2 gives a range of 0 to 5; with
        // neither flag set, progress is indeterminate.
        int imageCount = 0;
        if (this.mergeRight)
        {
            imageCount += this.rightTree.getElements().getChildCount();
        }
        if (this.mergeLeft)
        {
            imageCount += this.leftTree.getElements().getChildCount();
        }
        setMessage(ResizeAction.getTitle());
        setEnabled(false);
        if (imageCount > 0)
        {
            setRange(0, imageCount);
            setCount(0);
        } else
        {
            setIndeterminate(true);
        }
    }

    @Override
    public void start2()
    {
        Thread thread = new Thread(this, getName2());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start2();
    }

    public void run()
    {
        // Both sheet sizes are captured from zoom and offset before any arrangement runs, so when
        // only one tree is arranged it is sized to the other tree's earlier values.
        Dimension leftSheet = new Dimension(leftTree.getZoom(), leftTree.getOffset());
        Dimension rightSheet = new Dimension(rightTree.getZoom(), rightTree.getOffset());
        // With both flags set, both trees get the requested size; the last argument is false for
        // the left tree and true for the right.
        if (mergeLeft && mergeRight)
        {
            PageLayoutAction.instance.arrangePage(this, leftTree, size, leftTarget, false);
            PageLayoutAction.instance.arrangePage(this, rightTree, size, rightTarget, true);
        } else if (mergeLeft)
        {
            PageLayoutAction.instance.arrangePage(this, leftTree, rightSheet, leftTarget, false);
        } else if (mergeRight)
        {
            PageLayoutAction.instance.arrangePage(this, rightTree, leftSheet, rightTarget, true);
        }
        setMessage(ResizeAction.getTitle());
        GroupItem sourceCollection = leftTree.getElements();
        GroupItem targetCollection = rightTree.getElements();
        int insertionIndex = -1;
        PageView rootView = ViewUtils.getRootView();
        if (rootView == null)
        {
            insertionIndex = targetCollection.getChildCount();
        } else
        {
            // The index found is incremented so that insertion lands just after it; for example, a
            // result of 4 gives position 5.
            insertionIndex = targetCollection.findPreviousConnector((ViewElement) rootView);
            insertionIndex++;
        }
        // The source children are gathered into a list before addItemsAt, so the loop has finished
        // reading the source group before the right tree changes.
        List<PageView> children = new LinkedList<>();
        for (int i = 0; i < sourceCollection.getChildCount(); i++)
        {
            children.add((PageView) sourceCollection.getChildAt(i));
        }
        rightTree.addItemsAt(children, insertionIndex);
        // cancel ends the job once the items are inserted.
        cancel();
    }

    private static final String strings;

    // The task name is stored masked and unmasked when the class loads
    static
    {
        // Applies the same position-modulo-5 XOR as the unmask helpers elsewhere, inlined here
        // with this class's own keys.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
    }
}
