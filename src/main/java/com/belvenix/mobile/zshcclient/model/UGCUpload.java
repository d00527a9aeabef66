/*
 * Packs a report's title, optional contact name, optional description and attached files into one
 * binary package file, then sends it to the upload server over a socket on a background thread.
 * The caller must call doupload first: packageFile builds the package and sets totalsize, which
 * upload later reads to size the transfer. upload first sends a task request and reads the
 * server's reply, then streams the package in 1024-byte chunks. Progress, success, failure and
 * cancellation are all reported through the AddCallback stored by doupload. cancel shares
 * mIsCancel and the socket with the upload thread to stop a running transfer.
 */
package com.belvenix.mobile.zshcclient.model;

import android.util.Log;

import com.belvenix.mobile.zshcclient.activity.AddCallback;
import com.belvenix.mobile.zshcclient.model.info.ResourceInfo;
import com.belvenix.mobile.zshcclient.model.info.UploadInfo;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class UGCUpload{
	private String tag = "UGCUpload";
	private static final String basepath = SDcardUtil.CLIENT_PATH;
	private static String pkgFilename = "temp.pkg";
	private static String pkgFullname = basepath + pkgFilename;
	private String UGC_SERVER_HOST = System.getProperty("upload.host", "203.0.113.10");
	private int UGC_SERVER_PORT = 7120;
	private UploadInfo reportInfo;
	private String username;
	private String phone;
	private int userid;
	private int channel;
	private int totalsize;
	private boolean mIsCancel = false;
	private AddCallback addCallback;
	/**
	 * Command IDs for the two messages upload sends: the task request and the data transfer.
	 */
	int MSG_CMD_TASK = 0x100001;
	int MSG_CMD_UPLOAD = 0x100002;
	private Socket socket = null;
	
	/**
	 * Package header: 6 magic bytes, 1 version byte, then a 4-byte little-endian entry count, 11
	 * bytes in all.
	 */
	private class UGC_FILE_HEADER
	{
		String chUGCFlag = "UGCPKG" ;
		byte chVersion = 0x01 ;
		int dwFileCount;
	}
	
	public UGCUpload(UploadInfo report, int userid, String username, String phone, int channelid)
	{
		reportInfo = report;
		this.username = username;
		this.phone = phone;
		this.userid = userid;
		this.channel = channelid;
	}
	
	/**
	 * Returns 1 without writing any entries if an attachment path does not exist, and 0 once the
	 * package is complete. Layout: header, then one 4-byte offset slot per entry, then the entries
	 * in this order: title, contact name, description, attachments.
	 */
	private int packageFile(UploadInfo reportInfo) throws Exception
	{
		/*删除旧的*/
		File pkgfile = new File(pkgFullname);
		if(pkgfile.exists())
		{
			pkgfile.delete();
		}
		pkgfile.createNewFile();
		
		/*计算文件数目*/
		ArrayList<ResourceInfo> files = reportInfo.getFiles();
		for (int j = 0; j < files.size(); j++)
		{
			ResourceInfo  fileitem = (ResourceInfo) files.get(j);
			String filename = fileitem.filePath;
			File attachfile = new File(filename);
			
			if( !attachfile.exists() )
			{
				return 1;
			}
		}

		// Starts at 1 because the title entry is always written, even when it is empty.
		int filecount = 1;
		
		/*描述*/
		if(!"".equals(reportInfo.getDescription().trim()))
		{
			filecount++;
		}
		
		/*联系人*/
		if(!"".equals(reportInfo.getContactsName()))
		{
			filecount++;
		}
		
		/*附件*/
		filecount += files.size();
		
		UGC_FILE_HEADER header = new UGC_FILE_HEADER();
		header.dwFileCount = filecount;
		
		/*开始写文件*/
		try (RandomAccessFile file = new RandomAccessFile(pkgFullname, "rw")) {
		
			this.writeHeader(file,header);
		
			// Offsets are not known until each entry is written, so zero placeholders reserve the
			// table and get patched at the end.
			int [] fileOffSet = new int[filecount];
			for(int i = 0;i < filecount; i++)
			{
				file.writeInt(0);
			}

			int offsetidx = 0;
		
			byte type = 0x01;
			byte xz = 0x00;
			String name = "title";
			String content = reportInfo.getTitle();
		
			// Each entry's start position is recorded in write order, so slot i of the table
			// points at the i-th entry.
			fileOffSet[offsetidx++] = (int) file.getFilePointer();
			this.writefile(file, type, xz, name, content);
		
			/*联系人*/
			String contactsName = reportInfo.getContactsName();
			if(!"".equals(contactsName))
			{
				type = 0x02;
				xz = 0x00;
				name = "contactsName";
			
				fileOffSet[offsetidx++] = (int) file.getFilePointer();
				this.writefile(file, type, xz, name, contactsName );
			}
		
			/*描述*/
			String desc = reportInfo.getDescription().trim();
			if(!"".equals(desc))
			{
				type = 0x02;
				xz = 0x00;
				name = "content";
			
				fileOffSet[offsetidx++] = (int) file.getFilePointer();
				this.writefile(file, type, xz, name , desc );
			}
		
			/*附件*/
			for (int j = 0; j < files.size(); j++)
			{
				ResourceInfo  fileitem = (ResourceInfo) files.get(j);
				String filename = fileitem.filePath;
			
				fileOffSet[offsetidx++] = (int) file.getFilePointer();
				type = (byte)fileitem.type;
				xz = 0x00;
			
				this.writeAttfile(file, type, xz, filename);
			}
		
			// The final file length is the byte count that upload announces and sends.
			totalsize = (int) file.getFilePointer();
		
			/*写文件偏移*/
			file.seek(11);
			for (int j = 0; j < filecount; j++)
			{
				file.write(this.intToByteArray(fileOffSet[j]), 0, 4);
			}
		}
		
		return 0;
	}

	/**
	 * Entry for an attachment: type, flag, path length, path bytes, file length, then the raw file
	 * content.
	 */
	private void writeAttfile(RandomAccessFile file, byte type, byte xz, String filename) throws IOException
	{
		file.writeByte(type);
		file.writeByte(xz);

		byte[] nameBytes = filename.getBytes();
		file.write(this.intToByteArray(nameBytes.length), 0, 4);
		file.write(nameBytes, 0, nameBytes.length);
		
		File att = new File(filename);
		file.write(this.intToByteArray((int) att.length()), 0, 4);
		
		byte[] temp = new byte[1024];
		try (FileInputStream fis = new FileInputStream(att)) {
			int j;
			
			System.out.println("文件名:" + filename + ", 文件流" + fis.available() + "大小");
			
			// Copies whole 1024-byte blocks while at least that many bytes are reported available,
			// then the remainder one byte at a time until end of stream.
			while (fis.available() >= 1024) {
				fis.read(temp);
				file.write(temp, 0, temp.length);
			}
			
			while((j = fis.read()) != -1)
			{
				file.writeByte(j);
			}
		}
	}
	
	/**
	 * Entry for a text field, with the same layout as an attachment entry but the string's bytes
	 * as its content.
	 */
	private void writefile(RandomAccessFile file, byte type, byte xz, String name, String content) throws Exception
	{
		file.writeByte(type);
		file.writeByte(xz);

		file.write(this.intToByteArray(name.length()), 0, 4);
		file.write(name.getBytes(), 0, name.length());
		file.write(this.intToByteArray(content.getBytes().length), 0, 4);
		file.write(content.getBytes(), 0, content.getBytes().length);
	}
	
	private void writeHeader(RandomAccessFile file, UGC_FILE_HEADER header) throws IOException
	{
		file.write(header.chUGCFlag.getBytes(), 0, header.chUGCFlag.length());
		file.writeByte(header.chVersion);
		file.write(this.intToByteArray(header.dwFileCount), 0, 4);
	}
	
	/**
	 * Little-endian encoding, used for every length and offset in the package: 0x01020304 becomes
	 * {0x04, 0x03, 0x02, 0x01}. The network header below is big-endian, because DataOutputStream
	 * writes it that way.
	 */
	public byte[] intToByteArray(int value)
	{
		byte[] result = new byte[4];
		result[3] = (byte)((value >> 24) & 0xFF);
		result[2] = (byte)((value >> 16) & 0xFF);
		result[1] = (byte)((value >> 8) & 0xFF);
		result[0] = (byte)(value & 0xFF);
		return result;
	}
	
	public UploadThread uploadThread;
	/**
	 * Throws FileNotFoundException naming the package path when packageFile reports a missing
	 * attachment; otherwise it starts the upload thread and returns at once.
	 */
	public void doupload(AddCallback addCallback) throws Exception	{
		
		this.addCallback = addCallback;
		if(this.packageFile(reportInfo) != 0){
			throw new FileNotFoundException(pkgFullname);
		}
		
		uploadThread = new UploadThread();
		uploadThread.ugcUpload = this;
		uploadThread.start();
	}
	
	
	/**
	 * Fixed 20-byte message header of five ints, sent and read in the order flag, length, command,
	 * version, reserved. dwLength counts the header itself plus the body.
	 */
	private class MSG_HEADER
	{
		int dwCommandID;
		int dwVersion;
		int dwFlag;
		int dwLength;
		int dwReverse;
		int SIZE = 20;
		
		MSG_HEADER()
		{
			dwFlag = 0x7091750;
		}
		
		public int sendmsg(DataOutputStream dos) throws IOException
		{
			dos.writeInt(dwFlag);
			dos.writeInt(dwLength);
			dos.writeInt(dwCommandID);
			dos.writeInt(dwVersion);
			dos.writeInt(dwReverse);
			
			return 0;
		}
		public int readmsg(DataInputStream dis) throws IOException
		{
			dwFlag = dis.readInt();
			dwLength = dis.readInt();
			dwCommandID = dis.readInt();
			dwVersion = dis.readInt();
			dwReverse = dis.readInt();
			
			return 0;
		}
	} 
	
	
	/**
	 * Fills buf completely, because a single read may return fewer bytes; throws IOException if
	 * the stream ends first.
	 */
	private void readBuf(DataInputStream dis, byte[] buf) throws IOException
	{
		int nLeft = buf.length, len = 0, n = 0;
		while(nLeft > 0)
		{
			n = dis.read(buf, len, nLeft);
			if(n<=0)
			{
				throw new IOException();
			}
			
			len += n;
			nLeft -= n;
		}
	}
	
	/**
	 * Removes dashes, colons and spaces, so "12-34 56:78" becomes "12345678".
	 */
	private String getTaskid(String datetime)
	{
		String s = datetime.replaceAll("-", "");
		s = s.replaceAll(":", "");
		s = s.replaceAll(" ", "");
		return s;
	}
	
	/**
	 * Runs on the upload thread. Each failure path either reports status 2 or throws, and the
	 * thread then reports 2, or 3 if cancel was called.
	 */
	public void upload(Thread thread) throws Exception
	{
		socket = new Socket(UGC_SERVER_HOST, UGC_SERVER_PORT, true);
		DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		
		String taskid = this.getTaskid(reportInfo.getDatetime());
		String msg = String.format("<request><taskid>%s</taskid><filename>%s.pkg</filename>"
				+ "<totalsize>%d</totalsize><userid>%d</userid><username>%s</username>"
				+ "<contact>%s</contact><phone>%s</phone><channelid>%d</channelid>"
				+ "<platform>android</platform><restart>no</restart></request>", taskid, taskid, totalsize
				, userid, username, reportInfo.getContactsName(), this.phone, this.channel);
		byte[] msgBytes = msg.getBytes();
		MSG_HEADER req = new MSG_HEADER();
		req.dwCommandID = MSG_CMD_TASK;
		req.dwVersion = 1;
		req.dwLength = req.SIZE+msgBytes.length;
		req.sendmsg(dos);
		
		dos.write(msgBytes, 0, msgBytes.length);
		dos.flush();
		
		Log.v("abc", msg.length()+"");
		
		MSG_HEADER rsp = new MSG_HEADER();
		rsp.readmsg(dis);
		
		
		// 接收 proc 发送过来的响应正文
		if(rsp.dwLength < rsp.SIZE)
		{
			throw new IOException("invalid response length: " + rsp.dwLength);
		}
		byte[] bBuf = new byte[rsp.dwLength - rsp.SIZE];
		readBuf(dis,bBuf);
		
		String recv = new String(bBuf);
		HashMap<String, String> parseItemObj = NewWAPI.parse_upload_result(recv);
		
		// Only a result of "0" lets the transfer go ahead; a null parse or any other result
		// reports status 2 and stops.
		if(null == parseItemObj || !"0".equals(parseItemObj.get("result").trim()))
		{
			addCallback.setProgressStatus(2, 0, 0);
			return;
		}
		int offset = Integer.parseInt(parseItemObj.get("result").toString());
		int length = (totalsize - offset);
		Log.v(tag, "length:"+length);
		
		req = new MSG_HEADER();
		req.dwCommandID = MSG_CMD_UPLOAD;
		req.dwVersion = 1;
		// The body is the 8 bytes for totalsize and offset plus the package bytes still to be
		// sent.
		req.dwLength = req.SIZE+8+length;
		req.sendmsg(dos);
		dos.writeInt(totalsize);
		dos.writeInt(offset);
		dos.flush();
		
		try (RandomAccessFile file_report = new RandomAccessFile(pkgFullname, "r")) {
			file_report.seek(offset);
			int nLeft = length, len = 0, n = 0;
			byte[] buf = new byte[1024];
			
			while (nLeft > 0)
			{
				// Checked before each chunk, so a cancel stops the loop at the next chunk boundary
				// and reports status 3.
				if(thread.isInterrupted() || mIsCancel){
					addCallback.setProgressStatus(3, 0, 0);
					return;
				}
				len = (nLeft > 1024 ? 1024 : nLeft);
				n = file_report.read(buf, 0, len);
				dos.write(buf, 0, n);
				dos.flush();
				
				nLeft -= n;
				
				// Status 0 carries progress as the total bytes to send and the bytes sent so far.
				addCallback.setProgressStatus(0, length, length-nLeft);

			}
		}
		
		if("0".equals(parseItemObj.get("result").trim()))
		{
			addCallback.setProgressStatus(1, length, length);
		}
		
	}
	
	private class UploadThread extends Thread{
		public UGCUpload ugcUpload;
		@Override
		public void run() {
			try {
				ugcUpload.upload(Thread.currentThread());
			} catch (Exception e) {
				if(mIsCancel)
					addCallback.setProgressStatus(3, 0, 0);
				else
					addCallback.setProgressStatus(2, 0, 0);
				e.printStackTrace();
			} finally {
				// Closes the socket whichever way upload ended.
				try {
					if(socket != null){
						socket.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Closing the socket makes a blocked write in upload throw, so the thread's catch then sees
	 * mIsCancel and reports status 3.
	 */
	public void cancel(){
		try{
			mIsCancel = true;
			if(socket != null){
				socket.close();
			}
			uploadThread.interrupt();
		}catch(Exception e){
			e.printStackTrace();
		}
	}



}
