package com.lorrodor.shasta.audio;

class PlayerStateMap {
	static final int[] ordinalMap = new int[TransportState.values().length];

	static {
		try {
			ordinalMap[TransportState.STARTED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[TransportState.PAUSED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
