/*
 * Patches the Info.plist of the installed macOS app bundle so the launcher entry gains a JVMArches
 * key set to i386. The bundle is found under the installation directory using the productName and
 * editionName compiler variables. The file is read fully into memory, changed with one regex
 * replacement, then written back as UTF-8. evaluate unpacks the installer context and action from
 * its argument array and wraps eval's boolean result.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class I4jScript_Internal_1 extends Script {
	private boolean eval(InstallerContext context, InstallAction action) throws Exception {
		String productName =  context.getCompilerVariable("productName");
		String editionName = context.getCompilerVariable("editionName");
		File installationDirectory = context.getInstallationDirectory();
		// For productName "Foo" and editionName "Pro", this resolves to "Foo Pro.app" inside the
		// installation directory.
		File app = new File( installationDirectory, productName + " " + editionName + ".app" );
		File ip = new File(app, "Contents/Info.plist");
		
		BufferedReader reader = null;
		StringBuffer str = new StringBuffer();
		try {
			reader = new BufferedReader( new FileReader( ip ) );
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Every line is rejoined with "\n" whatever its original ending, which the regex
				// below relies on.
				str.append(line).append("\n");
			}
		} finally {
			if( reader != null ) {
				reader.close();
			}
		}
		
		// Insert a JVMArches entry (i386) right after the MainClass entry of the launcher
		String content = str.toString().replaceFirst("(?m)<key>MainClass</key>\\s*\\n\\s*<string>com.install4j.runtime.MacLauncher</string>\\s*\\n", 
				"<key>MainClass</key>\n" +
				"\t\t<string>com.install4j.runtime.MacLauncher</string>\n" + 
				"\t\t<key>JVMArches</key>\n" + 
				"\t\t<string>i386</string>\n");
		
		// If the MainClass pattern is absent, replaceFirst returns the text unchanged and the file
		// is rewritten as it was read.
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream( ip ), "UTF8"));
			writer.write( content );
		} finally {
			if( writer != null ) {
				writer.close();
			}
		}
		
		// Reaching this point means success; read or write failures propagate as exceptions
		// instead.
		return true;
	}

    /**
     * __args[0] must be an InstallerContext and __args[1] an InstallAction, or the casts throw
     * ClassCastException.
     */
    protected Object evaluate(Object[] __args) throws Exception {
        return PrimitiveWrapper.wrap(eval(((InstallerContext) __args[0]), ((InstallAction) __args[1])));
    }
}
