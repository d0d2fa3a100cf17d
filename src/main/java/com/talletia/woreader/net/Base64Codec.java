package com.talletia.woreader.net;

import java.io.IOException;
import java.io.OutputStream;

class Base64Codec {
	/**
	 * encode table
	 */
	protected final byte ENCODE_TABLE[] = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', '+', '/' };

	/**
	 * padding char
	 */
	protected byte PAD = (byte) '=';

	/**
	 * decode table
	 */
	protected final byte DECODE_TABLE[] = new byte[128];

	/**
	 * default constructor that will init DECODE_TABLE
	 */
	public Base64Codec() {
		super();
		initDecodeTable();
	}

	protected void initDecodeTable() {
		for (int i = 0; i < ENCODE_TABLE.length; i++)
			DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
	}

	/**
	 * Encodes the data in the array into Base64 string data.
	 *
	 * @param from byte array containing data to encode
	 * @param p_pos int position in <code>data</code> to start at
	 * @param size size of buffer to read
	 * @param out OutputStream to write encoded data
	 *
	 * @return int number of bytes written to <code>out</code> after encoding.
	 *
	 * @throws IOException if writing to <code>out</code> fails
	 */
	public int encode(byte[] from, int p_pos, int size, OutputStream out)
			throws IOException
	{
		int remain = size % 3;
		int datalimit = p_pos + (size - remain);
		for (int p = p_pos; p < datalimit; p += 3)
		{
			byte b0 = (byte) (from[p] & 0x00FF);
			byte b1 = (byte) (from[p + 1] & 0x00FF);
			byte b2 = (byte) (from[p + 2] & 0x00FF);
			out.write(ENCODE_TABLE[b0 >>> 2 & 0x3f]);
			out.write(ENCODE_TABLE[b0 << 4 & 0x30 | b1 >>> 4 & 0xf]);
			out.write(ENCODE_TABLE[b1 << 2 & 0x3c | b2 >>> 6 & 0x3]);
			out.write(ENCODE_TABLE[b2 & 0x3f]);
		}

		switch (remain)
		{
		case 2:
			byte b0 = (byte) (from[datalimit] & 0xff);
			byte b1 = (byte) (from[datalimit + 1] & 0xff);
			out.write(ENCODE_TABLE[b0 >>> 2 & 0x3f]);
			out.write(ENCODE_TABLE[b0 << 4 & 0x30 | b1 >>> 4 & 0xf]);
			out.write(ENCODE_TABLE[b1 << 2 & 0x3c]);
			out.write(PAD);
			break;
		case 1:
			byte b = (byte) (from[datalimit] & 0xff);
			out.write(ENCODE_TABLE[b >>> 2 & 0x3f]);
			out.write(ENCODE_TABLE[b << 4 & 0x30]);
			out.write(PAD);
			out.write(PAD);
			break;
		}
 		int len = remain == 0 ? 0 : 4;
		len += ((int) size / 3) * 4;
		return len;
	}

