/*
 * Background task that arranges a list of pages and/or the template items of a Document2, then
 * inserts the pages into that document. The constructor sizes the progress range from the work
 * each enabled part will do, and start2 runs the work on a minimum-priority thread. run arranges
 * through the shared PageLayoutAction, finds an insertion index next to the current root view,
 * inserts the pages and stops. Both the constructor and run read LoggerFactory.stopFlag, and run
 * may invert it afterwards depending on BaseAction.invocationCount.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions.arrange.PageLayoutAction;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.util.List;

class ImageRenderTask extends Task implements Runnable
{
    /**
     * Render targets.
     */
    private List<Page> items;
    private Document2 source;
    private Dimension sourceSize;
    /**
     * targetSize reaches the layout calls only when both renderSelection and renderTemplate are
     * set.
     */
    private Dimension targetSize;

    /**
     * Arrangement styles.
     */
    private DisplayMode headerStyle;
    private DisplayMode borderStyle;

    private boolean renderTemplate;
    private boolean renderSelection;

    /**
     * The import action that created this task.
     */
    final ImportAction owner;

    /**
     * A localized message above rendering progress bar.
     */
    private static final String title;

    static
    {
        String s;
        
        s = "";

        char[] chars = s.toCharArray();
        int L1 = chars.length;
        // This uses the same five-key positional XOR as the other titles. For example, index 4
        // falls to the default key 0x33.
        for(int i = 0; i < L1; i++)
        {
            switch(i%5)
            {
                case 0: chars[i] = (char)(chars[i] ^ 0x4C); break;
                case 1: chars[i] = (char)(chars[i] ^ 0x1A); break;
                case 2: chars[i] = (char)(chars[i] ^ 0x59); break;
                case 3: chars[i] = (char)(chars[i] ^ 0x7D); break;
                default: chars[i] = (char)(chars[i] ^ 0x33); break;
            }
        }
        
        String s1 = new String(chars).intern();
        title = s1;
    }
 
    public ImageRenderTask(ImportAction owner,
                           Document2 source,
                           List items,
                           Dimension sourceSize,
                           Dimension targetSize,
                           DisplayMode borderStyle,
                           DisplayMode headerStyle,
                           boolean renderTemplate,
                           boolean renderSelection)
    {
        super(title);

        boolean enabled = (LoggerFactory.stopFlag != 0);

        this.owner = owner;
        this.source = source;
        this.items = items;
        this.sourceSize = sourceSize;
        this.targetSize = targetSize;
        this.borderStyle = borderStyle;
        this.headerStyle = headerStyle;

        this.renderTemplate = renderTemplate;
        this.renderSelection = renderSelection;

        ItemGroup sourceGroup;
        int n = 0;

        // Progress counts one unit per template child and one per page. For example, 3 template
        // children plus 4 pages give a range of 0 to 7.
        if(renderTemplate)
        {
            sourceGroup = this.source.getItems3();
            n += sourceGroup.getChildCount();
        }

        if(renderSelection)
        {
            n += this.items.size();
        }

        setMessage(ImportAction.getTitle());

        setEnabled(false);
        
        // When n is 0 the range is left unchanged. When n is positive and the stop flag is zero,
        // the constructor returns here, before invocationCount is raised and before the task is
        // made indeterminate.
        if(n > 0)
        {
            setRange(0, n);
            setProgress(0);
            if(!enabled)
            {
                return;
            }
            BaseAction.invocationCount++;
        }

        setIndeterminate(true);
    }



    /**
     * Start the rendering process.
     */
    @Override
    public void start2()
    {
        // run executes on its own minimum-priority thread, which is started before the base
        // class's start2 is called.
        Thread renderThread = new Thread(this, getName());
        renderThread.setPriority(Thread.MIN_PRIORITY);
        renderThread.start();
        super.start2();
    }

    /**
     * Arranges the selection and/or the page template, then inserts the items into the page.
     */
    public void run()
    {
        boolean enabled = (LoggerFactory.stopFlag != 0);

        final Dimension originalSizeRatio =
                new Dimension(sourceSize.width, sourceSize.height);
        // These values are built from the source bounds' start and end positions and serve as the
        // target size when only the selection is arranged.
        final Dimension targetSizeRatio =
                new Dimension(source.getBounds().getStartPosition(), source.getBounds().getEndPosition());

        arrange:
        {
            // With both flags set, the pages and the template are first arranged against
            // targetSize. If the stop flag is zero the labeled block is then left; otherwise the
            // single-part branches below also run.
            if(renderSelection && renderTemplate)
            {
                PageLayoutAction.instance.arrangeItems(this, items, sourceSize,
                                                       targetSize, headerStyle);
                PageLayoutAction.instance.arrangePage(this, source, targetSize,
                                                      borderStyle, true);
                if(!enabled) break arrange;
            }

            if(renderSelection)
            {
                PageLayoutAction.instance.arrangeItems(this, items, sourceSize,
                                                       targetSizeRatio, headerStyle);
                if(!enabled) break arrange;
            }

            if(renderTemplate)
            {
                PageLayoutAction.instance.arrangePage(this, source, originalSizeRatio,
                                                      borderStyle, true);
            }
        }

        setMessage(ImportAction.getTitle());

        //Before adding items, find the insertion point.
        ItemGroup targetElements = source.getItems3();
        int insertAt = -1;
        Page sourceView = ViewUtils.getRootView();
        // With a root view, the pages go right after it, so a root view at index 2 gives insertAt
        // 3. Without a root view they are appended at the end, unless the stop flag is non-zero,
        // in which case the index becomes indexOfChild(null) + 1.
        if(sourceView == null)
        {
            insertAt = targetElements.getChildCount();
            if(enabled)
            {
                insertAt = targetElements.indexOfChild((Node) sourceView) + 1;
            }
        } 
        else
        {
            insertAt = targetElements.indexOfChild((Node) sourceView);
            insertAt++;
        }

        source.insertItems(this.items, insertAt);
        stop();

        // Once any invocation has been counted, the flag value read at the start of run is
        // inverted and written back, so a run that saw 0 leaves 1, and one that saw a non-zero
        // value leaves 0.
        if(BaseAction.invocationCount != 0)
        {
            enabled = !enabled;
            LoggerFactory.stopFlag = enabled ? 1 : 0;
        }
    }
}
