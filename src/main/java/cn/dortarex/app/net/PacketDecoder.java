/*
 * Splits a byte stream into frames made of "@@", a decimal length, ',' and a payload, where the
 * length counts the whole frame including that header; each frame is returned as a byte array.
 * Both decode and decodeAll drive decodePackets. It keeps packetSize across calls, so a frame
 * whose body is still arriving resumes without the header being parsed again. While data is short,
 * waitForData sleeps 200 ms per attempt, and after MAX_RETRY waits with no new bytes the whole
 * readable buffer is discarded. Malformed headers and stray bytes are skipped up to the next '@'.
 */
package cn.dortarex.app.net;

import com.android.external.base.connection.exception.DecodeException;
import com.android.external.base.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.handler.codec.PrematureChannelClosureException;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;

/**
 * 
 *         PacketDecoder 包解码
 * 
 *
 */
public class PacketDecoder extends
		com.android.external.base.connection.netty.PacketDecoder {

	private static byte START_BYTE = 0x40;// 起始符@
	private static byte SEPARATOR_BYTE = 0x2C; // 结束符,
	/**
	 * With 200 ms per wait, this gives up after about 2 seconds without new bytes.
	 */
	private static int MAX_RETRY = 10;
	/**
	 * Any other value is the full frame length, parsed from a header that is still unread in the
	 * buffer.
	 */
	private int packetSize = -1;// 包长度，-1表示不完整包，没有包头长度信息
	private int waitedBytes = 0;// 上次等待时的可读字节数：有新数据到达的等待不算重试

	private AtomicInteger headerRetries = new AtomicInteger(0);// 头信息重试次数，最多MAX_RETRY次
	private AtomicInteger bodyRetries = new AtomicInteger(0);// 包体重试次数，最多MAX_RETRY次
	private AtomicInteger separatorRetries = new AtomicInteger(0);// 结束符重试次数，最多MAX_RETRY次

	/**
	 * 构造一个PacketDecoder
	 */
	public PacketDecoder() {
		super(true);
	}

	/**
	 * 
	 * waitForData 等待数据拆包
	 *
	 * @param num
	 * @param channelBuffer
	 */
	private void waitForData(AtomicInteger num, ChannelBuffer channelBuffer) {
		// Any growth in readable bytes since the last wait resets this counter, so only stalls
		// count toward MAX_RETRY; waitedBytes is shared by all three counters.
		if (channelBuffer.readableBytes() > waitedBytes) {
			num.set(0);
		}
		waitedBytes = channelBuffer.readableBytes();
		// Example: the eleventh consecutive call with no new bytes finds the counter at 10 and
		// flushes the buffer, after ten sleeps of about 2 s in total.
		if (num.get() == MAX_RETRY) {
			onDisconnect(channelBuffer);
		} else {
			num.getAndIncrement();
			Logger.logTagged("ECPPacketDecoder", "num  =" + num);
			try {
				// Sleeps on the thread that called decode, blocking it while waiting.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * decodePackets 包解码
	 *
	 * @param channelBuffer
	 * @return
	 */
	private ArrayList decodePackets(ChannelBuffer channelBuffer) {
		// Returns null when no full frame is read, otherwise the frames read in this call; each
		// loop pass either consumes bytes and continues, or waits once and breaks.
		ArrayList byteList = null;
		while (true) {
			int readLength = channelBuffer.readableBytes();
			if (readLength > 0) {
				Logger.logTagged("ECPPacketDecoder", "read new packet");
				// Drops surplus leading '@' bytes so the check below sees exactly two.
				checkHead(channelBuffer);
				readLength = channelBuffer.readableBytes();
				
				if (packetSize == -1) {
					// At least 5 bytes are needed before a header is examined; e.g. "@@9," alone
					// (4 bytes) waits.
					if (readLength <= 4) {
						Logger.logError("ECPPacketDecoder", "readLength <= 4");
						waitForData(headerRetries, channelBuffer);
						break;
					} else {
						headerRetries.set(0);
						byte[] headerBytes = new byte[2];

						channelBuffer.getBytes(channelBuffer.readerIndex(),
								headerBytes);
						if (headerBytes[0] == START_BYTE
								&& headerBytes[1] == START_BYTE) {
							Logger.logError("ECPPacketDecoder", "is ecp packet");
							// Offset of the first ',' from the reader index, or -1 when absent.
							int num = channelBuffer
									.bytesBefore(SEPARATOR_BYTE);
							if (num < 2) {
								Logger
										.logError("ECPPacketDecoder",
												"has not  ',',waiting multi datas");
								waitForData(separatorRetries, channelBuffer);
								break;
							} else {
								separatorRetries.set(0);
								cleanup(null);
								// A bare "@@," carries no length: its 3 bytes are consumed and
								// parsing restarts.
								if (num == 2) {
									// 没有包大小信息
									Logger.logWarn("ECPPacketDecoder",
											"error::has not length datas");
									packetSize = -1;// 保持-1
									headerBytes = new byte[num + 1];
									channelBuffer.readBytes(headerBytes, 0,
											num + 1);
									continue;
								} else {
									try {
										// Reads the digits between '@@' and ',' without moving the
										// reader index, so the header stays in the buffer and
										// becomes part of the frame. Example: "@@9,hello" gives
										// num 3, digits "9" and packetSize 9, and the whole 9-byte
										// string is returned.
										headerBytes = new byte[num - 2];

										channelBuffer.getBytes(channelBuffer
												.readerIndex()
												+ 2,
												headerBytes);
										packetSize = Integer
												.valueOf(new String(
														headerBytes));
										Logger.logTagged("ECPPacketDecoder",
												"packet size format  correct");
									} catch (Exception e) {

										packetSize = -1;// 保持-1
										// Non-numeric length: skips the header up to and including
										// ',' and resumes.
										byte[] skippedBytes = new byte[num + 1];
										channelBuffer.readBytes(skippedBytes, 0,
												num + 1);
										Logger.logTagged("ECPPacketDecoder",
												"packet size format wrong::"
														+ new String(
																headerBytes));
										continue;
									}
								}
							}
						} else {
							cleanup(null);
							Logger.logError("ECPPacketDecoder", "is not ecp packet");
							// Discards bytes up to the next '@'. Everything readable is discarded
							// if there is no '@', if it is first, or if it is the last byte.
							// Example: "xy@@5,abc" (9 bytes) gives 2, so only "xy" is dropped.
							readLength = channelBuffer.bytesBefore(START_BYTE);
							if (readLength <= 0
									|| readLength >= (channelBuffer
											.readableBytes() - 1)) {
								readLength = channelBuffer.readableBytes();
							}
							headerBytes = new byte[readLength];
							channelBuffer.readBytes(headerBytes, 0, readLength);
							Logger.logWarn("ECPPacketDecoder",
									"decode::error==>read datas error format!!!");
							Logger.logError("ECPPacketDecoder",
									"error datas ==" + new String(headerBytes));
							packetSize = -1;// 保持-1
							continue;
						}
					}
				}

				Logger.logTagged("ECPPacketDecoder","received packetSize: " + packetSize + " readleBytes: "
						+ channelBuffer.readableBytes() + " buffer total size:"
						+ channelBuffer.capacity());
				readLength = channelBuffer.readableBytes();
				// Reached right after a header parse, or on a later call with packetSize kept; on
				// success packetSize returns to -1 before the next frame.
				if (readLength >= packetSize) {
					bodyRetries.set(0);
					byte[] packet = new byte[packetSize];

					channelBuffer.readBytes(packet, 0, packetSize);
					packetSize = -1;
					cleanup(null);
					if (byteList == null) {
						byteList = new ArrayList();
					}
					byteList.add(packet);
					Logger.logTagged("ECPPacketDecoder", "read  packet end");

					continue;
				} else {
					Logger.logError("ECPPacketDecoder",
							"readablebytes size < packetsize,waiting");
					waitForData(bodyRetries, channelBuffer);
					break;
				}
			}
			break;
		}

		return byteList;
	}

	/*
	 * 方法描述: 退出或重置的时候进行清空操作
	 */
	private void resetCounters() {
		headerRetries.set(0);
		bodyRetries.set(0);
		separatorRetries.set(0);

	}

	/*
	 * 方法描述: 检查消息头正确性，去掉多余的起始符@
	 */
	private void checkHead(ChannelBuffer channelBuffer) {
		Logger.logTagged("ECPPacketDecoder", "checkHead");
		// Loops while the first readable byte is '@' and the byte two places on is also '@',
		// dropping one byte each time. Example: "@@@9," loses one '@' and becomes "@@9,"; fewer
		// than 3 readable bytes are left alone.
		byte[] headerBytes = new byte[1];

		int readLength = channelBuffer.readableBytes();
		int num = channelBuffer.bytesBefore(START_BYTE);
		while (num == 0) {
			if (readLength >= 3) {
				Logger.logTagged("ECPPacketDecoder", "'@' start index:" + num
						+ " readlength:" + readLength);
				byte headbyte = channelBuffer.getByte(channelBuffer.readerIndex()
						+ 2);
				if (headbyte == START_BYTE) {
					channelBuffer.readBytes(headerBytes, 0, 1);
					num = channelBuffer.bytesBefore(START_BYTE);
					readLength = channelBuffer.readableBytes();
					Logger.logWarn("ECPPacketDecoder", "decode::remove @!!!");
				} else {
					break;
				}
			} else {
				break;
			}
		}

		Logger.logTagged("ECPPacketDecoder", "checkHead == end");
	}

	/*
	 * 方法描述: disconnect 连接断开
	 */
	private void onDisconnect(ChannelBuffer channelBuffer) {
		Logger.logTagged("ECPPacketDecoder", "disconnect");
		cleanup(channelBuffer);
	}

	/*
	 * 方法描述: clean 清空缓存数据
	 */
	private void cleanup(ChannelBuffer channelBuffer) {
		Logger.logTagged("ECPPacketDecoder", "clean");
		// With null, only the counters and packetSize reset; with a buffer, all readable bytes are
		// also consumed and dropped.
		resetCounters();
		packetSize = -1;
		if (channelBuffer != null) {
			int len = channelBuffer.readableBytes();
			channelBuffer.readBytes(new byte[len], 0, len);
		}
	}

	/*
	 * 方法描述: getName 获得名称
	 */
	@Override
	public String getName() {

		return "decoder";
	}

	/**
	 * 
	 * decodeAll 解码所有包
	 *
	 * @param channelBuffer
	 */
	public void decodeAll(ChannelBuffer channelBuffer) {
		Logger.logEcp("decode");
		// Drains the buffer completely and drops the returned frames. A stalled partial frame ends
		// the loop only once waitForData gives up and flushes, about 2 s later.
		while (channelBuffer.readableBytes() > 0) {
			decodePackets(channelBuffer);
		}
	}

	@Override
	public Object getHandler() {

		return this;
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		// Resets parsing state without touching buffered bytes.
		cleanup(null);
		super.channelClosed(ctx, e);
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer channelBuffer) throws DecodeException {
		try {
			Logger.logEcp("decode");
			return decodePackets(channelBuffer);
		} catch (Exception e) {
			// On any failure the buffer indices return to zero, discarding unread data, and
			// packetSize is reset before the exception is rethrown.
			channelBuffer.clear();
			packetSize = -1;
			throw new DecodeException(e);
		}
	}

}
