package com.lorrodor.shasta.util;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.MessageFormat;

public final class HeapUsage
{
    private static final String usageFormat;

    // returns ratio of Heap, used / maxHeap, 
    public static float getHeapUsageRatio()
    {
        MemoryUsage heapMemoryUsage =
                ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        // Both values are reduced to whole megabytes before dividing.
        // Calculation may not be quite accurate.
        return (((float)(heapMemoryUsage.getUsed() / 1048576) /
                ((float)(heapMemoryUsage.getMax() / 1048576))));
    }


    public static String formatHeapUsage()
    {
        float usedHeap=getHeapUsageRatio()*100.f;
        return MessageFormat.format(usageFormat, usedHeap);
    }

    static 
    {
        // decode the format string with a repeating five-value XOR key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        usageFormat = new String(chars).intern();
    }
}
