/*
 * Sets a slide group's layout mode to a stored value. LayoutTask records one with the mode before
 * a change and one with the mode after it.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.diagram.DisplayMode;

class PageModeCommand extends Command
{
    private SlideGroup page;
    private DisplayMode mode;

    public PageModeCommand(SlideGroup group, DisplayMode kind)
    {
        super();
        page = group;
        mode = kind;
    }
    
    @Override
    public void execute()
    {
        page.setLayout2(mode);
    }
}
