/*
 * Listener interface that receives QSoundEvent conversion data through onData.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundEvent;

import java.util.EventListener;

public interface DataListener extends EventListener {

	void onData(QSoundEvent conversionEvent);
}
