/*
 * Holds name tables built by sv when the class initializes, plus a fixed ascending list of
 * integers. matchesKnown checks a name in up to three stages. A case-insensitive equality with any
 * primaryNames entry accepts it on every platform. On Windows only, the name must then equal a
 * secondaryNames entry or contain a fallbackNames entry, or it is rejected. Elsewhere it is
 * accepted.
 */
package com.lorrodor.shasta.util;

public class PlatformNames {

	/**
	 * Static fields initialize in source order, so nameA through nameI must stay above
	 * fallbackNames, which copies them; moved below, those slots would be null.
	 */
	public static final String   nameA    =sv(toXorChars(""));
	public static final String   nameB    =sv(toXorChars(""));
	public static final String   nameC    =sv(toXorChars(""));
	public static final String   nameD    =sv(toXorChars(""));
	public static final String   nameE    =sv(toXorChars(""));
	public static final String   nameF    =sv(toXorChars(""));
	public static final String   nameG    =sv(toXorChars(""));
	public static final String   nameH    =sv(toXorChars(""));
	public static final String   nameI    =sv(toXorChars(""));
	
	public static final String[]   primaryNames={
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars(""))
	};
	
	public static final String[]   secondaryNames={
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars(""))
	};

	/**
	 * These entries are matched as case-insensitive substrings, not whole names.
	 */
	public static final String[]   fallbackNames={
		sv(toXorChars("")),
		sv(toXorChars("")),
		sv(toXorChars("")),
		nameA,
		nameB,
		nameC,
		nameD,
		nameE,
		nameF,
		nameG,
		nameH,
		nameI
	};

	public static final Integer[]  sampleSteps={
		new Integer(8), 
		new Integer(9), 
		new Integer(10), 
		new Integer(11), 
		new Integer(12), 
		new Integer(14), 
		new Integer(16), 
		new Integer(18), 
		new Integer(20), 
		new Integer(22), 
		new Integer(24), 
		new Integer(26), 
		new Integer(28), 
		new Integer(36), 
		new Integer(48), 
		new Integer(72)
	};

	/**
	 * Checks a font name against the known names.
	 * 
	 * @param fontName Name of the font to check
	 * @param matchAllowed If true, the name is accepted without any check
	 * @return false only when the platform check applies and neither a secondary
	 * name matches nor a fallback fragment is contained in the name
	 */
	public static boolean matchesKnown(String fontName,boolean matchAllowed){
		// This shortcut skips every lookup, so fontName may even be null here; past this point, a
		// null name throws.
		if(matchAllowed)return true;
		boolean checkForFallbacks=true;
		boolean initialHit=false;
		for(int i=0;i<primaryNames.length;i++){
			initialHit=fontName.equalsIgnoreCase(primaryNames[i]);
			if(AppLogs.stopRequested!=0)break;
			if(initialHit)return true;
		}
		// Overwrites the initial true; only Windows goes on to the stricter checks.
		checkForFallbacks=QSystemUtilities.isWindows();
		if(checkForFallbacks){
			initialHit=false;
			for(int i=0;i<secondaryNames.length;i++){
				initialHit=fontName.equalsIgnoreCase(secondaryNames[i]);
				// A stop request ends the secondary loop early, but the fallback loop still runs.
				if(AppLogs.stopRequested!=0)break;
				if(initialHit)return true;
			}
			for(int i=0;i<fallbackNames.length;i++){
				// Both sides are lowercased, so a name such as "Foo Bold" passes when "foo" is
				// listed.
				if(fontName.toLowerCase().indexOf(fallbackNames[i].toLowerCase())>=0)return true;
				if(AppLogs.stopRequested!=0)break;
			}
			return false;
		}
		// Outside Windows, every name that missed the primary list is accepted.
		return true;
	}

	/**
	 * XORs each char in place with one of five fixed keys chosen by index mod 5, then returns the
	 * interned string.
	 */
	private static String sv(char[] chars){
		for(int i=0,len=chars.length;len>i;i++){
			switch((i%5)){
				case 0  :chars[i]=(char)(chars[i]^0x5B);break;
				case 1  :chars[i]=(char)(chars[i]^0x2D);break;
				case 2  :chars[i]=(char)(chars[i]^0x77);break;
				case 3  :chars[i]=(char)(chars[i]^0x48);break;
				default :chars[i]=(char)(chars[i]^0x1F);break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character input gets an extra XOR before sv applies its own.
	 */
	private static char[] toXorChars(String query) {
		char[] retval=query.toCharArray();
		if(retval.length== 1)retval[0]=(char)(retval[0]^0x1F);
		return retval;
	}
	
}
