/*
 * Runs a TCP client that sends and receives length-prefixed packets. connect() opens the socket
 * and starts a background thread running run(), which reads each 4-byte big-endian length and then
 * that many bytes, queues finished packets for recv(), sends a keep-alive after long silence, and
 * drains outgoing data. send() serializes an object, queues its length prefix and bytes, and
 * flushes what it can at once. The reader thread loops only while state is 2; errors set state 3
 * and the loop's exit sets state 0.
 */
package com.jalvedex.engine;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

public final class SocketConnector extends BaseConnector implements Runnable {
	private String host;
	private int port;
	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Packets read by the reader thread wait here until recv() takes them, oldest first.
	 */
	private Vector<byte[]> receivedPackets;
	private Vector<byte[]> pendingSends;

	public SocketConnector(BaseConnector.ConnectorConfig config) {
		super(config);
		this.receivedPackets = new Vector<byte[]>();
		this.pendingSends = new Vector<byte[]>();
	}

	/**
	 * On a write error the packet goes back to the head of the queue so frames keep their order,
	 * and is retried on the next call.
	 */
	private synchronized void checksend() {
		if (this.outputStream != null)
			while (this.pendingSends.size() > 0) {
				byte[] packet = this.pendingSends.remove(0);
				try {
					this.outputStream.write(packet);
				} catch (Exception ex) {
					this.pendingSends.add(0, packet);
					Logger.e(ex, "error in send");
					break;
				}
			}
	}

	/**
	 * Each stream is closed in its own try, so one failure, or a null field, does not stop the
	 * rest from being closed.
	 */
	protected final void _close() {
		try {
			this.inputStream.close();
			this.inputStream = null;
		} catch (Exception ex) {
		}
		try {
			this.outputStream.close();
			this.outputStream = null;
		} catch (Exception ex) {
		}
		try {
			this.socket.close();
			this.socket = null;
		} catch (Exception ex) {
		}
	}

	protected final boolean _connect() {
		boolean ret = false;
		try {
			this.socket = new Socket(this.host, this.port);
			// The 100 ms read timeout keeps the reader loop from blocking forever, so it can check
			// the state, count idle rounds and flush pending sends between reads.
			this.socket.setSoTimeout(100);
			this.inputStream = this.socket.getInputStream();
			this.outputStream = this.socket.getOutputStream();
			ret = true;
		} catch (SecurityException ex) {
		} catch (Exception ex) {
		}
		return ret;
	}

	@Override
	public final void close() {
		// Once state is 0 this does nothing, which includes the time after the reader thread has
		// finished and cleaned up.
		if (this.state != 0)
			try {
				setState(3);
				_close();
				this.receivedPackets.removeAllElements();
				this.pendingSends.removeAllElements();
				this.host = null;
			} catch (Exception ex) {
			}
	}

	@Override
	public final void connect(String host, int port) {
		// Any earlier connection is closed first. Opening the socket blocks the calling thread,
		// and on failure the state goes back to 0 without starting a reader.
		close();
		this.host = host;
		this.port = port;
		setState(1);
		if (_connect()) {
			setState(2);
			new Thread(this).start();
		} else {
			setState(0);
		}
	}

	@Override
	public final byte[] recv() {
		byte[] result = null;
		// Packets are handed out only in state 2; in any other state, or with an empty queue, the
		// result is null.
		if (this.state != 2)
			return null;
		try {
			result = this.receivedPackets.size() == 0 ? null : this.receivedPackets.remove(0);
		} catch (Exception ex) {
		}
		return result;
	}

