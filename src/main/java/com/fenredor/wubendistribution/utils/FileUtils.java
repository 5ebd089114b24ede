/*
 * Saves one serializable object per file name in an app-private directory and reads it back with
 * Java serialization. Both methods build the directory path the same way from getFilesDir and
 * OBJECT_PERSISTANCE_DIR, so a name written by saveObjectToFile is found by readObjectFromFile.
 */
package com.fenredor.wubendistribution.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {
	
	private static final String OBJECT_PERSISTANCE_DIR = "obj";
	/**
	 * 序列化对象到内部存储
	 * 
	 * @param ctx
	 * @param fileName
	 * @param obj
	 * @return boolean 如果保存成功，返回true否则返回false
	 */
	public static boolean saveObjectToFile(Context ctx, String fileName, Object obj) {

		try {
			// The object is serialized into memory first, so a NotSerializableException returns
			// false before the target file is opened or truncated.
			ByteArrayOutputStream mem_out = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(mem_out);
			out.writeObject(obj);
			out.close();

			String dirPath = ctx.getFilesDir().getAbsolutePath() + OBJECT_PERSISTANCE_DIR;
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Any existing file with the same name is overwritten.
			FileOutputStream fs = new FileOutputStream(new File(dir.getAbsolutePath() + File.separator + fileName));
			try {
				fs.write(mem_out.toByteArray());
			} finally {
				fs.close();
			}
			mem_out.close();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 实例化对象
	 * 
	 * @param ctx
	 * @param fileName
	 * @return 读取到的对象，失败时返回null
	 */
	public static Object readObjectFromFile(Context ctx, String fileName) {
		Object o = null;

		try {

			String dirPath = ctx.getFilesDir().getAbsolutePath() + OBJECT_PERSISTANCE_DIR;
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
				// A missing directory means nothing was saved yet, so it is created and null is
				// returned. A missing file, unreadable data or an unknown class also end in null.
				return o;
			} 

			FileInputStream is = new FileInputStream(new File(dir.getAbsolutePath() + File.separator + fileName));
			try {
				ObjectInputStream in = new ObjectInputStream(is);
				try {
					o = in.readObject();
				} catch (ClassNotFoundException e) {
				}

				in.close();
			} finally {
				is.close();
			}
		} catch (Exception e) {

		}

		return o;
	}

	

}
