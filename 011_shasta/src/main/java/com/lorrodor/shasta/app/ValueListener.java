package com.lorrodor.shasta.app;

import java.util.EventListener;

public interface ValueListener extends EventListener
{
    public void onValueChanged(ValueEvent e);
}
