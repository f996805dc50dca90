/*
 * Holds one key's source text and translation, together with a comment and a status that
 * setTranslation derives from the two texts. Entries sort with undotted keys first.
 */
package com.lorrodor.shasta.translation;

/**
 * <p>
 * <code>TranslationEntry</code> represents a translation for a single item. In
 * addition to the translated text, it contains comment, key and status
 * information.
 * </p>
 * 
 * @see QTranslator
 * 
 */
class TranslationEntry implements Comparable {
   public static final int STATUS_SAME = 0;

   public static final int STATUS_CHANGED = 1;

   public static final int STATUS_EMPTY = 2;

   private String key;

   private String original;

   private String translation;

   private String comment;

   private int status;

   /**
    * A new entry has an empty translation and comment, so it starts as STATUS_EMPTY.
    */
   public TranslationEntry(String key, String original) {
      this.key = key;
      this.original = original;
      this.translation = ""; //$NON-NLS-1$
      this.comment = ""; //$NON-NLS-1$
      this.status = STATUS_EMPTY;
   }

   @Override
   public int compareTo(Object o) {
      if (!(o instanceof TranslationEntry))
         return -1;
      TranslationEntry e = (TranslationEntry) o;
      String p1 = this.key;
      String p2 = e.getKey();
      boolean p1Flag = (p1.indexOf('.') != -1);
      boolean p2Flag = (p2.indexOf('.') != -1);
      if (p1Flag && !p2Flag)
         return 1;
      if (!p1Flag && p2Flag)
         return -1;
      return p1.compareToIgnoreCase(p2);
   }

   public String getOriginal() {
      return original;
   }

   public void setOriginal(String original) {
      this.original = original;
   }

   public String getTranslation() {
      return translation;
   }

   /**
    * Status is derived from the new text: empty gives STATUS_EMPTY, text equal to the original
    * gives STATUS_SAME, and anything else gives STATUS_CHANGED. A null argument throws
    * NullPointerException.
    */
   public void setTranslation(String translation) {
      this.translation = translation;
      if (translation.length() == 0) {
         this.status = STATUS_EMPTY;
         return;
      }
      if (original.equals(translation)) {
         this.status = STATUS_SAME;
         return;
      }
      this.status = STATUS_CHANGED;
   }

   public String getKey() {
      return key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public String getComment() {
      return comment;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public int getStatus() {
      return status;
   }

   /**
    * Sets the status directly, without checking it against the texts.
    */
   public void setStatus(int status) {
      this.status = status;
   }

   @Override
   public String toString() {
      return key;
   }
}
