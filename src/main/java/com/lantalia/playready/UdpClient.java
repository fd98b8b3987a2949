package com.lantalia.playready;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * An udp client implementation which sends one request packet to the server and receives one reply packet.
 */
class UdpClient {
    private static final String TAG = "UdpClient";
    /**
     * A reply longer than this is truncated by receive().
     */
    private static final int max_length = 1024;
    private DatagramSocket socket;

    public UdpClient() throws SocketException {
        socket = new DatagramSocket();
        // set 1sec= 1000millisec.
        socket.setSoTimeout(1000);
    }

    public void close() {
        socket.close();
    }

    /**
     * One send and one receive, with no retry.
     */
    public byte[] doTransaction(String server, int port, byte[] request) throws IOException {
        byte[] replyBytes = new byte[max_length];
        DatagramPacket reqPacket = new DatagramPacket(request, request.length, InetAddress.getByName(server), port);
        socket.send(reqPacket);
        DatagramPacket repPacket = new DatagramPacket(replyBytes, replyBytes.length);
        socket.receive(repPacket);
        // Only the bytes of the received packet are returned.
        return Arrays.copyOf(replyBytes, repPacket.getLength());
    }
}
