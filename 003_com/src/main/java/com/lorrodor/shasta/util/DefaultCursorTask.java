/*
 * Timer task that, when it fires, sets the owner's component cursor to SchemeManager.cursor.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

final class DefaultCursorTask extends TimerTask {

final DefaultCursorOwner owner;

DefaultCursorTask(DefaultCursorOwner cursorOwner){
owner = cursorOwner;
}

public void run() {
owner.component.setCursor(SchemeManager.cursor);
}
}
