/*
 * Keeps one shared, lazily filled set of button skins stored in a subfolder of the asset
 * directories. Creating the singleton makes the user folder, registers the skin type and loads the
 * current skin. getAllSkins loads every other accepted skin file once and puts the current skin
 * first, and findSkin searches that list by name without extension. Both the list and the current
 * skin are cached for the life of the process, with no guard for concurrent use.
 */
package com.lorrodor.shasta.button;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogHelper;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SkinCache {
  /**
   * STRINGS and LOG must precede INSTANCE, because the constructor and field initializers read
   * STRINGS[4] and may log. Index 0 is the copy-failure message, 1 the default skin's base name, 2
   * the load-failure message, 3 the listing-failure prefix and 4 the folder name.
   */
  private static final String[] STRINGS = new String[] {
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars(""))
    };

 private static final Logger LOG = LogHelper.getLogger(fromXorChars(toXorChars("")));
  
  private static SkinCache INSTANCE = new SkinCache();
  public static SkinCache getInstance() {
    return INSTANCE;
  }

  private ButtonSkin currentSkin;
  private LinkedList skins;
  
  /**
   * Both folders use the same subfolder name, one under the primary asset dir and one under the
   * fallback dir.
   */
  private File userCacheDir = new File(AssetManager.getInstance().getPrimaryDir(), STRINGS[4]);
  private File sharedCacheDir = new File(AssetManager.getInstance().getFallbackDir(), STRINGS[4]);

  
  private SkinCache() {
    // The user folder is created before getCurrentSkin so the default skin has a place to go.
    if (!this.userCacheDir.exists()) {
      this.userCacheDir.mkdirs();
    }
    DocumentManager.getInstance().addHandler(ButtonSkinType.INSTANCE);
    getCurrentSkin();
  }

  public ButtonSkin getCurrentSkin() {
    if (currentSkin == null) {
      String skinName = new StringBuffer().append(STRINGS[1]).append(ButtonSkinType.INSTANCE.getExtension2()).toString();
      File tempSkinFile = new File(userCacheDir, skinName);
      // When the user folder lacks the file, FileUtils.copyFile gets the user path and the shared
      // path. A failure is only logged, and loading is still tried.
      if (!tempSkinFile.exists()) {
        File defSkin = new File(sharedCacheDir, skinName);
        try {
          FileUtils.copyFile(tempSkinFile, defSkin);
        } catch (Exception e) {
          LOG.error(new StringBuffer().append(STRINGS[0]).append(skinName).toString(), (Throwable)e);
        }
      }
      try {
        // currentSkin is assigned before loadFile, so a failed load still leaves it non-null, and
        // later calls return that instance without retrying.
        currentSkin = new ButtonSkin();
        currentSkin.loadFile(null, tempSkinFile);
      } catch (Exception e) {
        LOG.error(STRINGS[2], (Throwable)e);
      }
    }
    return currentSkin;
  }
  
  public LinkedList getAllSkins() {
    // Read once per call; when it is nonzero, the loop stops at its first file and the list holds
    // only the current skin.
    final int check = ButtonSkin.checkCount;
    
    if (skins == null) {
      ButtonSkin current = getCurrentSkin();
      File curFile = current.getFile();
      skins = new LinkedList();
      File [] files = userCacheDir.listFiles();
      for (int i=0; i < files.length; i++) {
        File file = files[i]; 
        if (check != 0) break;
        // Directories, files the type does not accept and the current skin's own file are skipped,
        // so the current skin appears exactly once.
        if (file.isFile() && ButtonSkinType.INSTANCE.acceptsFile(file) 
            && !curFile.equals(file)) {
          try {
            ButtonSkin skin = new ButtonSkin();
            skin.loadFile(null, file);
            skins.add(skin);
          } catch (Exception e) {
            LOG.error(new StringBuffer().append(STRINGS[3]).append(file.getAbsolutePath()).toString());
            // One unreadable file aborts the listing by rethrowing the error wrapped.
            throw new WrappedException(e);
          }
        }
      }
      // Sorting happens before addFirst, so the current skin stays at the head whatever its name.
      Collections.sort(skins, new NameComparator());
      skins.addFirst(current);
    }
    return skins;
  }
  
   /**
    * Strips the extension from both the request and each skin name before comparing. A null name
    * or no match returns the current skin, and a nonzero checkCount at entry returns the first
    * listed skin.
    */
   public ButtonSkin findSkin(String skinName) {
    final int check = ButtonSkin.checkCount;
    
    if (skinName != null) {
      skinName = FileUtils.removeExtension(skinName);
      Iterator iter = getAllSkins().iterator();
      while (iter.hasNext()) {
        final ButtonSkin skin = (ButtonSkin)iter.next();
        if (check != 0) {
          return skin;
        }
        if (FileUtils.removeExtension(skin.getName()).equals(skinName)) {
          return skin;
        }
      }
    }
    return getCurrentSkin();
  }
  
  // Prepares an XOR-obfuscated string constant for decoding.
  private static char [] toXorChars(final String in) {
    // Only a one-char input is XORed with '$' here; fromXorChars then XORs it with 22, so it ends
    // changed by both. Longer input passes through unchanged.
    final char [] chars = in.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= "$".charAt(0);
    }
    return chars;
  }
  
  private static String fromXorChars(final char [] in) {
    // Changes the array in place, which is why it is always given the fresh array from toXorChars.
    final int [] key = {22, 2, 75, 58, 36};
    for (int i=0; i < in.length; i++) {
      in[i] ^= key[i%5];
    }
    return new String(in).intern();
  }
  
}
