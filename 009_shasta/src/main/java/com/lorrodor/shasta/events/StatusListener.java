package com.lorrodor.shasta.events;

import java.util.EventListener;

/*

 Event listener interface

*/

public interface StatusListener extends EventListener {

    //----------------------------------------
    public abstract void statusChanged(StatusEvent event);
}
