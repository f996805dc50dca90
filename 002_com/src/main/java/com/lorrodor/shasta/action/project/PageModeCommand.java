package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ToolKind;

class PageModeCommand extends Command
{
    private ItemGroup page;
    private ToolKind mode;

    public PageModeCommand(ItemGroup group, ToolKind kind)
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
