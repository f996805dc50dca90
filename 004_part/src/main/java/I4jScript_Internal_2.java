/*
 * Creates the Library/Logs/ExampleVendor folder under the home directory given by the sys.userHome
 * installer variable.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_2 extends Script {
	private boolean eval(InstallerContext context, InstallAction action) throws Exception {
		String userHome = (String) context.getVariable("sys.userHome");
		File libraryLogsFolder = new File( userHome, "Library/Logs/ExampleVendor");
		// mkdirs also creates missing parents; its result is ignored, so eval returns true even
		// when nothing was created.
		libraryLogsFolder.mkdirs();
		
		return true;
	}
	protected Object evaluate(Object[] __args) throws Exception {
		return PrimitiveWrapper.wrap(eval(((InstallerContext) __args[0]), ((InstallAction) __args[1])));
	}
}
