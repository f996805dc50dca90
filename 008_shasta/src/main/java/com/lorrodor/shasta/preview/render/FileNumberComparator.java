/*
 * Orders page image files by page number, and ThumbnailGenerator.listThumbnails passes an instance
 * to Arrays.sort. Each file name is cut from five characters past the last occurrence of one
 * marker string up to the last occurrence of another. The text between them is parsed as an
 * integer, and the two integers are compared.
 */
package com.lorrodor.shasta.preview.render;

import java.io.File;
import java.util.Comparator;

/**
 * Orders page image files by the page number in their names.
 */
class FileNumberComparator implements Comparator<File> 
{
    final ThumbnailGenerator owner;
    
    FileNumberComparator(ThumbnailGenerator owner)
    {
        this.owner = owner;
    }

    /**
     * Compares the page numbers embedded in the two file names.
     */
    @Override
    public int compare(File file1, File file2)
    {
        String fileName1 = file1.getName();
        String fileName2 = file2.getName();
        
        String pageNumber1 = fileName1.substring(fileName1.lastIndexOf(strings[1]) + 5, fileName1.lastIndexOf(strings[0]));
        String pageNumber2 = fileName2.substring(fileName2.lastIndexOf(strings[1]) + 5, fileName2.lastIndexOf(strings[0]));
        // Parsing as integers keeps page 10 after page 2, where plain string order of "10" and "2"
        // would reverse them. Text that is not a whole number throws NumberFormatException, and a
        // missing end marker makes substring throw.
        int pageInt1 = new Integer(pageNumber1).intValue();
        int pageInt2 = new Integer(pageNumber2).intValue();

        // Equivalent to Integer.compare: numbers 3 and 7 give -1, 7 and 3 give 1, and equal
        // numbers give 0.
        if (pageInt1 < pageInt2) {
            return -1;
        }
        if (pageInt1 > pageInt2) {
            return 1;
        }
        return 0;
    }
    
    private static final String[] strings = {
		/* 0 */decode(""),
		/* 1 */decode(""),
	};

    /** Decodes an obfuscated string literal. */
    private static String decode(String s) {
        // XORs each character in place with one of five keys cycling by position, then interns the
        // result.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
