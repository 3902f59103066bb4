/*
 * Reads and writes files in three places: the app's private storage through a Context, the folder
 * held in the static savePath, and fixed folders under the external storage root. Byte arrays are
 * written to image files, decoded back to bitmaps, checked for size, deleted, or stored as
 * serialized objects through IOUtils. Every method except setSavePath shares savePath, so changing
 * it moves where savePng, read, checkExists and delFile all look. Most failures are caught and
 * printed, so callers get null, -1 or no effect instead of an exception.
 */
package com.melvevel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作常用功能
 */
public class FileUtils
{

	/**
	 * Mutable and shared by all callers; the "2" variants, save and the serial-object methods
	 * ignore it.
	 */
	public static String savePath = "/mnt/sdcard/app/"; // 自定义路径

	public static void setSavePath(String add)
	{
		// Appends on every call rather than replacing, so setSavePath("a") then setSavePath("b")
		// gives "/mnt/sdcard/app/a/b/".
		savePath = savePath + add + "/";
	}

	/**
	 * @功能在Context下创建一个文件
	 */
	public static void writeFile(String fileName, String writestr, Context context)
	{
		// Any null argument makes this a silent no-op.
		if (fileName != null && writestr != null && context != null)
		{
			try
			{
				// MODE_PRIVATE replaces an existing file of the same name instead of appending.
				FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				// Encodes with the platform default charset, while readFile decodes as UTF-8.
				byte[] bytes = writestr.getBytes();
				fout.write(bytes);
				fout.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * @功能 读取Context下的文件
	 */
	public static String readFile(String fileName, Context context)
	{
		String res = null;
		try
		{
			// A missing file throws here; the catch below then leaves res null.
			FileInputStream fin = context.openFileInput(fileName);
			if (fin != null)
			{
				// The whole file is read in one buffer sized by the bytes available.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = new String(buffer, "UTF-8");
				fin.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Null on any failure, including a null context.
		return res;
	}

	/**
	 * 将数组保存成jpeg图片
	 * 
	 * @param bytes
	 * @param filename
	 */
	public static void save(byte[] bytes, String filename)
	{
		try
		{
			// Local folder that shadows the static savePath.
			String savePath = "/mnt/sdcard/i-miaomu/";
			File folder = new File(savePath);
			if (!folder.exists())
			{
				// mkdir creates only the last folder, so a missing parent makes the write below
				// fail and print the failure message.
				folder.mkdir();
			}
			String jpegName = savePath + filename;
			FileOutputStream fout = new FileOutputStream(jpegName);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			bos.write(bytes);
			bos.flush();
			bos.close();
			System.out.println("saveJpeg：存储完毕！");
		}
		catch (IOException e)
		{
			System.out.println("saveJpeg:存储失败！");
			e.printStackTrace();
		}
	}

	/**
	 * 保存为png图片
	 */
	public static void savePng(byte[] bytes, String filename)
	{
		try
		{
			File folder = new File(savePath);
			if (!folder.exists())
			{
				// mkdirs also creates missing parents, unlike save.
				folder.mkdirs();
			}
			String name = savePath + filename;
			System.out.println("保存:PNGName--" + name);
			FileOutputStream fout = new FileOutputStream(name);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			bos.write(bytes);
			bos.flush();
			bos.close();
			System.out.println("savePng：存储完毕！");
		}
		catch (IOException e)
		{
			System.out.println("savePng:存储失败！");
			e.printStackTrace();
		}
	}

	/**
	 * 以bitmap形式读取
	 * 
	 * @param filename
	 * @param options
	 * @return
	 */
	public static Bitmap read(String filename, BitmapFactory.Options options)
	{
		// BitmapFactory returns null when the file is missing or cannot be decoded, and that null
		// is passed straight back.
		Bitmap bm = BitmapFactory.decodeFile(savePath + filename, options);
		return bm;
	}

	/**
	 * 检查是否存在
	 * 
	 * @param filename
	 * @return
	 */
	public static long checkExists(String filename)
	{
		File file = new File(savePath + filename);
		if (canUse(file))
		{
			// Returns 0 for an existing empty file, which differs from -1 for a missing one.
			return file.length();
		}
		else
		{
			return -1;
		}
	}

	/**
	 * 检查是否存在
	 * 
	 * @param filename
	 * @return
	 */
	public static long checkExists2(String filename)
	{
		// Looks under the external storage root's "qyad/images/" folder, the same place read2 and
		// save2 use.
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		String savePath = SDPATH + "qyad/images/";
		File file = new File(savePath + filename);
		if (canUse(file))
		{
			return file.length();
		}
		else
		{
			return -1;
		}
	}

	public static Bitmap read2(String filename, BitmapFactory.Options options)
	{
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		String savePath = SDPATH + "qyad/images/";
		Bitmap bm = BitmapFactory.decodeFile(savePath + filename, options);
		return bm;
	}

	/**
	 * 将数组保存成jpeg图片
	 * 
	 * @param bytes
	 * @param filename
	 */
	public static void save2(byte[] bytes, String filename)
	{
		try
		{
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath = SDPATH + "qyad/images/";
			File folder = new File(savePath);
			if (!folder.exists())
			{
				folder.mkdirs();
			}
			String jpegName = savePath + filename;
			FileOutputStream fout = new FileOutputStream(jpegName);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			bos.write(bytes);
			bos.flush();
			bos.close();
			System.out.println("saveJpeg：存储完毕！");
		}
		catch (IOException e)
		{
			System.out.println("saveJpeg:存储失败！");
			e.printStackTrace();
		}
	}

	/**
	 * 文件是否存在
	 * 
	 * @param file
	 * @return
	 */
	public static boolean canUse(File file)
	{
		// Also accepts directories, since only existence is tested.
		return file != null && file.exists();
	}

	/**
	 * 删除文件
	 * 
	 * @param filename
	 */
	public static void delFile(String filename)
	{
		try
		{
			File folder = new File(savePath);
			if (!folder.exists())
			{
				// Creates the folder even though a delete is all that is asked.
				folder.mkdirs();
			}
			File file = new File(savePath + filename);
			if (file != null && file.exists())
			{
				file.delete();
			}
			// The same message prints whether or not anything was deleted, and the result of
			// delete is not checked.
			System.out.println("删除文件完成！");
		}
		catch (Exception e)
		{
			System.out.println("删除文件完成！");
			e.printStackTrace();
		}
	}

	/**
	 * 序列化对象到文件
	 * 
	 * @param object
	 * @param filename
	 */
	public static void saveSerialObjectToFile(Object object, String filename)
	{
		try
		{
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath = SDPATH + "qyad/";
			File folder = new File(savePath);
			if (!folder.exists())
			{
				folder.mkdirs();
			}
			File file = new File(savePath + filename);
			// Writing is left to IOUtils; its exceptions are caught below.
			IOUtils.saveSerialObjectToFile(object, file);
		}
		catch (Exception e)
		{
			System.out.println("序列化对象异常！");
			e.printStackTrace();
		}
	}

	/**
	 * 反序列化文件中的对象
	 * 
	 * @param filename
	 * @return
	 */
	public static Object restoreSerialObjectFromFile(String filename)
	{
		Object o = null;
		try
		{
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath = SDPATH + "qyad/";
			File folder = new File(savePath);
			if (!folder.exists())
			{
				folder.mkdirs();
			}
			File file = new File(savePath + filename);
			// Stays null when the file cannot be read or restored.
			o = IOUtils.restoreSerialObjectFromFile(file);
		}
		catch (Exception e)
		{
			System.out.println("反序列化对象异常！");
			e.printStackTrace();
		}
		return o;
	}

	public static String getFileNameFromAbs(String path)
	{
		if (path != null)
		{
			// Forward slashes win; a backslash is searched only when none exists, so
			// "C:\\x\\y.txt" gives "y.txt".
			int slashIndex = path.lastIndexOf("/");
			if (slashIndex == -1)
				slashIndex = path.lastIndexOf("\\");
			if (slashIndex != -1)
				return path.substring(slashIndex + 1);
		}
		// Null when there is no separator or the path is null; a trailing separator yields an
		// empty string.
		return null;
	}
}
