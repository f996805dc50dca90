package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.lorrodor.shasta.ToolRun;

/**
 * The MAC address tools (006 MacAddressUtil, 008 MacAddresses, 010 MacAddressUtils) print the count of
 * physical adapters, then each one's number and hardware address in hex bytes.
 */
public class MacAddressUtilTest {

    /** The hardware addresses of the adapters that are neither loopback nor virtual, as the tools print them. */
    private static List<String> adapters() throws Exception {
        List<String> result = new ArrayList<String>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.getHardwareAddress();
            if (!ni.isLoopback() && !ni.isVirtual() && mac != null) {
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    text.append(Integer.toHexString(b & 0xFF)).append(' ');
                }
                result.add(text.toString().trim());
            }
        }
        return result;
    }

    /** The numbered address lines: the number runs into the first byte, the labels being hidden texts. */
    private static void assertListsAdapters(String out) throws Exception {
        String[] lines = out.split("\\R");
        int count = Integer.parseInt(lines[0].trim());
        List<String> printed = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            assertTrue(lines[i], lines[i].startsWith(Integer.toString(i)));
            printed.add(lines[i].substring(Integer.toString(i).length()).trim());
        }
        assertEquals(adapters(), printed);
    }

    @Test
    public void macAddressUtilListsTheAdapters() throws Exception {
        assertListsAdapters(ToolRun.printed(() -> MacAddressUtil.main(new String[0])));
    }

    @Test
    public void macAddressesListsTheAdapters() throws Exception {
        assertListsAdapters(ToolRun.printed(() -> MacAddresses.main(new String[0])));
    }

    @Test
    public void macAddressUtilsListsTheAdapters() throws Exception {
        assertListsAdapters(ToolRun.printed(() -> MacAddressUtils.main(new String[0])));
    }
}
