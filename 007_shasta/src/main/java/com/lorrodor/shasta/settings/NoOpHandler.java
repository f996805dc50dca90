package com.lorrodor.shasta.settings;

//----------------------------------------------------------------------------
final class NoOpHandler extends AbstractPagePanel {

    private static final long serialVersionUID = 2569736205129817531L;

    //------------------------------------------------------------------------

    @Override
    public void bindItem(Setting anItem) {}

    //------------------------------------------------------------------------

    @Override
    public void unbindItem(Setting anItem) {}
}
