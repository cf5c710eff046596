/*
 * Starts an FTP server and an SFTP server on loopback with ports chosen by the OS. Each has one
 * account rooted in its own temporary directory. It then checks in a workspace and starts the
 * modules from a descriptor. All tests share this static setup and the running modules, so the
 * tests that switch repositories restore LOCAL_ENV and discard or uninstall what they added.
 * config builds client settings for either protocol, and profile finds a saved repository by name.
 */
package com.fr.io;

import com.fr.ftp.client.FineFTP;
import com.fr.ftp.client.FineFTPClient;
import com.fr.ftp.client.FineSFTPClient;
import com.fr.ftp.config.FTPConfig;
import com.fr.io.config.ResourceModuleConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.ProfileFactory;
import com.fr.io.server.FineFileServer;
import com.fr.io.context.info.RepositoryApplyPolicy;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.context.info.RepoConfigHelper;
import com.fr.io.repository.base.fs.FileSystemRepository;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.workspace.simple.SimpleWork;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The repository admin, and the FTP and SFTP clients and the file server against Apache FtpServer
 * and Apache MINA SSHD on loopback.
 */
public class ResourceRepositoryTest {

    private static File home;
    private static File ftpHome;
    private static File sftpHome;
    private static FtpServer ftpServer;
    private static SshServer sshServer;
    private static int ftpPort;
    private static Module root;

    @BeforeClass
    public static void setUp() throws Exception {
        home = Files.createTempDirectory("fileserver").toFile();
        ftpHome = new File(home, "ftp");
        sftpHome = new File(home, "sftp");
        // Each server home gets a fine directory, later used as the remote root /fine by the file
        // server test.
        assertTrue(new File(ftpHome, "fine").mkdirs() && new File(sftpHome, "fine").mkdirs());

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the OS pick a free port; the real one is read after the server starts.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("fine");
        user.setPassword("secret");
        user.setHomeDirectory(ftpHome.getPath());
        // WritePermission lets the account create, write and remove files, which the client test
        // needs.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        // The user manager is created with no properties file set, and the user is saved into it.
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        ftpServer = factory.createServer();
        ftpServer.start();
        // Read only after start, when the listener has bound its actual port.
        ftpPort = factory.getListener("default").getPort();

        sshServer = SshServer.setUpDefaultServer();
        sshServer.setHost("127.0.0.1");
        sshServer.setPort(0);
        // Generates a host key for the SSH server.
        sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Accepts only the same account and password as the FTP user.
        sshServer.setPasswordAuthenticator((name, password, session) -> "fine".equals(name) && "secret".equals(password));
        sshServer.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // SFTP paths resolve inside sftpHome, so /fine maps to sftpHome/fine.
        sshServer.setFileSystemFactory(new VirtualFileSystemFactory(sftpHome.toPath()));
        sshServer.start();

        // The workspace is checked in before the modules start; the first test asserts it became
        // the LOCAL_ENV work root.
        SimpleWork.checkIn(new File(home, "work").getPath());
        root = ModuleContext.parseRoot("resource-test.xml");
        root.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Modules shut down first, while the workspace and servers still exist.
        ModuleContext.shutdown();
        SimpleWork.checkOut();
        ftpServer.stop();
        sshServer.stop();
    }

    private static FTPConfig config(String protocol, String password) throws Exception {
        FTPConfig config = new FTPConfig();
        config.setProtocol(protocol);
        config.setHost("127.0.0.1");
        // SFTP uses the SSH server's port, and any other protocol uses the FTP listener's port.
        config.setPort("SFTP".equals(protocol) ? sshServer.getPort() : ftpPort);
        config.setUsername("fine");
        config.setPassword(password);
        return config;
    }

