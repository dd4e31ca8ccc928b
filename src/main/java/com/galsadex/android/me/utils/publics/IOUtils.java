/*
 * Provides file checks, JPEG saving into BaseInfo.ME_PATH, and a Java-serialization round trip
 * through Base64 text. serialize writes an object with ObjectOutputStream and encodes the bytes
 * without line breaks. deSerialization decodes with the same flag and reads the object back.
 */
package com.galsadex.android.me.utils.publics;

import android.graphics.Bitmap;
import android.util.Base64;

import com.galsadex.android.me.constant.BaseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件与对象序列化工具
 */
public class IOUtils {

	/** 文件是否存在 */
	public static boolean isExists(String path) {
		return path != null && new File(path).exists();
	}

	/** 把图片以 name 为文件名存进应用目录（BaseInfo.ME_PATH） */
	public static void saveBitmap(Bitmap bitmap, String name) {
		File folder = new File(BaseInfo.ME_PATH);
		if (!folder.exists()) {
			// The mkdirs result is not checked; if the folder cannot be made, opening the file
			// below fails and is only logged.
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			// Quality 100. The file is JPEG whatever extension name has, and an existing file of
			// that name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 把对象序列化为 Base64 字符串，便于存进 SharedPreferences */
	public static String serialize(Object obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The object and everything it references must be Serializable, or
		// NotSerializableException reaches the caller.
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** serialize 的逆过程；空字符串或读不出时返回 null */
	public static Object deSerialization(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			// Any failure, including invalid Base64 or a class that cannot be found, is logged and
			// gives null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
