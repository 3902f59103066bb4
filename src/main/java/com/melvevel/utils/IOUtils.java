/*
 * Writes one object to a file with Java serialization and reads it back, returning null when
 * reading fails. Reading goes through an ObjectInputStream that resolves only the class names in
 * SAVED_CLASSES. A file that names any other class fails with InvalidClassException and yields
 * null.
 */
package com.melvevel.utils;

import com.melvevel.appdiy.system.pojo.GGApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 对象序列化
 */
public class IOUtils {
	// 应用保存的类型：列表（含 Arrays.asList 和它的字符串数组）、映射、推广应用（字符串不经过类解析）
	private static final List<String> SAVED_CLASSES = Arrays.asList(ArrayList.class.getName(),
			Arrays.asList().getClass().getName(), String[].class.getName(), HashMap.class.getName(),
			GGApp.class.getName());

	/**
	 * 序列化对象到文件
	 */
	public static void saveSerialObjectToFile(Object object, File file) {
		try {
			// An existing file is overwritten; errors are printed and not passed on to the caller.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反序列化文件中的对象，只接受应用保存的类型，失败时返回 null
	 */
	public static Object restoreSerialObjectFromFile(File file) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Called for each class description in the stream, including the element types
					// inside collections, so every such class must be in the list.
					if (!SAVED_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "不是应用保存的类型");
					}
					return super.resolveClass(desc);
				}
			};
			// Only the first object in the file is read.
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
