// Stands in for org.apache.commons.id.uuid.VersionFourGenerator (Apache Commons Id, not served by
// Maven Central): makes random (version 4) UUIDs, handing on to java.util.UUID.randomUUID().
package org.apache.commons.id.uuid;

public class VersionFourGenerator {

    public Object nextIdentifier() {
        return new UUID(java.util.UUID.randomUUID());
    }
}