	/**
	 * return <b>true</b> if and only if 'ch' is a white space (white space in
	 * BASE64 sense): just return if 'ch' is one of the following characters:
	 * ' ', '\n', '\r', '\t'.
	 *
	 * @param ch
	 *            int
	 *
	 * @return <b>true</b> if and only if 'ch' is a white space,<b>false</b>
	 *         instead
	 */
	private boolean isWhitespace(char ch)
	{
		return (ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ');
	}

	/**
	 * Decodes Base64 data. Whitespace within the Base64 encoded data is
	 * skipped.
	 *
	 * @param from byte array containing the Base64 encoded data
	 * @param p_pos int position to start reading data from
	 * @param size number of bytes to process
	 * @param out OutputStream to write the decoded data to
	 *
	 * @return int number of bytes written to <code>out</code> after decoding.
	 *
	 * @throws IOException if writing to <code>out</code> fails
	 */
	public int decodeBytes(byte[] from, int p_pos, int size, OutputStream out)
			throws IOException {
		int count = 0;
		int limit = p_pos + size;
		//right trim white
		while (limit > p_pos && isWhitespace((char) from[limit - 1])) {
			limit--;
		}
		int datalimit = limit - 4;

		for (p_pos = skipWhitespaceBytes(from, p_pos, datalimit); p_pos < datalimit; p_pos = skipWhitespaceBytes(
				from, p_pos + 1, datalimit))
		{
			byte b0 = DECODE_TABLE[from[p_pos]];
			p_pos = skipWhitespaceBytes(from, p_pos + 1, datalimit);
			byte b1 = DECODE_TABLE[from[p_pos]];
			p_pos = skipWhitespaceBytes(from, p_pos + 1, datalimit);
			byte b2 = DECODE_TABLE[from[p_pos]];
			p_pos = skipWhitespaceBytes(from, p_pos + 1, datalimit);
			byte b3 = DECODE_TABLE[from[p_pos]];

			out.write(b0 << 2 | b1 >> 4 & 0x3);
			out.write(b1 << 4 | b2 >> 2 & 0xf);
			out.write(b2 << 6 & 0xc0 | b3);
			count += 3;
		}

		// decode last block.
		count += decodeTail(out,(char) from[limit - 4], (char) from[limit - 3], (char) from[limit - 2], (char) from[limit - 1]);
		return count;
	}

	/**
	 * skip white spaces
	 *
	 * @param data byte[]
	 * @param p_pos int
	 * @param limit int
	 *
	 * @return int
	 */
	private int skipWhitespaceBytes(byte[] data, int p_pos, int limit)
	{
		while (p_pos < limit && isWhitespace((char) data[p_pos])) {
			p_pos++;
		}
		return p_pos;
	}

	/**
	 * decode text
	 *
	 * @param from String data to decode
	 * @param out OutputStream to write the decoded data to
	 *
	 * @return int
	 * @throws IOException if writing to <code>out</code> fails
	 */
	public int decodeString(final String from, OutputStream out)
			throws IOException {
		int count = 0;
		int limit = from.length();
		while (limit > 0 && isWhitespace(from.charAt(limit - 1))) {
			limit--;
		}
		int datalimit = limit - 4;
		int p_pos = skipWhitespaceInString(from, 0, datalimit);
		while (p_pos < datalimit) {
			byte b0 = DECODE_TABLE[from.charAt(p_pos)];
			p_pos = skipWhitespaceInString(from, p_pos + 1, datalimit);
			byte b1 = DECODE_TABLE[from.charAt(p_pos)];
			p_pos = skipWhitespaceInString(from, p_pos + 1, datalimit);
			byte b2 = DECODE_TABLE[from.charAt(p_pos)];
			p_pos = skipWhitespaceInString(from, p_pos + 1, datalimit);
			byte b3 = DECODE_TABLE[from.charAt(p_pos)];
			out.write(b0 << 2 | b1 >> 4 & 0x3);
			out.write(b1 << 4 | b2 >> 2 & 0xf);
			out.write(b2 << 6 & 0xc0 | b3);
			p_pos = skipWhitespaceInString(from, p_pos + 1, datalimit);
			count += 3;
		}
		count += decodeTail(out,from.charAt(limit - 4), from.charAt(limit - 3), from.charAt(limit - 2), from.charAt(limit - 1));
		return count;
	}

	private int decodeTail(OutputStream out, char d0, char d1, char d2, char d3) throws IOException {
		int count = 0;
		if (d2 == PAD) {// one byte
			byte b0 = DECODE_TABLE[d0];
			byte b1 = DECODE_TABLE[d1];
			out.write(b0 << 2 | b1 >> 4 & 0x3);
			count = 1;
		}
		else if (d3 == PAD)// two bytes
		{
			byte b0 = DECODE_TABLE[d0];
			byte b1 = DECODE_TABLE[d1];
			byte b2 = DECODE_TABLE[d2];
			out.write(b0 << 2 | b1 >> 4 & 0x3);
			out.write(b1 << 4 | b2 >> 2 & 0xf);
			count =  2;
		} else {
			byte b0 = DECODE_TABLE[d0];
			byte b1 = DECODE_TABLE[d1];
			byte b2 = DECODE_TABLE[d2];
			byte b3 = DECODE_TABLE[d3];
			out.write(b0 << 2 | b1 >> 4 & 0x3);
			out.write(b1 << 4 | b2 >> 2 & 0xf);
			out.write(b2 << 6 & 0xc0 | b3);
			count = 3;
		}
		return count;
	}

	private int skipWhitespaceInString(final String data, int p_pos, int limit)
	{
		while (p_pos < limit && isWhitespace(data.charAt(p_pos))) {
			p_pos++;
		}
		return p_pos;
	}
}
