package com.lorrodor.shasta.audio;

import java.util.EventListener;

public interface DataListener extends EventListener {

	void onData(ConversionEvent2 conversionEvent);
}
