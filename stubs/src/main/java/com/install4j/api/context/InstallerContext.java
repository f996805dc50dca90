// Stands in for com.install4j.api.context.InstallerContext (the install4j installer runtime, a host
// that is not rebuilt): the installation directory, the compiler variables set when the installer was
// built, and the installer variables, of which sys.userHome names the user's home folder.
package com.install4j.api.context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InstallerContext {

    private final File installationDirectory;
    private final Map<String, String> compilerVariables;
    private final Map<String, Object> variables = new HashMap<String, Object>();

    public InstallerContext(File installationDirectory, Map<String, String> compilerVariables) {
        this.installationDirectory = installationDirectory;
        this.compilerVariables = new HashMap<String, String>(compilerVariables);
        variables.put("sys.userHome", System.getProperty("user.home"));
    }

    public File getInstallationDirectory() {
        return installationDirectory;
    }

    public String getCompilerVariable(String name) {
        return compilerVariables.get(name);
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }
}