	@Override
	public final void run() {
		this.startTime = System.currentTimeMillis();
		int peroidCount = 0;
		byte[] packageBuffer = null;
		int byteReaded = 0;
		byte[] sizeBuffer = new byte[4];
		try {
			// The loop runs until a state other than 2 is set here or by close(); any exception
			// inside one pass also ends it with state 3.
			while (this.state == 2)
				try {
					if (!this.socket.isConnected()) {
						setState(3);
						break;
					}
					// This counts passes without new bytes; every pass that reads data resets it
					// to zero.
					peroidCount++;
					int ret = 0;
					try {
						if (packageBuffer == null) {
							// byteReaded carries over between passes, so a length or body split
							// across several reads resumes where the last read stopped.
							ret = this.inputStream.read(sizeBuffer, byteReaded, 4 - byteReaded);
						} else
							ret = this.inputStream.read(packageBuffer, byteReaded, packageBuffer.length - byteReaded);
					} catch (SocketTimeoutException ex) {
					}
					if (ret < 0) {
						Logger.i("read failed ret=%d, closing the channel", ret);
						setState(3);
						break;
					}
					if (ret > 0) {
						byteReaded += ret;
						if (packageBuffer == null) {
							if (byteReaded >= 4) {
								// packets are prefixed with a 4-byte big-endian length
								int size = (sizeBuffer[3] & 0xFF) | (sizeBuffer[2] & 0xFF) << 8
										| (sizeBuffer[1] & 0xFF) << 16 | (sizeBuffer[0] & 0xFF) << 24;

								// Lengths above 1048576 bytes (1 MiB) or negative values end the
								// connection instead of allocating a buffer.
								if ((size > 1048576) || (size < 0)) {
									Logger.i("read package length=%d, closing the channel", size);
									setState(3);
									break;
								}
								// A zero-length packet is queued as an empty array at once,
								// without waiting for a body. For example, the prefix 00 00 01 00
								// instead allocates a 256-byte body buffer.
								if (size == 0)
									this.receivedPackets.add(new byte[0]);
								else {
									packageBuffer = new byte[size];
								}
								peroidCount = 0;
								byteReaded = 0;
							} else {
								peroidCount = 0;
							}
						} else if (byteReaded >= packageBuffer.length) {
							this.receivedPackets.add(packageBuffer);
							packageBuffer = null;
							peroidCount = 0;
							byteReaded = 0;
						} else {
							peroidCount = 0;
						}
					}
					// send a keep-alive after a run of reads without data
					if (peroidCount >= 600) {
						// With the 100 ms read timeout, 600 idle passes mean roughly a minute
						// without data. The keep-alive is the single number 9999, sent through the
						// normal send path.
						Vector packet = new Vector();
						packet.add(Integer.valueOf(9999));
						send(packet);
						peroidCount = 0;
					}
					// Flushing here lets data queued while an earlier write failed go out on a
					// later pass of the reader thread.
					checksend();
				} catch (Exception ex) {
					Logger.e(ex, "other error in run of vSocketConnector");
					setState(3);
					break;
				}
		} catch (Exception ex) {
			Logger.e(ex, "error in run of vSocketConnector");
		}
		// The reader thread closes the socket itself and sets state 0, so a later close() call
		// does nothing.
		if (this.socket != null)
			_close();
		setState(0);
	}

	@Override
	public final boolean send(Object packet) {
		boolean ret = false;
		// A null packet sends nothing and only reports whether queued bytes are still waiting to
		// be written.
		if (packet == null) {
			ret = this.pendingSends.size() > 0;
		} else {
			byte[] data = Serializer.dumps(packet);
			// The length is written big-endian, matching the reader. For example, a 300-byte body
			// gets the prefix 00 00 01 2C, queued just before the body so the two stay adjacent.
			byte[] sizeData = new byte[4];
			sizeData[0] = (byte) (data.length >> 24);
			sizeData[1] = (byte) (data.length >> 16);
			sizeData[2] = (byte) (data.length >> 8);
			sizeData[3] = (byte) data.length;
			this.pendingSends.addElement(sizeData);
			this.pendingSends.addElement(data);
			checksend();
			ret = true;
		}
		return ret;
	}

	@Override
	public final int state() {
		return this.state;
	}
}
