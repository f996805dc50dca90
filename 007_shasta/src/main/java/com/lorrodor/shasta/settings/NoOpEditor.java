package com.lorrodor.shasta.settings;

//----------------------------------------------------------------------------
final class NoOpEditor extends AbstractPagePanel {

    private static final long serialVersionUID = 7739705751126714401L;

    //------------------------------------------------------------------------

    @Override
    public void bindItem(Setting anItem) {}

    //------------------------------------------------------------------------

    @Override
    public void unbindItem(Setting anItem) {}
}
