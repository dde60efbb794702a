/*
 * Holds recent frames in a fixed ring indexed by the first buffer's sequence number modulo the
 * capacity, so a frame can be found by any 16-bit packet sequence number it carries. insertFrame
 * fills a slot and records those numbers in sequenceToSlot. It keeps the reverse list in
 * slotToSequences so that an overwritten slot's numbers can be dropped. getFrame reads through
 * sequenceToSlot, and all of this state is used only under the lock object.
 */
package app.media;

import java.util.HashMap;

class FrameRing<TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>> {
	private String name;
	
	private Object lock;
	
	private int capacity;
	
	private HashMap<Integer, int[]> slotToSequences;
	
	private TFrame[] frames;
	
	private HashMap<Integer, Integer> sequenceToSlot;
	
	/**
	 * The starting value of 1 keeps getCapacity() at least 1 through the max in updateCapacity, so the
	 * modulo in insertFrame never divides by zero.
	 */
	public FrameRing(String name, int capacity, Transform<Integer, TFrame[]> arrayProvider) {
		super();
		this.capacity = 1;
		lock = new Object();
		setName(name);
		updateCapacity(capacity);
		frames = arrayProvider.invoke(capacity);
		sequenceToSlot = new HashMap<Integer, Integer>();
		slotToSequences = new HashMap<Integer, int[]>();
	}
	
	private void updateCapacity(int requestedCapacity) {
		capacity = MathUtil.maxInt(getCapacity(), requestedCapacity);
	}
	
	private void setName(String value) {
		name = value;
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	public TFrame getFrame(int sequence) {
		synchronized (lock) {
			if (sequenceToSlot.containsKey(sequence)) {
				MapUtil.asMap(sequenceToSlot);
				return frames[sequenceToSlot.get(sequence)];
			} else {
				return null;
			}
		}
	}
	
	public boolean insertFrame(TFrame frame) {
		synchronized (lock) {
			long slot;
			TFrame existing;
			// Example: with capacity 8, first-buffer sequence 21 lands in slot 5, and a later
			// frame with sequence 29 lands in the same slot.
			slot = (frame.getFirstBuffer().getSequenceNumber() % getCapacity());
			existing = frames[(int) slot];
			// A frame older than the one already in its slot is refused, so a late arrival cannot
			// overwrite newer data; an equal sequence number may replace it.
			if ((existing != null) && (existing.getFirstBuffer().getSequenceNumber() > frame.getFirstBuffer().getSequenceNumber())) {
				return false;
			}
			boolean packetized = false;
			for (int i = 0;i < ArrayLengths.objectLength(frame.getBuffers());i++) {
				if (frame.getBuffers()[i].getFormat().isPacketized()) {
					packetized = true;
				}
			}
			if (!packetized) {
				SctpLog.info("Cannot write to SendBuffer. No rtp packets found in frame. Are you missing a packetizer?");
				return false;
			}
			frames[(int) slot] = frame;
			// The evicted frame's sequence numbers are unmapped first, so getFrame stops returning
			// the new frame for the old frame's numbers.
			if (slotToSequences.containsKey((int) slot)) {
				MapUtil.asMap(slotToSequences);
				for (int sequence : slotToSequences.get((int) slot)) {
					MapUtil.remove(sequenceToSlot, sequence);
				}
				MapUtil.remove(slotToSequences, (int) slot);
			}
			int[] sequences = null;
			// Scans backwards and maps only the first packetized buffer it meets, which is the
			// last packetized buffer in the frame.
			for (int i = ArrayLengths.objectLength(frame.getBuffers()) - 1;i >= 0;i--) {
				TBuffer buffer = frame.getBuffers()[i];
				if (!buffer.getFormat().isPacketized()) {
					continue;
				}
				sequences = new int[ArrayLengths.objectLength(buffer.getPackets())];
				for (int j = 0;j < ArrayLengths.longLength(buffer.getExtendedSequenceNumbers());j++) {
					// Extended sequence numbers are reduced modulo 65536 to the 16-bit keys, so
					// 70000 becomes 4464.
					MapUtil.setEntry(sequenceToSlot, (int) (buffer.getExtendedSequenceNumbers()[j] % 65536), (int) slot);
					sequences[j] = (int) (buffer.getExtendedSequenceNumbers()[j] % 65536);
				}
				break;
			}
			if (sequences == null) {
				SctpLog.info("Cannot write to SendBuffer. No rtp packets found in frame. Are you missing a packetizer?");
				return false;
			}
			MapUtil.setEntry(slotToSequences, (int) slot, sequences);
			int last;
			last = sequences[ArrayLengths.intLength(sequences) - 1];
			frame.getFirstBuffer().keep();
			return true;
		}
	}
}
