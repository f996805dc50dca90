// Stands in for the word comparator of the Wintertree spelling engine (com.wintertree.ssce, not served
// by any registry): how alike two words are as typed, from the letters to insert, delete, replace or
// swap to turn one into the other (case aside).
package com.wintertree.ssce;

public class WordComparator {

    /** The number of single-letter edits (insert, delete, replace, swap of neighbours) between a and b. */
    public int distance(String a, String b) {
        a = a.toLowerCase();
        b = b.toLowerCase();
        int n = a.length();
        int m = b.length();
        int[][] d = new int[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            d[i][0] = i;
        }
        for (int j = 0; j <= m; j++) {
            d[0][j] = j;
        }
        for (int i = 1; i <= n; i++) {
            for (int j = 1; j <= m; j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                int v = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    v = Math.min(v, d[i - 2][j - 2] + 1);
                }
                d[i][j] = v;
            }
        }
        return d[n][m];
    }

    /** How alike the words are, from 0 (nothing alike) to 100 (the same). */
    public int compare(String a, String b) {
        int longest = Math.max(a.length(), b.length());
        if (longest == 0) {
            return 100;
        }
        return Math.max(0, 100 - 100 * distance(a, b) / longest);
    }
}
