package com.lorrodor.shasta.events;

import java.util.EventListener;

/*

 Event listener interface

*/

public interface ModeListener extends EventListener {

    //----------------------------------------
    public abstract void modeChanged(ModeEvent event);
}
