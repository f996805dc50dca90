package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 *  This is the class responsible for manipulations with
 *  the skin button cache.<p>
 *
 */
public class ButtonSkinCache {

    /**
	  *  The single instance of skin cache.
	  */
	private static ButtonSkinCache instance;

    private File primaryDir;

    private File fallbackDir;
    
    private ButtonSkin defaultSkin;
    
    private LinkedList skins;
    
    private static final Logger log;
    
    /**
	  *  Gets the single instance of skin cache.
	  *
	  *  @return The instance.
	  */
	public static ButtonSkinCache getInstance() {
        return instance;
    }
    
    /**
	  *  Constructor for the ButtonSkinCache object
	  */
    private ButtonSkinCache() {
        primaryDir = new File(ResourceCache.getInstance()
			.getDataDir(), strings[1]);
        fallbackDir = new File(ResourceCache.getInstance()
			.getDefaultDataDir(), strings[1]);
		if ( !primaryDir.exists() ) {
        	primaryDir.mkdirs();
        }
		DocumentController dm = DocumentController
			.getInstance();
		dm.addFormat(DefaultSkinType.DEFAULT);
		getDefaultSkin();
    }
    
    /**
	  *  Gets default skin button object
	  *  
	  *  @return  default skin button object
	  */
	public ButtonSkin getDefaultSkin() {
		if ( defaultSkin == null ) {
			String name = strings[4] 
				+ DefaultSkinType
					.DEFAULT.getExtension2();
			File file = new File(primaryDir, name);
			if ( !file.exists() ) {
                File defFile = new File(fallbackDir, 
                    name);
		        try {
			        FileUtils.copyFile(file, defFile);
		        } catch (Exception e) {
			        log.error(strings[3]
				        + name, e);
		        }
            }
            try {
            	defaultSkin = new ButtonSkin();
			    defaultSkin.loadFile(null, file);
            } catch (Exception e) {
				log.error(strings[2], e);
		    }
		}
		return defaultSkin;
	}
	
	/**
	  *  Gets the list of all skin button objects
	  *  loaded until now
	  *  
	  *  @return the list of all skin button objects
	  */
	public LinkedList getAllSkins() {
		boolean verifiedValue = ButtonSkin.verified;
		if ( skins == null ) {
			ButtonSkin sg = getDefaultSkin();
			File df = sg.getFile();
			skins = new LinkedList();
			File[] files = primaryDir.listFiles();
			for ( File file : files ) {
				if ( verifiedValue ) {
					break;
				}
				if ( file.isFile() && DefaultSkinType
						.DEFAULT.acceptsFile(file) 
						&& !df.equals(file) ) {
					try {
			        	ButtonSkin skin = new ButtonSkin();
			        	skin.loadFile(null, file);
			        	skins.add(skin);
		        	} catch (Exception e) {
		        		log.error(strings[0]
		        			+ file.getAbsolutePath()
			        		);
			        	throw new WrappedException(e);
		        	}
				}
			}
			Collections.sort(skins, new SkinComparator());
			skins.addFirst(sg);
		}
		return skins;
	}

	/**
	  *  Method to find skin button object for
	  *  given file name
	  *
	  *  @param name name of the expected skin button.
	  *
	  *  @return skin button object for given file name If any,
	  *              or default skin button object
	  */
	public ButtonSkin findSkin(String name) {
		boolean verifiedValue = ButtonSkin.verified;
		ButtonSkin sg = null;
		if ( name != null ) {
			String n = FileUtils.removeExtension(name);
			Iterator it = getAllSkins().iterator();
			while ( it.hasNext() ) {
				sg = (ButtonSkin)it.next();
				if ( verifiedValue ) {
					return sg;
				}
				if ( FileUtils.removeExtension(
					sg.getName()).equals(n) ) {
					return sg;
				}
			}
		}
		return getDefaultSkin();
	}
	
	private static char[] decodeChars (String aString) {
		final char[] chars = aString.toCharArray();
		return (chars.length == 1) ? 
			(new char[] {(char)(chars[0] ^ 61)}) : chars;
	}
	
	private static String decodeString (char[] fullString) {
		char[] chars = fullString;
		int len$ = chars.length;
		for (int curPos = 0; len$ > curPos; curPos++) {
			char[] temp$ = chars;
			int index$ = curPos;
			switch (curPos % 5) {
			case 0:
				temp$[index$] ^= '8';
				break;
			case 1:
				temp$[index$] ^= 18;
				break;
			case 2:
				temp$[index$] ^= '>';
				break;
			case 3:
				temp$[index$] ^= 79;
				break;
			case 4:
				temp$[index$] ^= '=';
				break;
			}
		}
		String string = new String(chars).intern();
		return string;
	}
	
	private static final String[] strings;
	
	static {
		String[] tempStrings = new String[5];
		tempStrings[0] = decodeString(decodeChars(""));
		tempStrings[1] = decodeString(decodeChars(""));
		tempStrings[2] = decodeString(decodeChars(""));
		tempStrings[3] = decodeString(decodeChars(""));
		tempStrings[4] = decodeString(decodeChars(""));
		strings = tempStrings;
		log = LogConfig.getLogger(decodeString(decodeChars("")));
		instance = new ButtonSkinCache();
	}
    
}
