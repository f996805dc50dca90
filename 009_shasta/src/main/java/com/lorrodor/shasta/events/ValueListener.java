package com.lorrodor.shasta.events;

import java.util.EventListener;

/*

 Event listener interface

*/

public interface ValueListener extends EventListener {

    //----------------------------------------
    public abstract void valueChanged(ValueEvent event);
}
