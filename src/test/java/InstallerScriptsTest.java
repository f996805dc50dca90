import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class InstallerScriptsTest {

    @Test
    public void scriptsAddTheLauncherArchitectureAndTheLogsFolder() throws Exception {
        File dir = Files.createTempDirectory("install").toFile();
        File plist = new File(dir, "Viewer Pro.app/Contents/Info.plist");
        plist.getParentFile().mkdirs();
        Files.writeString(plist.toPath(), "<dict>\n\t\t<key>MainClass</key>\n"
                + "\t\t<string>com.install4j.runtime.MacLauncher</string>\n\t\t<key>Arguments</key>\n</dict>\n");
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.getPath());
        InstallerContext context = new InstallerContext(dir, Map.of("productName", "Viewer", "editionName", "Pro"));
        System.setProperty("user.home", home);
        InstallAction action = new InstallAction() { };

        assertEquals(Boolean.TRUE, new I4jScript_Internal_1().run(new Object[] { context, action }));
        assertEquals("<dict>\n\t\t<key>MainClass</key>\n\t\t<string>com.install4j.runtime.MacLauncher</string>\n"
                + "\t\t<key>JVMArches</key>\n\t\t<string>i386</string>\n\t\t<key>Arguments</key>\n</dict>\n",
                Files.readString(plist.toPath()));

        assertEquals(Boolean.TRUE, new I4jScript_Internal_2().run(new Object[] { context, action }));
        assertTrue(new File(dir, "Library/Logs/ExampleVendor").isDirectory());
    }
}
