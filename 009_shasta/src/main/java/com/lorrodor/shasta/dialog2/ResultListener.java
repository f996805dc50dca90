package com.lorrodor.shasta.dialog2;

class ResultListener implements ChangeListener2
{

    public void onEvent(DialogEvent event)
    {
        int ch = event.getType();
        // any type other than 1 ends the listening; type 3 also hands on the result
        if(ch != 1)
        {
            owner.removeListener(ResultListener.this);
            if(ch == 3)
                Downloader.getInstance().notifyListeners(event.getResult());
        }
    }

    private ResultListener(Flags owner)
    {
        this.owner = owner;
    }

    ResultListener(Flags owner, AccessMarker marker)
    {
        this(owner);
    }

    final Flags owner;
}
