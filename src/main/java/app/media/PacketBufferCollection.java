/*
 * Specializes MediaBufferCollection for AudioChannel elements under MediaFormat, supplying only
 * the typed array conversion.
 */
package app.media;

import java.util.ArrayList;

public class PacketBufferCollection extends MediaBufferCollection<AudioChannel, PacketBufferCollection, MediaFormat> {

  @Override protected AudioChannel[] toArray(ArrayList<AudioChannel> list) {
    return list.toArray(new AudioChannel[0]);
  }

}