    @Test
    public void moduleStartsOnTheWorkspaceAndKeepsTheSavedMasterOverARestart() throws Exception {
        assertEquals("LOCAL_ENV", ResourceModuleContext.getCurrentRepo().getRepoName());
        assertEquals(new File(home, "work").getPath(), ResourceModuleContext.getConfig().getWorkRoot());
        // Paths are relative to the current repository's work root, here home/work.
        ResourceIOUtils.write("reportlets/a.txt", "local".getBytes(StandardCharsets.UTF_8));
        File local = new File(home, "work/reportlets/a.txt");
        assertTrue(local.isFile());
        // appendWrite takes an absolute path and adds two bytes after the text local.
        FileSystemRepository.getSingleton().appendWrite(local.getPath(), new byte[]{(byte) 0xff, 0});
        assertArrayEquals(new byte[]{'l', 'o', 'c', 'a', 'l', (byte) 0xff, 0}, Files.readAllBytes(local.toPath()));
        // Writing an empty array truncates the file to zero length instead of leaving the old
        // content.
        ResourceIOUtils.write("reportlets/a.txt", new byte[0]);
        assertEquals(0, local.length());

        File other = new File(home, "other");
        // install and then apply makes OTHER the saved master, which must outlast the module
        // restart below.
        ProfileFactory.create("FileSystem", "OTHER", other.getPath()).install().apply();
        root.stop();
        root.start();
        assertEquals("OTHER", ResourceModuleContext.getRealCurrentRepo().getRepoName());
        ResourceIOUtils.write("reportlets/a.txt", "other".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(other, "reportlets/a.txt").isFile());
        // Restores LOCAL_ENV before discarding and uninstalling OTHER, so later tests start from
        // the workspace.
        ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
        ResourceModuleContext.discard("OTHER");
        ResourceModuleContext.uninstall("OTHER");
    }

    @Test
    public void repositoriesAreInstalledAppliedInEachWayAndDiscarded() throws Exception {
        File second = new File(home, "second");
        write(new File(second, "reportlets/b.txt"), "fellow");
        ProfileFactory.create("FileSystem", "SECOND", second.getPath()).install();
        assertTrue(ResourceModuleContext.getInstalledRepos().contains("SECOND"));

        // ADDITIONAL adds SECOND as a fellow: reads find b.txt there, while writes still go to the
        // workspace master.
        ResourceModuleContext.apply("SECOND", RepositoryApplyPolicy.ADDITIONAL);
        assertArrayEquals(new String[]{"SECOND"}, ResourceModuleConfig.getInstance().getFellows());
        assertEquals("fellow", new String(ResourceIOUtils.readBytes("reportlets/b.txt"), StandardCharsets.UTF_8));
        ResourceIOUtils.write("reportlets/c.txt", "master".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(home, "work/reportlets/c.txt").isFile());
        ResourceModuleContext.discard("SECOND");
        assertEquals(0, ResourceModuleConfig.getInstance().getFellows().length);
        // Once discarded, the fellow's file is no longer visible.
        assertFalse(ResourceIOUtils.exist("reportlets/b.txt"));

        // SELECTABLE only lists SECOND as an option and leaves the current repository unchanged.
        ResourceModuleContext.apply("SECOND", RepositoryApplyPolicy.SELECTABLE);
        assertArrayEquals(new String[]{"SECOND"}, ResourceModuleConfig.getInstance().getOptions());
        assertEquals("LOCAL_ENV", ResourceModuleContext.getCurrentRepo().getRepoName());
        ResourceModuleContext.discard("SECOND");
        assertEquals(0, ResourceModuleConfig.getInstance().getOptions().length);

        // DISPOSABLE switches the current repository without changing the real, saved one.
        ResourceModuleContext.apply("SECOND", RepositoryApplyPolicy.DISPOSABLE);
        assertEquals("SECOND", ResourceModuleContext.getCurrentRepo().getRepoName());
        assertEquals("LOCAL_ENV", ResourceModuleContext.getRealCurrentRepo().getRepoName());
        ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
        ResourceModuleContext.discard("SECOND");

        ResourceModuleContext.uninstall("SECOND");
        assertFalse(ResourceModuleContext.getInstalledRepos().contains("SECOND"));
        // Uninstalling also removes the saved profile.
        assertNull(profile("SECOND"));
    }

