package com.lorrodor.shasta.pagerender;

import com.lorrodor.shasta.action.BaseAction;

import java.io.File;
import java.util.Comparator;

final class PageFileComparator implements Comparator<File>
{
    final PageRenderer renderer;
    private final static String[] strings;

    PageFileComparator(final PageRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    public int compare(final File f1, final File f2) {
        final int mono = PageRenderer.comparisons;
        final String f1Name = f1.getName();
        final String f2Name = f2.getName();
        final int start = f1Name.lastIndexOf(PageFileComparator.strings[0]) + 5;
        final int end = f1Name.lastIndexOf(PageFileComparator.strings[1]);
        final int start2 = f2Name.lastIndexOf(PageFileComparator.strings[0]) + 5;
        final int end2 = f2Name.lastIndexOf(PageFileComparator.strings[1]);
        final String pageNumberString = f1Name.substring(start, end);
        final String pageNumberString2 = f2Name.substring(start2, end2);
        final Integer pageNumber = new Integer(pageNumberString);
        final Integer pageNumber2 = new Integer(pageNumberString2);
        if (pageNumber < pageNumber2) {
            return -1;
        }
        if (pageNumber > pageNumber2) {
            return 1;
        }
        if (BaseAction.toggled) {
            PageRenderer.comparisons = mono + 1;
        }
        return 0;
    }

    static {
        final String[] c2 = new String[2];
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int n = 0;
        final char[] array = charArray;
        while (length > n) {
            final char char1 = array[n];
            final int n2 = n % 5;
            char c = '\0';
            switch (n2) {
                case 0: {
                    c = '\u0004';
                    break;
                }
                case 1: {
                    c = 'd';
                    break;
                }
                case 2: {
                    c = 'Z';
                    break;
                }
                case 3: {
                    c = 't';
                    break;
                }
                default: {
                    c = '4';
                    break;
                }
            }
            array[n] = (char)(char1 ^ c);
            ++n;
        }
        c2[0] = new String(array).intern();
        final char[] charArray2 = "".toCharArray();
        final int length2 = charArray2.length;
        int n3 = 0;
        final char[] array2 = charArray2;
        while (length2 > n3) {
            final char char2 = array2[n3];
            final int n4 = n3 % 5;
            char key2 = '\0';
            switch (n4) {
                case 0: {
                    key2 = '\u0004';
                    break;
                }
                case 1: {
                    key2 = 'd';
                    break;
                }
                case 2: {
                    key2 = 'Z';
                    break;
                }
                case 3: {
                    key2 = 't';
                    break;
                }
                default: {
                    key2 = '4';
                    break;
                }
            }
            array2[n3] = (char)(char2 ^ key2);
            ++n3;
        }
        c2[1] = new String(array2).intern();
        strings = c2;
    }
}
