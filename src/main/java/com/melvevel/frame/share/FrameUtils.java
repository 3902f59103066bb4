/*
 * Helpers for reading whole streams as UTF-8 text, turning JSON text into maps or typed objects
 * through the Json singleton, writing objects as JSON, and producing random numbers from one
 * shared SecureRandom. Each JSON parse first passes the text through Json.validateSecurity and
 * yields null when it is rejected. The random helpers pack random bytes big-endian into a long or
 * int, and getNumByTime builds a numeric string from the clock and a random suffix.
 */
package com.melvevel.frame.share;

import com.melvevel.frame.share.json.Json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public class FrameUtils {
	/**
	 * Charset used both to decode input streams and to encode JSON output.
	 */
	private static  String defaultEncoding = "utf-8";
	private static  int bufLen = 8192;
	
	/**
	 * One generator shared by every random helper below.
	 */
	private static final SecureRandom numberGenerator = new SecureRandom();

	public static String readInput(InputStream sis) {
		// Reads the whole stream into memory in 8192-char chunks; any read or decoding error
		// yields null instead of partial text, and the stream is left open for the caller.
		char[] recBuffer = new char[bufLen];
		int recLen;
		StringBuilder sb = new StringBuilder();
		String s;
		try {
			Reader reader = new InputStreamReader(sis, defaultEncoding);
			while ((recLen = reader.read(recBuffer, 0, recBuffer.length)) != -1) {
				sb.append(recBuffer, 0, recLen);
			}
			s = sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			s = null;
		}
		return s;
	}

	public static String readJSONInput(InputStream sis) {
		return readInput(sis);
	}

	// get a json object of JS script
	@SuppressWarnings("unchecked")
	public static Object readJSONObject(InputStream sis, Class targetClass) {
		// Rejected input, or JSON that is neither an object nor an array, returns null; an object
		// goes to mapToObject and an array to listElementToObject, each with targetClass.
		String input = readInput(sis);
		Json json = Json.getInstance();
		if (json.validateSecurity(input)) {
			Object object = json.strToJson(input);
			if (object instanceof Map) {
				return json.mapToObject((Map) object, targetClass);
			} else if (object instanceof List) {

				return json.listElementToObject((List) object, targetClass);
			}
		}

		return null;
	}

	/**
	 * String form of the stream version above, with the same null cases.
	 */
	@SuppressWarnings("unchecked")
	public static Object readJSONObject(String input, Class targetClass) {
		Json json = Json.getInstance();
		if (json.validateSecurity(input)) {
			Object object = json.strToJson(input);
			if (object instanceof Map) {
				return json.mapToObject((Map) object, targetClass);
			} else if (object instanceof List) {
				return json.listElementToObject((List) object, targetClass);
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public static Map readJSONMap(InputStream sis) {
		String input = readInput(sis);
		Json json = Json.getInstance();
		Map map;
		if (json.validateSecurity(input)) {
			// The parsed value is cast to Map without a check, so a JSON array throws
			// ClassCastException to the caller.
			map = (Map) json.strToJson(input);
		} else {
			map = null;
		}
		return map;
	}
	
	@SuppressWarnings("unchecked")
	public static Map readJSONMap(String input) {
		Json json = Json.getInstance();
		Map map;
		if (json.validateSecurity(input)) {
			map = (Map) json.strToJson(input);
		} else {
			map = null;
		}
		return map;
	}

	/**
	 * Writes the UTF-8 bytes of the JSON text without flushing or closing out; write errors are
	 * only printed.
	 */
	public static void writeJSON(OutputStream out, Object object) {
		Json json = Json.getInstance();
		String str = json.jsonToStr(object);
		try {
			out.write(str.getBytes(defaultEncoding));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * jdbc ps to sql string
	 */
	public static String psToSqlStr(String ps) {
		String s;
		if (ps != null) {
			// Keeps the text after the first colon minus one separator character, so "prefix:
			// select 1" gives "select 1"; with no colon idx is -1 and only the first character is
			// dropped, and a colon in the last position makes substring throw.
			int idx = ps.indexOf(':');
			s = ps.substring(idx + 2);
		} else
			s = null;
		return s;
	}

	/**
	 * produces a secure String type of random number required bytes
	 */
	public static String getSRandomStr(int rBytesLen) {
		byte[] randomBytes = new byte[rBytesLen];
		numberGenerator.nextBytes(randomBytes);
		// The bytes are decoded with the platform default charset, so the string's length need not
		// match rBytesLen.
		String random = new String(randomBytes);
		return random;
	}

	/**
	 * produces a long random number required bytes
	 */
	public static long getSRandomNumber(int rBytesLen) {
		byte[] randomBytes = new byte[rBytesLen];
		numberGenerator.nextBytes(randomBytes);
		long lsb = 0;
		// Bytes are shifted in big-endian order; past 8 bytes the earliest ones are shifted out so
		// only the last 8 count, exactly 8 can give a negative value, and a length of 0 returns 0.
		for (int i = 0; i < rBytesLen; i++) {
			lsb = ((lsb << 8) | (randomBytes[i] & 0xff));
		}
		return lsb;
	}

	/**
	 * produces a secure long random number
	 */
	public static long getSRandomLong() {
		byte[] randomBytes = new byte[8];
		numberGenerator.nextBytes(randomBytes);
		long lsb = 0;
		// All 64 bits are random, so the result can be negative.
		for (int i = 0; i < 8; i++) {
			lsb = ((lsb << 8) | (randomBytes[i] & 0xff));
		}
		return lsb;
	}

	/**
	 * produces a secure integer random number
	 */
	public static int getSRandomInt() {
		byte[] randomBytes = new byte[4];
		numberGenerator.nextBytes(randomBytes);
		int lsb = 0;
		// All 32 bits are random, so the result can be negative.
		for (int i = 0; i < 4; i++) {
			lsb = ((lsb << 8) | (randomBytes[i] & 0xff));
		}
		return lsb;
	}

	/**
	 * produces a secure short int random number
	 */
	public static int getSRandomShortInt() {
		byte[] randomBytes = new byte[2];
		numberGenerator.nextBytes(randomBytes);
		int lsb = 0;
		// Two bytes held in an int stay non-negative, giving a range of 0 to 65535.
		for (int i = 0; i < 2; i++) {
			lsb = ((lsb << 8) | (randomBytes[i] & 0xff));
		}
		return lsb;
	}

	public static String getNumByTime() {
		StringBuilder time = new StringBuilder();
		long cTime = System.currentTimeMillis();
		time.append(cTime);
		// Reversing puts the fastest-changing clock digits first; for example 123456 ms with a
		// random value of 42 gives 65432142.
		String rTime = time.reverse().toString();
		int srandom = FrameUtils.getSRandomShortInt();
		return rTime + srandom;
	}

	public static long getRandomNumberByTime() {
		String s = FrameUtils.getNumByTime();
		// Long.valueOf accepts the leading zero that a clock ending in 0 produces; a 13-digit time
		// plus at most 5 random digits is 18 digits, which fits in a long.
		long targetNum = Long.valueOf(s);
		return targetNum;
	}
	
	public static void main(String[] args){
		// Prints one generated string and its long value for a manual check.
		String s = FrameUtils.getNumByTime();
		System.out.println(s);
		System.out.println(Long.valueOf(s));
	}
}
