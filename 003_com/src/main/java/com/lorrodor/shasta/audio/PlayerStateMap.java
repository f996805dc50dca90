/*
 * Maps QSoundDeviceState ordinals to case numbers: STARTED to 1, PAUSED to 2, every other state to
 * 0.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundDeviceState;

class PlayerStateMap {
	static final int[] ordinalMap = new int[QSoundDeviceState.values().length];

	static {
		// A state constant missing at run time raises NoSuchFieldError, which is swallowed so the
		// class still loads with that entry left at 0.
		try {
			ordinalMap[QSoundDeviceState.STARTED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[QSoundDeviceState.PAUSED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
