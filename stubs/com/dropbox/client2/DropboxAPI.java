/*
 * Stand-in for com.dropbox.client2.DropboxAPI of the old Dropbox SDK (1.x), which no registry serves and
 * whose server is gone. The "server" is a folder on this machine: the system property dropbox.stub.root,
 * by default <java.io.tmpdir>/dropbox-stub. Uploads and downloads really write and read files there.
 * Only the members that the project's code calls.
 */
package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

public class DropboxAPI<SESS_T extends Session> {

	/** Metadata of a stored file. */
	public static class Entry {
		public String path;
		public long bytes;
	}

	/** What a download fetched. */
	public static class DropboxFileInfo {
		final Entry metadata;

		DropboxFileInfo(Entry metadata) {
			this.metadata = metadata;
		}
	}

	protected final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** Stores length bytes of is under path, replacing what is there. */
	public Entry putFileOverwrite(String path, InputStream is, long length, ProgressListener listener)
			throws DropboxException {
		File file = serverFile(path);
		file.getParentFile().mkdirs();
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				copy(is, os, length, listener);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return entry(path, file);
	}

	/** Writes the file stored under path to os; rev is not kept by this store and is ignored. */
	public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener)
			throws DropboxException {
		File file = serverFile(path);
		if (!file.isFile()) {
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND);
		}
		try {
			InputStream is = new FileInputStream(file);
			try {
				copy(is, os, file.length(), listener);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return new DropboxFileInfo(entry(path, file));
	}

	private File serverFile(String path) throws DropboxUnlinkedException {
		if (session == null || !session.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		String root = System.getProperty("dropbox.stub.root",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath());
		return new File(root, path);
	}

	private static Entry entry(String path, File file) {
		Entry e = new Entry();
		e.path = path;
		e.bytes = file.length();
		return e;
	}

	private static void copy(InputStream is, OutputStream os, long length, ProgressListener listener)
			throws IOException {
		byte[] buffer = new byte[8192];
		long done = 0;
		int n;
		while (done < length && (n = is.read(buffer, 0, (int) Math.min(buffer.length, length - done))) > 0) {
			os.write(buffer, 0, n);
			done += n;
			if (listener != null) {
				listener.onProgress(done, length);
			}
		}
	}
}
