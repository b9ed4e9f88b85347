/*
 * Deletes one file by path, returning false when it is absent or deletion fails.
 */
package cn.cw.anzhi.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
