/*
 * Stores Java-serialized objects in SharedPreferences as uppercase hex strings. putObject
 * serializes an object, hex-encodes the bytes with bytesToHex and commits them under a key in the
 * named private preferences file. getObject reads the string back, decodes it with hexToBytes and
 * deserializes it. Both methods report I/O and class errors by printing the stack trace; getObject
 * then returns null.
 */
package app.permissionui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SerializedPrefs {

	public static byte[] hexToBytes(String hex) {
		// Uppercasing lets lowercase digits through. An odd length or any non-hex character
		// returns null.
		hex = hex.toUpperCase().trim();
		int len = hex.length();
		byte[] result;
		if (len % 2 != 0)
			return null;
		result = new byte[len / 2];
		int higher;
		int lower;
		for (int j = 0; j < hex.length(); j++) {
			higher = hex.charAt(j);
			if (higher >= '0' && higher <= '9') {
				higher -= '0';
			} else if (higher >= 'A' && higher <= 'F') {
				// 55 is 'A' minus 10, so A–F map to 10–15.
				higher -= 55;
			} else {
				return null;
			}
			j++;
			lower = hex.charAt(j);
			if (lower >= '0' && lower <= '9') {
				lower -= '0';
			} else if (lower >= 'A' && lower <= 'F') {
				lower -= 55;
			} else {
				return null;
			}
			// j has already moved to the low digit's index, which is odd, so j / 2 is still the
			// pair index. Example: "1F" gives (1 << 4) + 15 = 31.
			result[j / 2] = (byte) ((higher << 4) + lower);
		}
		return result;
	}

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null)
			return null;
		if (bytes.length == 0)
			return "";
		StringBuffer sb = new StringBuffer(bytes.length);
		String sTemp;
		for (int i = 0; i < bytes.length; i++) {
			// The mask gives 0–255 even for negative bytes, and single digits get a leading zero.
			// So -1 becomes "FF" and 5 becomes "05".
			sTemp = Integer.toHexString(0xFF & bytes[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	public static Object getObject(Context context, String name, String key) {
		Object object = null;
		try {
			SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			// A missing key or an empty stored string both return null without deserializing
			// anything.
			if (prefs.contains(key)) {
				String data = prefs.getString(key, "");
				if (TextUtils.isEmpty(data))
					return null;
				byte[] reString = hexToBytes(data);
				ByteArrayInputStream bais = new ByteArrayInputStream(reString);
				ObjectInputStream ois = new ObjectInputStream(bais);
				object = ois.readObject();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static void putObject(Context context, Object object, String name, String key) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Writing null is allowed: it stores the serialized form of null, which getObject
			// reads back as null.
			oos.writeObject(object);
			String string = bytesToHex(baos.toByteArray());
			editor.putString(key, string);
			// commit writes the change synchronously before returning.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
