package com.lorrodor.shasta.loader;

import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;

class LoadCallback implements DocumentListener2 {

    private Document2 request;

    private SettingItem options;

    final LoadController owner;
    private static final String debugMessage;

    static {
        String s = decode("");
        debugMessage = s;
    }

    public LoadCallback(LoadController owner,
                        Document2 request,
                        SettingItem options) {
        super();
        this.owner = owner;
        this.request = request;
        this.options = options;
    }


    @Override
    public void onSuccess(DocumentItem documentNode) {
        LoadController.getInstance().loadWithOptions(request, options);
    }


    @Override
    public void onFailure(DocumentItem documentNode) {
        LoadController.getLogger().debug(debugMessage);
        owner.dispatchEvent(new StateEvent(this, request, options, 4));
    }


	/**
	 * Simple XOR decode routine.
	 */
	private static String decode(String code) {
		char[] ca = stringToChars(code);
		char[] keys = new char[] { 19,64,45,75,123 }; // random-ish key pattern
		char[] buffer = ca;
		StringBuffer out = new StringBuffer(buffer.length);

		for (int i = 0, e = buffer.length; i < e; i++) {
			out.append(((char)(buffer[i] ^ keys[i % keys.length])));
		}

		return out.toString().intern();
	}

	private static char[] stringToChars(String source) {

		char[] out = source.toCharArray();
		return out;

	} 
}
