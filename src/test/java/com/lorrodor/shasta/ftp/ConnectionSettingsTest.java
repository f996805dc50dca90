package com.lorrodor.shasta.ftp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConnectionSettingsTest {

    @Test
    public void textOfTheSettingsHidesThePassword() {
        String text = new ConnectionSettings("ftp.example.org", "user", "s3cretPw", 21, true).toString();

        assertTrue(text, text.contains("ftp.example.org"));
        assertFalse(text, text.contains("s3cretPw"));
    }
}
