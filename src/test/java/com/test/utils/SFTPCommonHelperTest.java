package com.test.utils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Collections;
import java.util.Map;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.jcraft.jsch.JSch;

public class SFTPCommonHelperTest {

    private SshServer sftp;
    private Path remote;
    private Path local;
    private String userHome;
    private Path clientKey;

    @BeforeClass
    public void startSftpServer() throws Exception {
        remote = Files.createTempDirectory("remote");
        local = Files.createTempDirectory("local");
        sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        // Port 0 lets the OS choose; sftp.getPort() after start gives the real port, which the
        // config and known_hosts both use.
        sftp.setPort(0);
        // The host key is generated on first use and kept in hostkey.ser in the local folder.
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(local.resolve("hostkey.ser")));
        sftp.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
        // the server also accepts one client key; its private half is the certificate JSch reads
        clientKey = local.resolve("id_rsa");
        // JSch generates a 2048-bit RSA pair: the private half goes to id_rsa for the client, the
        // public half to authorized_keys, which the server checks.
        com.jcraft.jsch.KeyPair client = com.jcraft.jsch.KeyPair.genKeyPair(new JSch(), com.jcraft.jsch.KeyPair.RSA, 2048);
        client.writePrivateKey(clientKey.toString());
        client.writePublicKey(local.resolve("authorized_keys").toString(), "tester");
        sftp.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(local.resolve("authorized_keys")));
        sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Remote paths are rooted at the remote folder, so /report.txt maps to remote/report.txt.
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(remote));
        sftp.start();

        // connect checks the server's key against user.home/.ssh/known_hosts
        KeyPair hostKey = sftp.getKeyPairProvider().loadKeys(null).iterator().next();
        Path home = Files.createTempDirectory("home");
        Files.createDirectories(home.resolve(".ssh"));
        // A non-default port needs the bracketed [host]:port form of a known_hosts entry.
        Files.writeString(home.resolve(".ssh").resolve("known_hosts"),
                "[127.0.0.1]:" + sftp.getPort() + " " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n");
        // The original value is kept so teardown can restore it for the rest of the JVM.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterClass(alwaysRun = true)
    public void stopSftpServer() throws IOException {
        // Disconnects first in case a test failed before its own disconnect, since the helper's
        // connection is held statically across tests.
        SFTPCommonHelper.disconnect();
        System.setProperty("user.home", userHome);
        sftp.stop();
    }

    /**
     * Writes a config nesting the server details under QA and then reports; the values are
     * concatenated into the JSON, so they must not contain quotes.
     */
    private String config(String password, String certificatePath) throws IOException {
        Path file = Files.createTempFile(local, "sftp", ".json");
        Files.writeString(file, "{\"QA\": {\"reports\": {\"host\": \"127.0.0.1\", \"port\": " + sftp.getPort()
                + ", \"username\": \"tester\", \"password\": \"" + password + "\", \"certificatePath\": \"" + certificatePath + "\"}}}");
        return file.toString();
    }

    @Test
    public void uploadsDownloadsAndReadsFiles() throws IOException {
        Path report = local.resolve("report.txt");
        Files.writeString(report, "  total: 3 \n passed: 2\n");
        Files.writeString(remote.resolve("notes.txt"), "rerun tomorrow\n");
        Files.writeString(remote.resolve("data.csv"), "a,b\n");

        SFTPCommonHelper.connect(config("secret", ""), "QA", "reports", "false");
        SFTPCommonHelper.upload(report.toString(), "/report.txt");
        SFTPCommonHelper.download("/report.txt", local.resolve("copy.txt").toString());
        // read is expected to map each file name matching *.txt to its content with every line
        // trimmed and followed by a space, so "  total: 3 \n passed: 2\n" becomes "total: 3
        // passed: 2 ", while data.csv is left out.
        Map<String, Object> texts = SFTPCommonHelper.read("/", "*.txt");
        SFTPCommonHelper.disconnect();

        assertEquals(Files.readString(remote.resolve("report.txt")), "  total: 3 \n passed: 2\n");
        assertEquals(Files.readString(local.resolve("copy.txt")), "  total: 3 \n passed: 2\n");
        assertEquals(texts, Map.of("report.txt", "total: 3 passed: 2 ", "notes.txt", "rerun tomorrow "));
    }

    @Test
    public void wrongPasswordLeavesNothingUploaded() throws IOException {
        Path report = local.resolve("rejected.txt");
        Files.writeString(report, "never sent");

        assertThrows(UnsupportedOperationException.class,
                () -> SFTPCommonHelper.connect(config("wrong", ""), "QA", "reports", "false"));
        // An upload after the failed connect must not throw and must not create the file.
        SFTPCommonHelper.upload(report.toString(), "/rejected.txt");

        assertFalse(Files.exists(remote.resolve("rejected.txt")));
    }

    @Test
    public void certificateWithoutPasswordLogsIn() throws IOException {
        Path report = local.resolve("signed.log");
        Files.writeString(report, "sent with a key");

        // Only the key path is given, so login relies on the public key listed in authorized_keys.
        SFTPCommonHelper.connect(config("", clientKey.toString()), "QA", "reports", "false");
        SFTPCommonHelper.upload(report.toString(), "/signed.log");
        SFTPCommonHelper.disconnect();

        assertEquals(Files.readString(remote.resolve("signed.log")), "sent with a key");
    }
}
