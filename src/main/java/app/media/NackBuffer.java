package app.media;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds received frames by extended sequence number so they can be read in order. When the next
 * frame is missing while later ones are there, a generic NACK is raised for it (and for missing
 * frames in the 16 after it); once it has been missing longer than the wait time (the round trip
 * time, set through setWaitMillis) it is given up and reading goes on with the next frame held.
 */
public class NackBuffer<TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>> {
	private String name;
	private int capacity;
	private Transform<Integer, TFrame[]> arrayFactory;
	private int waitMillis = 100;
	private long lastRead = -1;
	private HashMap<Long, TFrame> frames = new HashMap<Long, TFrame>();
	private HashMap<Long, Long> missingSince = new HashMap<Long, Long>();
	private HashSet<Long> nacked = new HashSet<Long>();

	public NackBuffer(String name, int capacity, Transform<Integer, TFrame[]> arrayFactory) {
		this.name = name;
		this.capacity = capacity;
		this.arrayFactory = arrayFactory;
	}

	public int getCapacity() {
		return capacity;
	}

	/**
	 * How long, in milliseconds, a missing frame is waited for.
	 */
	public void setWaitMillis(int value) {
		synchronized (frames) {
			waitMillis = Math.max(value, 1);
		}
	}

	/**
	 * False when the frame was read already, is held already, or the buffer is full.
	 */
	public boolean insert(TFrame frame) {
		long sequence = frame.getFirstBuffer().getExtendedSequenceNumber();
		synchronized (frames) {
			if (sequence <= lastRead || frames.containsKey(sequence) || frames.size() >= capacity) {
				return false;
			}
			frames.put(sequence, frame);
			missingSince.remove(sequence);
			return true;
		}
	}

	/**
	 * Reads the frame with the extended sequence number into onFrame and returns true. When it is
	 * missing: with a timestamp of -1 nothing is waited for and false is returned; otherwise a
	 * NACK goes to onNack the first time, and once the wait time is over the next held frame is
	 * read instead. False when there is nothing to read yet.
	 */
	public boolean read(long extendedSequence, int sequence, long timestamp, Callback<TFrame> onFrame, Callback<GenericNackControlFrame> onNack) {
		TFrame frame;
		GenericNackControlFrame nack = null;
		synchronized (frames) {
			frame = frames.remove(extendedSequence);
			if (frame == null) {
				if (timestamp == -1L) {
					missingSince.remove(extendedSequence);
					return false;
				}
				long next = -1;
				for (long held : frames.keySet()) {
					if (held > extendedSequence && (next == -1 || held < next)) {
						next = held;
					}
				}
				if (next == -1) {
					return false;
				}
				long now = Scheduler.nowMillis();
				Long since = missingSince.get(extendedSequence);
				if (since == null) {
					missingSince.put(extendedSequence, now);
				}
				if (!nacked.contains(extendedSequence)) {
					int bitmask = 0;
					for (int i = 1; i <= 16; i++) {
						if (!frames.containsKey(extendedSequence + i) && !nacked.contains(extendedSequence + i) && hasLater(extendedSequence + i)) {
							bitmask |= 1 << (i - 1);
							nacked.add(extendedSequence + i);
						}
					}
					nacked.add(extendedSequence);
					DataBuffer value = DataBuffer.allocate(Nack.getSize());
					value.writeUnsignedShortAt(sequence & 0xFFFF, 0);
					value.writeUnsignedShortAt(bitmask, 2);
					nack = new GenericNackControlFrame(new Nack(value));
				} else if (since != null && now - since >= waitMillis) {
					SctpLog.debug(name + ": giving up on missing frame " + extendedSequence + ".");
					missingSince.remove(extendedSequence);
					frame = frames.remove(next);
				}
			}
			if (frame != null) {
				lastRead = frame.getFirstBuffer().getExtendedSequenceNumber();
				for (Iterator<Long> it = nacked.iterator(); it.hasNext();) {
					if (it.next() <= lastRead) {
						it.remove();
					}
				}
			}
		}
		if (nack != null && onNack != null) {
			onNack.invoke(nack);
		}
		if (frame == null) {
			return false;
		}
		onFrame.invoke(frame);
		return true;
	}

	private boolean hasLater(long sequence) {
		for (long held : frames.keySet()) {
			if (held > sequence) {
				return true;
			}
		}
		return false;
	}
}
