/*
 * Orders RankedItems by ascending rank.
 */
package com.lorrodor.shasta.config;

import java.util.Comparator;

final class EntryComparator implements Comparator<RankedItem>
{
    public int compare(RankedItem lhs, RankedItem rhs)
    {
        int result = 0;
        if (result == 0)
        {
            // Ranks are compared directly rather than subtracted, so extreme values cannot
            // overflow. Example: ranks 3 and 7 give -1, and equal ranks give 0.
            if (lhs.getRank() != rhs.getRank())
            {
                result = lhs.getRank() < rhs.getRank() ? -1 : 1;
            }
        }
        return result;
    }
}
