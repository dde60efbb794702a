/*
 * Registry of audio formats; supplies the typed array the generic base cannot create itself.
 */
package app.media;

import java.util.ArrayList;

/**
 * Registry of audio formats.
 */
public class AudioEntryBuilder extends FormatRegistry<MediaFormat, AudioEntryBuilder> {
	@Override
	protected MediaFormat[] toArray(ArrayList<MediaFormat> list) {
		return list.toArray(new MediaFormat[0]);
	}
}
