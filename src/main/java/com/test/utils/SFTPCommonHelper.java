/*
 * Opens one SSH session to an SFTP server using connection details read from a JSON config file,
 * then moves files over that session. connect must succeed before download, read or upload,
 * because each of those opens a new sftp channel on the shared static session and closes it in
 * finally. disconnect ends the session. The connection details are also kept in public static
 * fields. Transfer errors are only logged, while a failed connect throws
 * UnsupportedOperationException.
 */
package com.test.utils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.test.dbutils.DbUtils;
import com.test.files.interaction.ReadJSON;
import com.test.logging.Logging;
import com.test.tdm.utils.ConvertJSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFTPCommonHelper {

	/**
	 * Throwing here stops the class being created, even through reflection.
	 */
	private SFTPCommonHelper() {
		throw new IllegalStateException("Utility class");
	}

	private static final Logger logger = LoggerFactory.getLogger(DbUtils.class);
	/**
	 * All transfer methods share this session, and each connect call overwrites it.
	 */
	private static Session session = null;
	public static String host = "";
	public static String user = "";
	public static String certificatePatht = "";
	public static String passwordt = "";
	public static String port = "";

	/**
	 * Connect to SFTP Server
	 * 
	 */
	public static void connect(String pathfilename,String environment, String key, String securityAlgoCheck) {
		Logging.logReporter(Status.INFO, "Connecting to server-Read config File");
		// The file holds one object per environment name. Each holds an object under key with
		// host, username, password, certificatePath and port.
		JSONObject jsonFile = new JSONObject(ReadJSON.parse(pathfilename));
		JSONObject env = jsonFile.getJSONObject(environment);
		Map<String, Object> serverConnectionDetails = ConvertJSON.jsonToMap(ReadJSON.getObject(env, key));
		host = (String) serverConnectionDetails.get("host");
		user = (String) serverConnectionDetails.get("username");
		passwordt = (String) serverConnectionDetails.get("password");
		certificatePatht = (String) serverConnectionDetails.get("certificatePath");
		// String.valueOf lets port be a JSON number or string. A missing port becomes "null", and
		// parseInt then throws NumberFormatException before any connection is tried.
		port = String.valueOf(serverConnectionDetails.get("port"));

		int portint = Integer.parseInt(port);

		String certificatePath = certificatePatht;
		String password = passwordt;

		JSch jsch = new JSch();
		try {

			// A key file is added only when a path is given, and a password only when it is
			// non-empty, so either one or both can be used.
			if (certificatePath != null && !certificatePath.isEmpty()) {
				jsch.addIdentity(certificatePath);
				Logging.logReporter(Status.DEBUG, "Certificate is entered");
			}

			// The server's host key is checked against the current user's known_hosts file.
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");

			session = jsch.getSession(user, host, portint);
			Logging.logReporter(Status.DEBUG, "Username, host and port are entered");

			// Public key authentication is tried before password.
			session.setConfig("PreferredAuthentications", "publickey,password");
			// Only when securityAlgoCheck is "true" (any case) is key exchange limited to this one
			// algorithm.
			if ("true".equalsIgnoreCase(securityAlgoCheck)) {
		        session.setConfig( "kex", "diffie-hellman-group1-sha1" );
		    }

			if (password != null && !password.isEmpty()) {
				session.setPassword(passwordt);
				Logging.logReporter(Status.DEBUG, "Entered password");
			}

			session.connect();
			Logging.logReporter(Status.DEBUG, "Connected to SFTP Session");
		} catch (JSchException ex) {
			Logging.logReporter(Status.DEBUG, "Something went wrong when trying to connect to SFTP Session" + ex);
			// The checked JSchException is wrapped in an unchecked one, so callers need not
			// declare it.
			throw new UnsupportedOperationException("Could not connect to SFTP Session", ex);
		}
	}

	/**
	 * closes the session created for SFTP
	 */
	public static void disconnect() {
		if (session != null) {
			try {
				session.disconnect();
				Logging.logReporter(Status.DEBUG, "Closed session");
			} catch (RuntimeException e) {
				Logging.logReporter(Status.DEBUG, "Could not disconnect properly from sftp server:" + e);
			}
		}
	}

	/**
	 * Download file from sftp server
	 * 
	 * @param source
	 *            file on sftp server to download
	 * @param destination
	 *            destination on local machine
	 */
	public static void download(String source, String destination) {
		ChannelSftp sftpChannel = null;
		try {
			// Requires a prior connect. While session is still null this throws
			// NullPointerException, which the catch below does not handle.
			Channel channel = session.openChannel("sftp");
			channel.connect();
			sftpChannel = (ChannelSftp) channel;
			sftpChannel.get(source, destination);
			Logging.logReporter(Status.DEBUG, "Got file from" + source);
		} catch (JSchException | SftpException ex) {
			Logging.logReporter(Status.DEBUG, "Could not download file from sftp server:" + ex);
		} finally {
			if (sftpChannel != null) {
				// The channel is closed on success or failure, but the session stays open for
				// later transfers.
				sftpChannel.exit();
			}
		}
	}


	/**
	 * Reads the files matching a name on sftp server
	 * 
	 * @param path
	 *            directory on sftp server
	 * @param fileName
	 *            name of the file(s) to read in that directory
	 * @return file contents keyed by file name, lines trimmed and joined by spaces
	 */
	public static Map<String, Object> read(String path, String fileName) {
		Map<String, Object> fileTxt = new HashMap<>();
		ChannelSftp sftpChannel = null;
		try {
			Channel channel = session.openChannel("sftp");
			channel.connect();
			sftpChannel = (ChannelSftp) channel;
			// path and fileName are joined with no separator, so path needs a trailing "/". The
			// name may be a glob, for example "/in/" with "a*.txt", and every matching entry is
			// read.
			Vector<ChannelSftp.LsEntry> list = sftpChannel.ls(path + fileName);
			for (ChannelSftp.LsEntry entry : list) {
				String name = entry.getFilename();
				InputStream stream = sftpChannel.get(path + (entry.getFilename()));
				BufferedReader br = new BufferedReader(new InputStreamReader(stream));
				String line;
				String txt = "";
				while ((line = br.readLine()) != null) {
					// Each line is trimmed and followed by one space. Lines " a " and "b" give "a
					// b ", and an empty file gives "".
					txt = txt + line.trim() + " ";
				}
				br.close();

				fileTxt.put(name, txt);

			}

		} catch (JSchException | SftpException | IOException e) {
			Logging.logReporter(Status.DEBUG, "Could not Read from File:" + e);
		} finally {
			if (sftpChannel != null) {
				sftpChannel.exit();
			}
		}
		// If an error occurs, the map still holds the files read before it.
		return fileTxt;

	}
	
	/**
	 * Uploads a local file to sftp server
	 * 
	 * @param source
	 *            file on local to upload
	 * @param destination
	 *            destination on sftp server
	 */
	public static void upload(String source, String destination) {
		ChannelSftp sftpChannel = null;
		try {
			Channel channel = session.openChannel("sftp");
			channel.connect();
			sftpChannel = (ChannelSftp) channel;
			// The local file at source is written to destination on the server.
			sftpChannel.put(source, destination);
			Logging.logReporter(Status.DEBUG, "Upload file: " + source + "into: " + destination);
		} catch (JSchException | SftpException ex) {
			Logging.logReporter(Status.DEBUG, "Could not upload file to sftp server:" + ex);
		} finally {
			if (sftpChannel != null) {
				sftpChannel.exit();
			}
		}
	}


}
