/*
 * Builds URL strings by joining fixed pieces, decoded once when the class loads, with the locale
 * string from LocaleManager, the application suffix and a caller-supplied extension. LinkHandler
 * passes link extensions through a builder like this before opening them.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.Application;

/**
 * A default resource builder for a url built from the matched locale, the
 * application suffix and the given extension.
 */
public class ResourceUrlBuilder {

	protected String base;

	private static final String[] _strings;
    
	static {
        _strings = new String[4];
        _strings[0] = decode(((String)("")).toCharArray());
        _strings[1] = decode(((String)("")).toCharArray());
        _strings[2] = decode(((String)("")).toCharArray());
        _strings[3] = decode(((String)("")).toCharArray());
    }
    
	public ResourceUrlBuilder(String base) {
		this.base = base;
	}

	/**
	 * The seven pieces are joined in a fixed order: _strings[1], _strings[0], locale, _strings[2],
	 * suffix, _strings[3], extension. LinkHandler.buildUrl filters out a null extension before
	 * calling this.
	 */
	public String build(String extension) {
        StringBuffer url = new StringBuffer();
        url.append(_strings[1]);
        url.append(_strings[0]);
        url.append(LocaleManager.getInstance().getResolvedLocale().toString());
        url.append(_strings[2]);
        url.append(Application.getInstance().getSuffix());
        url.append(_strings[3]);
        url.append(extension);
		return url.toString();
	}

    /**
     * Each char is XORed with a key picked by its index mod 5, so index 7 uses the key for 7 % 5 =
     * 2. The result is interned.
     */
    private static String decode(char[] d) {
        int l = d.length;
        for(int i=0;l>i;i++) {
            d[i] = (char)(d[i] ^ 
                    ((i%5 == 0) ? 17 : ((i%5 == 1) ? 54 : ((i%5 == 2) ? 26
                            : ((i%5 == 3) ? 42 : 99)))));
        }
        return (new String(d)).intern();
    }
}
