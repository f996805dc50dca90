// Example host for the two installer scripts of 004_part: it does the installer's part (the install4j
// runtime, a host that is not rebuilt), lays out a folder for them and runs each script on it.
// Run: java -Duser.home=DIR -cp <classes and classpath> RunInstallerScripts DIR (README).
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class RunInstallerScripts {
    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        File plist = new File(dir, "Product Edition.app/Contents/Info.plist");
        plist.getParentFile().mkdirs();
        Files.writeString(plist.toPath(), "<dict>\n\t\t<key>MainClass</key>\n\t\t<string>com.install4j.runtime.MacLauncher</string>\n\t\t<key>Arguments</key>\n</dict>\n");
        InstallerContext context = new InstallerContext(dir, Map.of("productName", "Product", "editionName", "Edition"));
        InstallAction action = new InstallAction() { };
        System.out.println("I4jScript_Internal_1 -> " + new I4jScript_Internal_1().run(new Object[] { context, action }));
        System.out.print(Files.readString(plist.toPath()));
        System.out.println("I4jScript_Internal_2 -> " + new I4jScript_Internal_2().run(new Object[] { context, action }));
        System.out.println(new File((String) context.getVariable("sys.userHome"), "Library/Logs/ExampleVendor").isDirectory());
    }
}
