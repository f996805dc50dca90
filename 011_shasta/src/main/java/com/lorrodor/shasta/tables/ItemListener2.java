package com.lorrodor.shasta.tables;

import java.util.EventListener;

public interface ItemListener2 extends EventListener {
    void handleEvent(Command command);
}
