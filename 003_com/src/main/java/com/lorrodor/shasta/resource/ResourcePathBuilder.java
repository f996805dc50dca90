/*
 * Builds a resource lookup path by joining fixed fragments from its table with the resolved
 * locale, the application's suffix and the caller's key. The locale part comes from
 * LocaleManager's resolvedLocale, fixed when that manager was created.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;

public class ResourcePathBuilder {
	
	protected String applicationClassName;

	public ResourcePathBuilder(String applicationClassName) {
		this.applicationClassName = applicationClassName;
	}
	
	public String buildPath(String key) {
		// Parts join in the order strings[0], strings[2], locale text such as fr, strings[3],
		// suffix, strings[1], key; swapping indices changes the path.
		String path = strings[0] + strings[2] + LocaleManager.getInstance().getResolvedLocale().toString() + strings[3] + Application.getInstance().getSuffix() + strings[1] + key;
		// When QResourceManager.stopOnFirst is set, each call flips the shared static Node.flag,
		// so two calls restore it.
		if (QResourceManager.stopOnFirst) {
            Node.flag = !Node.flag;
        }
		return path;
	}
	
	private static final String[] strings = new String[] {
		decodeString(""), decodeString(""), decodeString(""), decodeString("")
	};
	
	// XOR-decodes an obfuscated string constant with a five-value repeating key.
	private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; length > i; i++) {
        	int key;
        	switch (i % 5) {
        		case 0:
        			key = 80;
        			break;
        		case 1:
        			key = 58;
        			break;
        		case 2:
        			key = 101;
        			break;
        		case 3:
        			key = 119;
        			break;
        		default:
        			key = 106;
        			break;
        	}
        	charArray[i] ^= key;
        }
        return (new String(charArray)).intern();
    }
    
    private static String decodeString(String str) {
    	return decode(str.toCharArray());
    }

}
