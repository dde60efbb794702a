/*
 * Adapts a queue of incoming DataBuffer packets and an outgoing callback to the BouncyCastle
 * DatagramTransport interface: enqueue adds packets and wakes a waiting reader, receive drains
 * them, and send passes outgoing bytes to the listener. Two monitors are used, lock for the packet
 * list and signal for waiting; enqueue releases lock before taking signal, while receive holds
 * signal and takes lock inside it.
 */
package app.media;

import java.util.Vector;

import org.bouncycastle.crypto.tls.DatagramTransport;

class PacketQueue
        implements DatagramTransport
{

    private Vector<DataBuffer> packets;
    private Object lock;
    private Callback<byte[]> listener;
    private SignalLock signal;
    private static int ipHeaderSize = 20; // bytes
    private static int udpHeaderSize = 8; // bytes
    /**
     * 20 + 64 = 84 bytes. With 1500-byte packets, sendLimit = 1500-84-8 = 1408 and receiveLimit =
     * 1500-20-8 = 1472.
     */
    private static int combinedHeaderSize = 20 + 64; // bytes
    private int receiveLimit;
    private int sendLimit;

    public PacketQueue(Callback<byte[]> listener)
    {
        packets = new Vector<DataBuffer>();
        lock = new Object();
        receiveLimit = 1500 - ipHeaderSize - udpHeaderSize;
        sendLimit = 1500 - combinedHeaderSize - udpHeaderSize;
        this.listener = listener;
        signal = new SignalLock();
    }

    /**
     * Copies at most count bytes from the head packet and returns the number copied, or -1 when
     * empty; a partly read packet is replaced by a slice of its unread bytes, e.g. a 100-byte
     * packet read with count 60 returns 60 and leaves a 40-byte head.
     */
    private int takeFromPackets(byte[] destinationBuffer, int destinationOffset, int count)
    {
        synchronized (lock)
        {
            if (packets.size() > 0)
            {
                DataBuffer sourcePacket = packets.get(0);
                int sourceCount = MathUtil.minInt(count, sourcePacket.getLength());
                ByteUtils.copy(sourcePacket.getData(), sourcePacket.getOffset(), destinationBuffer, destinationOffset, sourceCount);
                if (sourceCount == sourcePacket.getLength())
                {
                    // A fully read packet is freed here, balancing the keep() done in enqueue.
                    packets.remove(0);

                    sourcePacket.free();
                }
                else
                {
                    packets.set(0, sourcePacket.slice(sourceCount, sourcePacket.getLength() - sourceCount));
                }

                return sourceCount;
            }

            return -1;
        }
    }

    @Override
    public int receive(byte[] buffer, int offset, int count, int timeout)
    {
        int retValue;
        synchronized (signal)
        {
            retValue = takeFromPackets(buffer, offset, count);
            if (retValue != -1)
            {
                return retValue;
            }
            else
            {
                // One wait, then one retry; a miss after the timeout returns -1 rather than
                // looping.
                signal.waitFor(timeout);
                retValue = takeFromPackets(buffer, offset, count);
                if (retValue != -1)
                {
                    return retValue;
                }

                return -1;
            }
        }
    }

    @Override
    public int getReceiveLimit()
    {
        return receiveLimit;
    }

    @Override
    public void send(byte[] buffer, int offset, int count)
    {
        // Without a listener, outgoing data is dropped.
        if (listener == null)
            return;

        listener.invoke(ByteUtils.subArray(buffer, offset, count));
    }

    @Override
    public void close()
    {
        synchronized (lock)
        {
            for (DataBuffer packet : packets)
            {
                packet.free();
            }
            packets.clear();
        }
    }

    @Override
    public int getSendLimit()
    {
        return sendLimit;
    }

    public void enqueue(DataBuffer packet)
    {
        synchronized (lock)
        {
            packets.add(packet);
            // keep() holds the packet until takeFromPackets or close frees it.
            packet.keep();
        }

        synchronized (signal)
        {
            signal.notify();
        }
    }
}
