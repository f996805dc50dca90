package com.lorrodor.shasta.events;

import java.util.EventListener;

/*

 Listener interface

*/

public interface PointListener extends EventListener {

    //----------------------------------------
    public abstract void pointChanged(PointEvent event);
}
