package com.melvevel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化
 */
public class IOUtils {

	/**
	 * 序列化对象到文件
	 */
	public static void saveSerialObjectToFile(Object object, File file) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反序列化文件中的对象，失败时返回 null
	 */
	public static Object restoreSerialObjectFromFile(File file) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
