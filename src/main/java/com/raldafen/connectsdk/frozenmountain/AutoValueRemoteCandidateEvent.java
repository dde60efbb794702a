/*
 * An immutable RemoteCandidateEvent holding a transport, a connection state and a host flag.
 * Instances come only from the nested Builder. Its setters reject null immediately, and build()
 * lists every property still unset. equals compares through the accessors against any
 * RemoteCandidateEvent, and hashCode mixes the same three values, so equal events hash alike.
 */
package com.raldafen.connectsdk.frozenmountain;

import app.media.DtlsTransport;
import app.media.ConnectionState3;

final class AutoValueRemoteCandidateEvent extends RemoteCandidateEvent {

  private final DtlsTransport signallingState;
  private final ConnectionState3 connectionState;
  private final boolean isHost;

  /**
   * Private so that construction goes through Builder.build(), which has already ensured both
   * object fields are non-null.
   */
  private AutoValueRemoteCandidateEvent(
      DtlsTransport signallingState,
      ConnectionState3 connectionState,
      boolean isHost) {
    this.signallingState = signallingState;
    this.connectionState = connectionState;
    this.isHost = isHost;
  }

  @Override
  public DtlsTransport signallingState() {
    return signallingState;
  }

  @Override
  public ConnectionState3 connectionState() {
    return connectionState;
  }

  @Override
  public boolean isHost() {
    return isHost;
  }

  @Override
  public String toString() {
    return "OnRemoteCandidateEvent{"
        + "signallingState=" + signallingState + ", "
        + "connectionState=" + connectionState + ", "
        + "isHost=" + isHost
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any RemoteCandidateEvent implementation can match, because the other side is read through
    // its accessors rather than its fields.
    if (o instanceof RemoteCandidateEvent) {
      RemoteCandidateEvent that = (RemoteCandidateEvent) o;
      return (this.signallingState.equals(that.signallingState()))
           && (this.connectionState.equals(that.connectionState()))
           && (this.isHost == that.isHost());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XOR-ing in its hash. The boolean
    // contributes 1231 or 1237, the same values Boolean.hashCode uses.
    int h = 1;
    h *= 1000003;
    h ^= this.signallingState.hashCode();
    h *= 1000003;
    h ^= this.connectionState.hashCode();
    h *= 1000003;
    h ^= this.isHost ? 1231 : 1237;
    return h;
  }

  static final class Builder extends EventBuilder {
    private DtlsTransport signallingState;
    private ConnectionState3 connectionState;
    /**
     * Boxed so that null means setHost was never called, which a primitive false could not show.
     */
    private Boolean isHost;
    Builder() {
    }
    @Override
    public EventBuilder setSignallingState(DtlsTransport signallingState) {
      if (signallingState == null) {
        throw new NullPointerException("Null signallingState");
      }
      this.signallingState = signallingState;
      return this;
    }
    @Override
    public EventBuilder setConnectionState(ConnectionState3 connectionState) {
      if (connectionState == null) {
        throw new NullPointerException("Null connectionState");
      }
      this.connectionState = connectionState;
      return this;
    }
    @Override
    public EventBuilder setHost(boolean isHost) {
      this.isHost = isHost;
      return this;
    }
    @Override
    public RemoteCandidateEvent build() {
      // Names are collected with a leading space. Example: if only setHost was called, the message
      // is "Missing required properties: signallingState connectionState".
      String missing = "";
      if (this.signallingState == null) {
        missing += " signallingState";
      }
      if (this.connectionState == null) {
        missing += " connectionState";
      }
      if (this.isHost == null) {
        missing += " isHost";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing isHost here cannot hit null, because the check above has already thrown in that
      // case.
      return new AutoValueRemoteCandidateEvent(
          this.signallingState,
          this.connectionState,
          this.isHost);
    }
  }

}
