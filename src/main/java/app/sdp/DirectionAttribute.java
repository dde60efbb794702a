package app.sdp;

import app.media.MediaDirection;

/**
 * A media direction flag attribute (sendonly, recvonly).
 */
public abstract class DirectionAttribute extends Attribute {
	protected DirectionAttribute() {
		super();
	}

	public abstract MediaDirection getDirection();
}
