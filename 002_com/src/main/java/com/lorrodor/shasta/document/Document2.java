/*
 * Defines the contract for a node in a document tree: it has a type, a key, an optional parent and
 * children looked up by id, and it can be loaded from a file, a stream or its own source and saved
 * to a stream or a file while reporting progress to a ProgressTask. It also carries a file
 * binding, dirty, selected and enabled flags, a version number and a compatibility check against a
 * file. ELEMENT_NAME is computed once, when the interface is initialised, by initElementName.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.ProgressTask;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface Document2 extends Cloneable, Persistable {
  public static final String ELEMENT_NAME = initElementName();

  // Decodes the obfuscated element name.
  public static String initElementName() {
    int i = 0;
    char[] chars = "".toCharArray();
    int length = chars.length;
    // Each character is XORed with one of five keys picked by its index modulo 5, so the key
    // sequence repeats every five characters; running the same loop a second time restores the
    // input.
    for (; length > i; i++) {
      int k = 0;
      switch (i % 5) {
        case 0: k = 11; break;
        case 1: k = 44; break;
        case 2: k = 55; break;
        case 3: k = 13; break;
        default: k = 4; break;
      }
      chars[i] = (char) (chars[i] ^ k);
    }
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }

  public DocumentType getType();

  public Document2 getParent();
  public void setParent(Document2 document);

  public Object clone();

  public String getKey();
  public void setKey(String value);
  public String getTypeName();

  //xml stuff
  public void loadFile(ProgressTask task, File file) throws Exception;
  public void loadStream(ProgressTask task, InputStream stream) throws Exception;
  public void load(ProgressTask task) throws Exception;

  public void saveStream(ProgressTask task, OutputStream stream) throws Exception;

  public void reset();

  //files functions
  public File getFile();
  public void setFile(File value);

  public void saveFile(File file) throws Exception;

  public boolean isDirty();

  public Compatibility checkCompatibility(File file);

  public boolean isSelected();
  public void setSelected(boolean value);

  public boolean isEnabled();
  public void setEnabled(boolean value);

  public int getVersion() ;

  //Tree
  public Document2 addChild(Document2 child);
  public void removeChild(Document2 child);
  public Document2 getChild(String id);
}
