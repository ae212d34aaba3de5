/*
 * Unpacks a zip stream into a folder on disk entry by entry, copying each file's bytes through one
 * shared 8 KB buffer.
 */
package com.zenvidex.mame4droid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Extractor
{
	/** Unpacks every entry of the zip under targetDir, making the folders it needs, and closes the stream. */
	public static void unzip(InputStream zipStream, String targetDir)
	{
		try (ZipInputStream zin = new ZipInputStream(zipStream))
		{
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			// getNextEntry moves the stream to the start of the next entry's data, so read returns
			// -1 at the end of that entry and not at the end of the zip.
			while ((entry = zin.getNextEntry()) != null)
			{
				File file = new File(targetDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// An entry may name a file before any entry for its folder, so each file creates
				// its own parent path.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file))
				{
					int count;
					while ((count = zin.read(buffer)) != -1)
						out.write(buffer, 0, count);
				}
			}
		}
		catch (IOException e)
		{ e.printStackTrace(); }
	}
}
