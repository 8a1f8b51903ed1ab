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

	protected final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** Stores length bytes of is under path, replacing what is there. */
	public void putFileOverwrite(String path, InputStream is, long length) throws DropboxException {
		File file = serverFile(path);
		file.getParentFile().mkdirs();
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				copy(is, os, length);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
	}

	/** Writes the file stored under path to os. */
	public void getFile(String path, OutputStream os) throws DropboxException {
		File file = serverFile(path);
		if (!file.isFile()) {
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND);
		}
		try {
			InputStream is = new FileInputStream(file);
			try {
				copy(is, os, file.length());
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
	}

	private File serverFile(String path) throws DropboxUnlinkedException {
		if (session == null || !session.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		String root = System.getProperty("dropbox.stub.root",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath());
		return new File(root, path);
	}

	private static void copy(InputStream is, OutputStream os, long length) throws IOException {
		byte[] buffer = new byte[8192];
		long done = 0;
		int n;
		while (done < length && (n = is.read(buffer, 0, (int) Math.min(buffer.length, length - done))) > 0) {
			os.write(buffer, 0, n);
			done += n;
		}
	}
}
