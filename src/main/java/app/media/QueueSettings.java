/*
 * Queue settings that start with capacity 100 and active false; this class offers no setters.
 */
package app.media;

public class QueueSettings {

    private int capacity;
    private boolean active;

    public QueueSettings() {
        capacity = 100;
    }

    public int getCapacity() {
        return this.capacity;
    }

    public boolean isActive() {
        return this.active;
    }
}