    private static void write(File file, String text) throws Exception {
        // The mkdirs result is ignored, since the directories may already exist.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void clientsWorkOnFtpAndSftpServers() throws Exception {
        // The same sequence runs against both clients through the FineFTP interface.
        for (FineFTP client : new FineFTP[]{new FineFTPClient(config("FTP", "secret")), new FineSFTPClient(config("SFTP", "secret"))}) {
            assertTrue(client.login());
            assertTrue(client.mkdir("/d"));
            assertTrue(client.mkdir("/d/e"));
            assertTrue(client.cd("/d"));
            assertEquals("/d", client.pwd());
            // put writes ab and appendFile adds c, giving abc of size 3.
            client.put(bytes("ab"), "/d/a.txt");
            client.appendFile("/d/a.txt", bytes("c"));
            assertEquals("abc", text(client.get("/d/a.txt")));
            assertEquals(3, client.size("/d/a.txt"));
            assertTrue(client.mdtm("/d/a.txt") > 0);
            assertFalse(client.stat("/d").isEmpty());
            // /d holds a.txt and the directory e, so there are two entries, and only e is a
            // directory.
            assertEquals(2, client.ls("/d").length);
            assertArrayEquals(new String[]{"e"}, client.lsDir("/d"));
            assertEquals(2, client.lsEntries("/d").length);
            assertTrue(client.getEntry("/d/e").isDirectory());
            // A missing path yields null rather than an exception.
            assertNull(client.getEntry("/d/x"));
            client.rename("/d/a.txt", "/d/b.txt");
            assertTrue(client.rm("/d/b.txt"));
            assertTrue(client.rmdir("/d/e"));
            // Leaves /d before removing it.
            assertTrue(client.cd("/"));
            assertTrue(client.rmdir("/d"));
            client.logout();
        }
    }

    @Test
    public void fileServerSwitchesToFtpAndSftpAndBack() throws Exception {
        FineFileServer server = FineFileServer.getInstance();
        for (String protocol : new String[]{"FTP", "SFTP"}) {
            File remote = new File("FTP".equals(protocol) ? ftpHome : sftpHome, "fine");
            // The settings are passed as a map, with /fine as the remote work root.
            server.open(protocol, RepoConfigHelper.configToMap(config(protocol, "secret")), "/fine");
            assertTrue(server.isOpen());
            // The opened server becomes the current repository, named DECISION_ followed by the
            // protocol.
            assertEquals("DECISION_" + protocol, ResourceModuleContext.getCurrentRepo().getRepoName());
            assertEquals("/fine", server.getWorkRoot());

            ResourceIOUtils.write("reportlets/server.txt", protocol.getBytes(StandardCharsets.UTF_8));
            // The relative path lands under the fine directory of the server's home.
            assertTrue(new File(remote, "reportlets/server.txt").isFile());
            assertEquals(protocol, new String(ResourceIOUtils.readBytes("reportlets/server.txt"), StandardCharsets.UTF_8));
            assertTrue(server.validateSavedConfig());
            // The saved profile keeps the port used to open it.
            assertEquals(config(protocol, "secret").getPort(), ((FTPConfig) profile("DECISION_" + protocol).getConfig()).getPort());

            server.close();
            assertFalse(server.isOpen());
            assertEquals("LOCAL_ENV", ResourceModuleContext.getCurrentRepo().getRepoName());
            // After close, LOCAL_ENV is current again and the file, written only on the server, is
            // not found.
            assertFalse(ResourceIOUtils.exist("reportlets/server.txt"));
        }
    }

    @Test
    public void wrongPasswordOrMissingRootIsRefused() throws Exception {
        // A direct login with a wrong password returns false instead of throwing.
        assertFalse(new FineFTPClient(config("FTP", "wrong")).login());
        assertOpenRefused(RepoConfigHelper.configToMap(config("FTP", "wrong")), "/fine");
        // Correct credentials with a root that does not exist on the server are refused too.
        assertOpenRefused(RepoConfigHelper.configToMap(config("FTP", "secret")), "/missing");
        // Refused opens leave the local repository current and the server closed.
        assertEquals("LOCAL_ENV", ResourceModuleContext.getCurrentRepo().getRepoName());
        assertFalse(FineFileServer.getInstance().isOpen());
    }

    private static RepositoryProfile profile(String name) {
        // Linear search over the saved profiles; returns null when none has the name.
        for (RepositoryProfile profile : ResourceModuleConfig.getInstance().getProfiles()) {
            if (name.equals(profile.getRepoName())) {
                return profile;
            }
        }
        return null;
    }

    private static void assertOpenRefused(Map<String, Object> config, String root) {
        try {
            FineFileServer.getInstance().open("FTP", config, root);
            // fail throws AssertionError, an Error, so catch Exception does not swallow it and an
            // accepted open still fails the test.
            fail();
        } catch (Exception expected) {
        }
    }

    private static InputStream bytes(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(InputStream in) {
        // Reads the whole stream into bytes and decodes them as UTF-8.
        return new String(ResourceIOUtils.inputStream2Bytes(in), StandardCharsets.UTF_8);
    }
}
