// Stands in for org.apache.commons.id.uuid.UUID (Apache Commons Id, not served by Maven Central):
// a universally unique identifier, handing on to java.util.UUID.
package org.apache.commons.id.uuid;

public class UUID {

    private final java.util.UUID uuid;

    public UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public String toString() {
        return uuid.toString();
    }

    public boolean equals(Object obj) {
        return obj instanceof UUID && uuid.equals(((UUID) obj).uuid);
    }

    public int hashCode() {
        return uuid.hashCode();
    }
}
