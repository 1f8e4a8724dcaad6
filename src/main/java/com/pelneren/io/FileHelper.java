package com.pelneren.io;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File and folder helpers on java.io: paths, sizes, copies, appends and zips.
 */
public class FileHelper {

	static final int BUFFER_SIZE = 8192;

	/**
	 * @return dir + "/" + name
	 */
	public static String getPathName(String dir, String name) {
		return dir + "/" + name;
	}

	public static boolean isExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * create the folder and its parents
	 */
	public static boolean createFolder(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * create an empty file (and its folder)
	 * 
	 * @param isReplaced true: an existing file is replaced by an empty one
	 * @return the file, null if it could not be created
	 */
	public static File createFile(String path, boolean isReplaced) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			if (file.exists()) {
				if (!isReplaced) {
					return file;
				}
				file.delete();
			}
			return file.createNewFile() ? file : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * delete a file, or a folder with all it holds
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return delete(new File(path));
	}

	public static boolean deleteFile(File file) {
		if (file == null) {
			return false;
		}
		return delete(file);
	}

	public static boolean deleteFile(List<String> paths) {
		boolean result = true;
		if (paths != null) {
			for (String path : paths) {
				if (!deleteFile(path)) {
					result = false;
				}
			}
		}
		return result;
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	public static boolean renameFile(String from, String to) {
		if (from == null || to == null) {
			return false;
		}
		return new File(from).renameTo(new File(to));
	}

	/**
	 * @return the size of a file, or of all files in a folder; 0 if there is none
	 */
	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		return size(new File(path));
	}

	private static long size(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += size(child);
			}
		}
		return total;
	}

	/**
	 * @return e.g. "512B", "1.50KB", "2.25MB", "1.00GB"
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * A path in dir for name that no file has yet: dir + name, else name with "(1)", "(2)" ...
	 * before its suffix. name may start with "/".
	 */
	public static String getNewName(String dir, String name) {
		if (!name.startsWith("/")) {
			name = "/" + name;
		}
		String path = dir + name;
		if (!isExists(path)) {
			return path;
		}
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String suffix = dot > 0 ? name.substring(dot) : "";
		for (int i = 1;; i++) {
			path = dir + base + "(" + i + ")" + suffix;
			if (!isExists(path)) {
				return path;
			}
		}
	}

	/**
	 * @param suffix the extension without the dot; null for every entry (files and folders)
	 * @return the names of the entries in dir, null if dir is no folder
	 */
	public static String[] getFiles(String dir, String suffix) {
		if (dir == null) {
			return null;
		}
		File folder = new File(dir);
		String[] names = folder.list();
		if (names == null) {
			return null;
		}
		Arrays.sort(names);
		if (suffix == null) {
			return names;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (String name : names) {
			if (name.endsWith("." + suffix) && new File(folder, name).isFile()) {
				list.add(name);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public static FileOutputStream getFileOutStream(String path, boolean append) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			return new FileOutputStream(file, append);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the whole file, null if it cannot be read
	 */
	public static byte[] getFileBytes(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			byte[] data = new byte[(int) raf.length()];
			raf.readFully(data);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(raf);
		}
	}

	/**
	 * @return the length bytes of the file from offset on (fewer at its end), null if it cannot be
	 *         read
	 */
	public static InputStream getByte(String path, int offset, int length) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(path, "r");
			long left = raf.length() - offset;
			byte[] data = new byte[(int) Math.max(0, Math.min(length, left))];
			raf.seek(offset);
			raf.readFully(data);
			return new ByteArrayInputStream(data);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(raf);
		}
	}

	/**
	 * copy all of in to out; neither is closed
	 */
	public static void inToOut(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = getFileOutStream(to, false);
			if (out == null) {
				return false;
			}
			inToOut(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * append text in UTF-8 to the file (made if missing)
	 */
	public static boolean appendUTF8(String path, String data) {
		Writer writer = null;
		try {
			FileOutputStream out = getFileOutStream(path, true);
			if (out == null) {
				return false;
			}
			writer = new OutputStreamWriter(out, "UTF-8");
			writer.write(data);
			writer.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(writer);
		}
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * zip the files named in dir into dir/zipName (entries keep the names)
	 */
	public static boolean zipFiles(String dir, String zipName, String[] names) {
		ArrayList<File> files = new ArrayList<File>();
		for (String name : names) {
			files.add(new File(dir, name));
		}
		return zip(new File(dir, zipName), files);
	}

	public static boolean zipFiles(String dir, String zipName, List<String> names) {
		return zipFiles(dir, zipName, names.toArray(new String[names.size()]));
	}

	/**
	 * zip one file into dir/zipName
	 */
	public static boolean zipFile(String dir, String zipName, File file) {
		ArrayList<File> files = new ArrayList<File>();
		files.add(file);
		return zip(new File(dir, zipName), files);
	}

	private static boolean zip(File zipFile, List<File> files) {
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			for (File file : files) {
				zos.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					inToOut(in, zos);
				} finally {
					close(in);
				}
				zos.closeEntry();
			}
			zos.finish();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			close(zos);
			zos = null;
			zipFile.delete();
			return false;
		} finally {
			close(zos);
		}
	}

	/**
	 * unzip dir/zipName into outDir
	 * 
	 * @return the paths of the files unzipped, empty if none
	 */
	public static ArrayList<String> upZipFile(String dir, String zipName, String outDir) {
		ArrayList<String> result = new ArrayList<String>();
		File zipFile = new File(dir, zipName);
		if (!zipFile.isFile()) {
			return result;
		}
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(outDir, entry.getName());
				String base = new File(outDir).getCanonicalPath() + File.separator;
				if (!out.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				FileOutputStream fos = getFileOutStream(out.getPath(), false);
				if (fos == null) {
					continue;
				}
				try {
					inToOut(zis, fos);
				} finally {
					close(fos);
				}
				result.add(out.getPath());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(zis);
		}
		return result;
	}
}
