/*
 * Converts Java-serialized objects to and from lowercase hex strings. getBytes serializes with
 * ObjectOutputStream and bytesToHexString turns the bytes into hex. hexStringToBytes decodes the
 * hex through the high and low nibble tables, and getObject deserializes the result. Serialization
 * and deserialization failures print the stack trace and return null.
 */
package com.ralrofen.sociality.lib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 功能描述：得到表示Object序列化后的byte数组
 * */
public class ObjectToSerializeUtil {
	/**
	 * Indexed by a nibble's value (0–15), so each nibble maps straight to its lowercase digit.
	 */
	private final static char[] hexArray = { '0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * low[i] equals i, the nibble placed in the low four bits of a byte.
	 */
	private final static byte[] low = new byte[16];
	static {
		for (int i = 0; i < low.length; i++) 
			low[i] = (byte) (((byte) i) & 0x0f);
	}
	
	/**
	 * high[i] is i shifted into the upper four bits; for example, high[10] is 0xa0.
	 */
	private final static byte[] high = new byte[16];
	static {
		for (int i = 0; i < high.length; i++) 
			high[i] = (byte) (((byte) i) << 4 & 0xf0);
	}
	
	/**
	 * 功能描述：由字符串得到Object
	 *
	 * 参数描述：@param s
	 *         表示Object的字符串
	 *
	 * 返回值描述：@return
	 *         此字符串表示的Object
	 * */	
	public static Object getObject(String s) {
		Object st;
		if (s == null) {
			return null;
		}else {
			try {
				ByteArrayInputStream mem_in = new ByteArrayInputStream(
						hexStringToBytes(s));
				ObjectInputStream in = new ObjectInputStream(
						mem_in);
				// The result can be of any serializable class, and the caller casts it. A
				// malformed hex string or corrupt stream ends up in the catch block and returns
				// null.
				st = in.readObject(); // read and get objects
				in.close();
				mem_in.close();
				return st;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 功能描述：将任意serializable 对象转化为byte []
	 * 
	 * 参数描述：@param value
	 * 
	 * 返回值描述：@return
	 */
	public static byte[] getBytes(Object value) {
		try {
			ByteArrayOutputStream mem_out = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(
					mem_out);
			out.writeObject(value); // serialize objects
			byte[] bs = mem_out.toByteArray();
			out.close();
			mem_out.close();
			return bs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***********************************************************************************************************************************************************************
	 * 用于输出字符串转换
	 **********************************************************************************************************************************************************************/
	/**
	 * 功能描述：将byte转换为一个长度为2的16进制字符串
	 * 
	 * 参数描述：@param inByteArray
	 *         byte数组
	 * 
	 * 返回值描述：@return
	 */
	public static String bytesToHexString(byte[] inByteArray) {
		// Null input returns null; otherwise the whole array is encoded.
		if (inByteArray == null) return null;
		return bytesToHexString(inByteArray, 0, inByteArray.length);
	}

	/**
	 * 功能描述：将byte转换为一个长度为2的16进制字符串
	 * 
	 * 参数描述：@param inByteArray
	 *         byte数组
	 * 
	 * 参数描述：@param offset
	 *         获取子串的开始索引
	 * 
	 * 参数描述：@param len
	 *         子串的结束索引（不含）
	 * 
	 * 返回值描述：@return 十六进制格式化后的字符串
	 */
	public static String bytesToHexString(byte[] inByteArray, int offset, int len) {
		if (inByteArray == null) return null;
		StringBuffer returnBuffer = new StringBuffer();
		int position;
		// len is an exclusive end index, not a count: bytesToHexString(b, 2, 5) encodes b[2]
		// through b[4]. Each byte gives two characters, high nibble first. The & 0x0f undoes sign
		// extension, so the byte -1 becomes "ff".
		for (position = offset; position < len; position++) {
			returnBuffer.append(hexArray[(inByteArray[position] >> 4) & 0x0f]);
			returnBuffer.append(hexArray[inByteArray[position] & 0x0f]);
		}
		return returnBuffer.toString();
	}
	
	/**
	 * 功能描述：将16进制的字符串转换为byte数组
	 * 
	 * 参数描述：@param str
	 *        要转换为byte数组的字符串
	 * 
	 * 返回值描述：@return
	 */
	public static byte[] hexStringToBytes(String str) {
		// Expects an even number of hex digits. With an odd count, the final charAt(i + 1) runs
		// past the end and throws StringIndexOutOfBoundsException. A non-hex character makes
		// getIndex return -1, and indexing the tables with it throws.
		int len = str.length();
		byte[] retval = new byte[len / 2];
		int i = 0;
		int j = 0;
		while (i < len) {
			// For example, "1f" gives high[1] | low[15] = 0x10 | 0x0f = 0x1f.
			retval[j++] = (byte) (high[getIndex(str.charAt(i))] | low[getIndex(str.charAt(i + 1))]);
			i += 2;
		}
		return retval;
	}
	

	/**
	 * Returns a hex digit's value in either letter case. 48, 97 and 65 are the character codes of
	 * '0', 'a' and 'A', so 'c' gives 99 - 97 + 10 = 12.
	 */
	private static int getIndex(char c) {
		if ('0' <= c && c <= '9') {
			return ((byte) c - 48);
		} else if ('a' <= c && c <= 'f') {
			return ((byte) c - 97 + 10);
		} else if ('A' <= c && c <= 'F') {
			return ((byte) c - 65 + 10);
		} else {
			return (-1);
		}
	}
}
