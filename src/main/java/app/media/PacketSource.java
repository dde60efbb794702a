/*
 * Abstract source whose subclasses each build a RecordList through createPacket.
 */
package app.media;

abstract class PacketSource {
	public abstract RecordList createPacket();
}
