package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;

import com.lorrodor.shasta.util.FileUtil;

import java.io.File;

/**
 * This implements the Comparable interface to hold a reference to a file and name.
 */  
class PageEntry 
  implements Comparable {

    private File file;
    private String name;
    private ViewSettings page;

    private static String[] strings;
    static {
      strings = new String[2];
      
      strings[0] = toText("");
      strings[1] = toText("");
    }
      
    /**
     * Constructor.
     * @param file Set the file.
     */
    public PageEntry(File file) {
      this.file = file;
      this.page = null;
    }

    public PageEntry(File file, ViewSettings page) {
      this.file = file;
      this.page = page;
    }

    /**
     * Gets the file.
     * @return The file.
     */
    public File getFile() {
      return file;
    }

    /**
     * Gets the name.
     * @return The name.
     */
    public String getName() {
      if (name == null) {
        name = FileUtil.getBaseName(file);
      }
      return name;
    }

    /**
     * Sets the name.
     * @param name The name.
     */
    public void setName(String name) {
      this.name = name;
    }

    /**
     * Compares this object with the specified object for order.
     * @param obj The object against which to compare.
     * @return The comparison result.
     */
    public int compareTo(Object obj) {
      PageEntry entry = (PageEntry) obj;
      if (file.equals(PageManager.getDefaultFile())) {
        return -1;
      } else if (entry.file.equals(PageManager.getDefaultFile())) {
        return 1;
      } else {
        return this.getName().compareToIgnoreCase(entry.getName());
      }
    }

    /**
     * Gets the page.
     * @return The page.
     */
    public ViewSettings getPage() {
      if (page == null) {
        try {
          page = new ViewSettings();
          page.loadFile(null, file);
       } catch (Exception e) {
          PageManager
            .getLogger()
            .error(strings[0] + file.getAbsolutePath());
          throw new WrappedException(e);
       }
      }
      return page;
    }

    /**
     * Saves the page only if having been changed.
     */
    public void saveIfChanged() {
      if (page != null) {
        if (page.isDirty()) {
          try {
			page.save((com.lorrodor.shasta.compat.Task) null);
		  } catch (Exception e) {
	        PageManager
	          .getLogger()
		      .error(strings[1] + page.getName(), e);
	        throw new WrappedException(e);
		  }
        }
      }
    }

    /**
     * Converts an encoded string to its text.
     * @param s The encoded string.
     * @return The text.
     */
    private static String toText(String s) {
      char[] buffer = s.toCharArray();
      for (int i = 0; i < buffer.length; i++) {
        buffer[i] ^= i % 5 == 0 ? 45 : i % 5 == 1 ? 118 : i % 5 == 2 ? 34 : i % 5 == 3 ? 79 : 63;
      }
      return new String(buffer).intern();
    }

}
