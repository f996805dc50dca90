package com.lorrodor.shasta.activation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The activation tool reads the installation id under a hidden (empty) key, finds none, and exits with -1
 * before any request to the licence server (run in its own JVM, since it ends by System.exit).
 */
public class QActivatorAppTest {

    @Test
    public void withoutTheInstallationIdItExitsWithMinusOne() throws Exception {
        Process tool = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), QActivatorApp.class.getName(), "activate")
                .redirectErrorStream(true).start();
        tool.getInputStream().readAllBytes();
        assertEquals(255, tool.waitFor());
    }
}
