/*
 * Contract for a named, stateful item that exposes its sequences plus acknowledgement and expiry
 * checks.
 */
package app.media;

  interface Track {
  void addListener(Callback<Track> listener);

  String getName();

  boolean isAcked(int sequence);

  boolean isExpired(long timeMs);

  ComponentState getState();

  long[] getSequences();
}
