package com.lorrodor.shasta.quota;

import java.util.EventListener;

public interface StatusListener extends EventListener {
    public void onStatus(ItemChangeEvent event);
}
