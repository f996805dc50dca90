package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ToolKind;

class PageModeCommand extends Command
{
    private SlideGroup page;
    private ToolKind mode;

    public PageModeCommand(SlideGroup group, ToolKind kind)
    {
        super();
        page = group;
        mode = kind;
    }
    
    @Override
    public void execute()
    {
        page.setBehavior(mode);
    }
}
