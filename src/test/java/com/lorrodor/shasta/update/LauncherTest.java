package com.lorrodor.shasta.update;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lorrodor.shasta.ToolRun;

/**
 * The command-line entries (002 update.Launcher, 008 config2.Launcher, 006 dialogs.CommandLine) print their
 * two usage lines (hidden, here empty texts) unless given exactly one argument.
 */
public class LauncherTest {

    private static void printsUsageUnlessGivenOneArgument(ToolRun.Main noArgument, ToolRun.Main oneArgument)
            throws Exception {
        String nl = System.lineSeparator();
        assertEquals(nl + nl, ToolRun.printed(noArgument));
        assertEquals("", ToolRun.printed(oneArgument));
    }

    @Test
    public void updateLauncherPrintsUsageUnlessGivenOneArgument() throws Exception {
        printsUsageUnlessGivenOneArgument(() -> Launcher.main(new String[0]), () -> Launcher.main(new String[] { "a" }));
    }

    @Test
    public void config2LauncherPrintsUsageUnlessGivenOneArgument() throws Exception {
        printsUsageUnlessGivenOneArgument(() -> com.lorrodor.shasta.config2.Launcher.main(new String[0]),
                () -> com.lorrodor.shasta.config2.Launcher.main(new String[] { "a" }));
    }

    @Test
    public void commandLinePrintsUsageUnlessGivenOneArgument() throws Exception {
        printsUsageUnlessGivenOneArgument(() -> com.lorrodor.shasta.dialogs.CommandLine.main(new String[0]),
                () -> com.lorrodor.shasta.dialogs.CommandLine.main(new String[] { "a" }));
    }
}
