/*
 * Encodes values in MessagePack, writing each straight to the byte stream given at construction.
 * Every pack method returns this, so calls chain. Integers take the shortest form that holds them,
 * one to nine bytes, and sizeOfLong and sizeOfString predict those byte counts without writing.
 * Map, array and string headers only announce a count; the caller must then write that many
 * elements, key and value pairs, or raw bytes.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class MessagePacker {

	protected OutputStream  out;
	/**
	 * Scratch space for one marker byte plus up to eight payload bytes, the largest encoding. Each
	 * call overwrites it before writing.
	 */
	protected byte[] buffer = new byte[9];

	public MessagePacker(ByteArrayOutputStream out) {
		this.out = out;
	}
	public final MessagePacker packFalse() throws IOException {
		out.write((byte)0xc2);
		return this;
	}
	public final MessagePacker packFloat(float v) throws IOException {
		buffer[0] = (byte)0xca;
		// Raw bits keep NaN payloads unchanged. The four bytes go out most significant first after
		// the marker.
		int bits = Float.floatToRawIntBits(v);
		buffer[1] = (byte)(bits >> 24);
		buffer[2] = (byte)(bits >> 16);
		buffer[3] = (byte)(bits >>  8);
		buffer[4] = (byte)(bits >>  0);
		out.write(buffer, 0, 5);
		return this;
	}
	/**
	 * Picks the shortest form by range. From -32 to 127 takes one byte, down to -128 two, down to
	 * -32768 three, down to -2^31 five, and anything lower nine. Non-negatives take two bytes
	 * below 256, three below 65536, five below 2^32, else nine. For -100: it is below -32 but not
	 * below -128, so two bytes.
	 */
	public final MessagePacker packLong(long v) throws IOException {
		if (v < -(1L<<5)) {
			if (v < -(1L<<15)) {
				if (v < -(1L<<31)) {
					buffer[0] = (byte)0xd3;
					buffer[1] = (byte)(v >> 56);
					buffer[2] = (byte)(v >> 48);
					buffer[3] = (byte)(v >> 40);
					buffer[4] = (byte)(v >> 32);
					buffer[5] = (byte)(v >> 24);
					buffer[6] = (byte)(v >> 16);
					buffer[7] = (byte)(v >>  8);
					buffer[8] = (byte)(v >>  0);
					out.write(buffer, 0, 9);
				} else {
					buffer[0] = (byte)0xd2;
					buffer[1] = (byte)(v >> 24);
					buffer[2] = (byte)(v >> 16);
					buffer[3] = (byte)(v >>  8);
					buffer[4] = (byte)(v >>  0);
					out.write(buffer, 0, 5);
				}
			} else if(v < -(1<<7)) {
				buffer[0] = (byte)0xd1;
				buffer[1] = (byte)(v >> 8);
				buffer[2] = (byte)(v >> 0);
				out.write(buffer, 0, 3);
			} else {
				buffer[0] = (byte)0xd0;
				buffer[1] = (byte)v;
				out.write(buffer, 0, 2);
			}
		} else if (v < (1<<7)) {
			// Values from -32 to 127 are written as their own low byte, so -5 becomes 0xfb.
			out.write((byte)v);
		} else if (v < (1<<16)) {  // unsigned 8, unsigned 16
			if (v < (1<<8)) {
				buffer[0] = (byte)0xcc;
				buffer[1] = (byte)v;
				out.write(buffer, 0, 2);
			} else {
				buffer[0] = (byte)0xcd;
				buffer[1] = (byte)(v >> 8);
				buffer[2] = (byte)(v >> 0);
				out.write(buffer, 0, 3);
			}
		} else {
			if (v < (1L<<32)) {  // unsigned 32
				buffer[0] = (byte)0xce;
				buffer[1] = (byte)(v >> 24);
				buffer[2] = (byte)(v >> 16);
				buffer[3] = (byte)(v >>  8);
				buffer[4] = (byte)(v >>  0);
				out.write(buffer, 0, 5);
			} else {  // unsigned 64
				buffer[0] = (byte)0xcf;
				buffer[1] = (byte)(v >> 56);
				buffer[2] = (byte)(v >> 48);
				buffer[3] = (byte)(v >> 40);
				buffer[4] = (byte)(v >> 32);
				buffer[5] = (byte)(v >> 24);
				buffer[6] = (byte)(v >> 16);
				buffer[7] = (byte)(v >>  8);
				buffer[8] = (byte)(v >>  0);
				out.write(buffer, 0, 9);
			}
		}
		return this;
	}
	/**
	 * Same ranges as packLong, limited to int. Anything at or above 65536, or below -32768, takes
	 * five bytes.
	 */
	public final MessagePacker packInt(int v) throws IOException {
		if (v < -(1<<5)) {
			if (v < -(1<<15)) {
				buffer[0] = (byte)0xd2;
				buffer[1] = (byte)(v >> 24);
				buffer[2] = (byte)(v >> 16);
				buffer[3] = (byte)(v >>  8);
				buffer[4] = (byte)(v >>  0);
				out.write(buffer, 0, 5);
			} else if(v < -(1<<7)) {
				buffer[0] = (byte)0xd1;
				buffer[1] = (byte)(v >> 8);
				buffer[2] = (byte)(v >> 0);
				out.write(buffer, 0, 3);
			} else {
				buffer[0] = (byte)0xd0;
				buffer[1] = (byte)v;
				out.write(buffer, 0, 2);
			}
		} else if (v < (1<<7)) {
			out.write((byte)v);
		} else {
			if (v < (1<<8)) {
				buffer[0] = (byte)0xcc;
				buffer[1] = (byte)v;
				out.write(buffer, 0, 2);
			} else if (v < (1<<16)) {
				buffer[0] = (byte)0xcd;
				buffer[1] = (byte)(v >> 8);
				buffer[2] = (byte)(v >> 0);
				out.write(buffer, 0, 3);
			} else {
				buffer[0] = (byte)0xce;
				buffer[1] = (byte)(v >> 24);
				buffer[2] = (byte)(v >> 16);
				buffer[3] = (byte)(v >>  8);
				buffer[4] = (byte)(v >>  0);
				out.write(buffer, 0, 5);
			}
		}
		return this;
	}
	/**
	 * Must mirror packLong's branches so a precomputed size matches the bytes written. For 300 it
	 * returns 3.
	 */
	public static int sizeOfLong(long v) {
		if (v < -(1L<<5)) {
			if (v < -(1L<<15)) {
				if (v < -(1L<<31)) {
					return 9;
				} else {
					return 5;
				}
			} else if(v < -(1<<7)) {
				return 3;
			} else {
				return 2;
			}
		} else if (v < (1<<7)) {
			return 1;
		} else if (v < (1<<16)) {  // unsigned 8, unsigned 16
			if (v < (1<<8)) {
				return 2;
			} else {
				return 3;
			}
		} else if (v < (1L<<32)) {  // unsigned 32
			return 5;
		} else {
			return 9;
		}
	}
	/**
	 * Header plus UTF-8 byte count, using the same thresholds as packStringHeader, so "abc" gives
	 * 1 + 3 = 4. A null string throws inside the try and yields 0.
	 */
	public static int sizeOfString(final String str)
	{
		try {
			byte[] bytes = str.getBytes("UTF-8");
			int len = bytes.length;
			int headerSize = 0;
			if (len < (1 << 5))
				headerSize = 1;
			else if (len < (1 << 16))
				headerSize = 3;
			else
				headerSize = 5;

			return headerSize + bytes.length;

		} catch (Exception e) {
		}

		return 0;
	}
	/**
	 * Writes only the pair count; the caller must then pack 2 × size items. Below 16 the count
	 * fits in the marker byte itself, so 3 gives one byte.
	 */
	public final MessagePacker packMapHeader(int size) throws IOException {	
		if (size < (1 << 4)) {
			out.write((byte)(0x80 | size));
		} else if (size < (1 << 16)) {
			buffer[0] = (byte)0xde;
			buffer[1] = (byte)(size >> 8);
			buffer[2] = (byte)(size >> 0);
			out.write(buffer, 0, 3);
		} else {
			buffer[0] = (byte)0xdf;
			buffer[1] = (byte)(size >> 24);
			buffer[2] = (byte)(size >> 16);
			buffer[3] = (byte)(size >>  8);
			buffer[4] = (byte)(size >>  0);
			out.write(buffer, 0, 5);
		}
		return this;
	}
	public final MessagePacker packNil() throws IOException {
		out.write((byte)0xc0);
		return this;
	}
	/**
	 * size is a byte count, not a character count; follow it with writeRaw of exactly those bytes.
	 */
	public final MessagePacker packStringHeader(int size) throws IOException {
		if (size < (1 << 5)) {
			out.write((byte)(0xa0 | size));
		} else if (size < (1 << 16)) {
			buffer[0] = (byte)0xda;
			buffer[1] = (byte)(size >> 8);
			buffer[2] = (byte)(size >> 0);
			out.write(buffer, 0, 3);
		} else {
			buffer[0] = (byte)0xdb;
			buffer[1] = (byte)(size >> 24);
			buffer[2] = (byte)(size >> 16);
			buffer[3] = (byte)(size >>  8);
			buffer[4] = (byte)(size >>  0);
			out.write(buffer, 0, 5);
		}
		return this;
	}
	/**
	 * Same thresholds as packMapHeader, but the caller then packs size single elements.
	 */
	public final MessagePacker packArrayHeader(int size) throws IOException {	
		if (size < (1 << 4)) {
			out.write((byte)(0x90 | size));
		} else if (size < (1 << 16)) {
			buffer[0] = (byte)0xdc;
			buffer[1] = (byte)(size >> 8);
			buffer[2] = (byte)(size >> 0);
			out.write(buffer, 0, 3);
		} else {
			buffer[0] = (byte)0xdd;
			buffer[1] = (byte)(size >> 24);
			buffer[2] = (byte)(size >> 16);
			buffer[3] = (byte)(size >>  8);
			buffer[4] = (byte)(size >>  0);
			out.write(buffer, 0, 5);
		}
		return this;
	}
	public final MessagePacker packTrue() throws IOException {
		out.write((byte)0xc3);
		return this;
	}
	public final MessagePacker writeRaw(byte[] raw) throws IOException {
		out.write(raw);
		return this;
	}
	/**
	 * Always nine bytes: the marker, then the raw IEEE 754 bits, most significant byte first.
	 */
	public final MessagePacker packDouble(double v) throws IOException {
		buffer[0] = (byte)0xcb;
		long bits = Double.doubleToRawLongBits(v);
		buffer[1] = (byte)(bits >> 56);
		buffer[2] = (byte)(bits >> 48);
		buffer[3] = (byte)(bits >> 40);
		buffer[4] = (byte)(bits >> 32);
		buffer[5] = (byte)(bits >> 24);
		buffer[6] = (byte)(bits >> 16);
		buffer[7] = (byte)(bits >>  8);
		buffer[8] = (byte)(bits >>  0);
		out.write(buffer, 0, 9);
		return this;
	}

}
