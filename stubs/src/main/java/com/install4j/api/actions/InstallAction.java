// Stands in for com.install4j.api.actions.InstallAction (the install4j installer runtime, a host that
// is not rebuilt): the installer action on whose behalf a script runs.
package com.install4j.api.actions;

public interface InstallAction {
}
