/*
 * Stand-in for the contribution upload server (TCP, port 7120), part of NewsServer.
 * Protocol as the app's UGCUpload speaks it: every message starts with five big-endian ints
 * (flag 0x7091750, length = 20 + body, command, version, reserve).
 *  0x100001 + XML <request>...<username>...</request>  ->  header + <response><result>0</result><offset>0</offset></response>
 *  0x100002 + int totalsize + int offset + the package bytes from offset
 * The package (UGCPKG) is stored, read back and filed for that username as an upload waiting for
 * review (status "0"), so it shows in op=news&action=userRebellionList.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {

	static final int FLAG = 0x7091750, CMD_TASK = 0x100001, CMD_UPLOAD = 0x100002;

	private final NewsServer news;
	private final ServerSocket server;

	UploadServer(NewsServer news, int port) throws IOException {
		this.news = news;
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptLoop, "upload-server");
		t.setDaemon(true);
		t.start();
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "upload-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket s) {
		String username = "";
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				int flag;
				try {
					flag = in.readInt();
				} catch (EOFException e) {
					break;
				}
				int length = in.readInt(), command = in.readInt(), version = in.readInt();
				in.readInt();   // reserve
				if (flag != FLAG) {
					break;
				}
				if (command == CMD_TASK) {
					byte[] body = new byte[length - 20];
					in.readFully(body);
					username = tag(new String(body, StandardCharsets.UTF_8), "username");
					byte[] reply = "<response><result>0</result><offset>0</offset></response>".getBytes(StandardCharsets.UTF_8);
					out.writeInt(FLAG);
					out.writeInt(20 + reply.length);
					out.writeInt(CMD_TASK);
					out.writeInt(version);
					out.writeInt(0);
					out.write(reply);
					out.flush();
				} else if (command == CMD_UPLOAD) {
					int totalsize = in.readInt(), offset = in.readInt();
					byte[] pkg = new byte[totalsize - offset];
					in.readFully(pkg);
					File stored = File.createTempFile("upload", ".pkg", news.files);
					Files.write(stored.toPath(), pkg);
					file(username, Files.readAllBytes(stored.toPath()));
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * UGCPKG layout: "UGCPKG", a version byte, LE int count, count LE int offsets; at each offset an
	 * entry: type byte, flag byte, LE int name length, name, LE int data length, data. Type 1 is the
	 * title, type 2 "contactsName" or "content", types 3/4/5 attachments (video/image/audio) whose
	 * name is the file path on the phone.
	 */
	private void file(String username, byte[] pkg) throws IOException {
		if (!"UGCPKG".equals(new String(pkg, 0, 6, StandardCharsets.ISO_8859_1))) {
			throw new IOException("not a UGCPKG package");
		}
		int count = le(pkg, 7);
		String title = "", contact = "", content = "", picName = null;
		byte[] pic = null;
		for (int i = 0; i < count; i++) {
			int p = le(pkg, 11 + 4 * i);
			int type = pkg[p];
			int nameLen = le(pkg, p + 2);
			String name = new String(pkg, p + 6, nameLen, StandardCharsets.UTF_8);
			int dataAt = p + 6 + nameLen + 4, dataLen = le(pkg, p + 6 + nameLen);
			String text = new String(pkg, dataAt, dataLen, StandardCharsets.UTF_8);
			if (type == 1) {
				title = text;
			} else if (type == 2 && "contactsName".equals(name)) {
				contact = text;
			} else if (type == 2) {
				content = text;
			} else if (type == 4 && pic == null) {
				picName = name;
				pic = new byte[dataLen];
				System.arraycopy(pkg, dataAt, pic, 0, dataLen);
			}
		}
		news.fileUpload(username, title, contact, content, picName, pic);
	}

	private static int le(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}
}
