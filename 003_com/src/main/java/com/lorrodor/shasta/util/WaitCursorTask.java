/*
 * Timer task that, when it fires, sets the owner's component cursor to SchemeManager.cursor.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

final class  WaitCursorTask extends TimerTask {

final WaitCursorOwner owner;

WaitCursorTask(WaitCursorOwner cursorOwner){
owner = cursorOwner;
}

public void run() {
owner.component.setCursor(SchemeManager.cursor);
}
}
