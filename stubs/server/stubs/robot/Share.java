package stubs.robot;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/**
 * Robot stand-in: resource sharing. Answers the app's share search (the robot's guid sent by UDP) with
 * "guid,free bytes", and keeps the shared files on an FTP server (Apache FtpServer) on port 2222, anonymous,
 * with the folders the app uploads into, rooted at target/stubs/ftp.
 */
public class Share {

    static void register() throws Exception {
        File log = new File(System.getProperty("robot.log", "target/stubs/robot-orders.log")).getAbsoluteFile();
        File root = new File(log.getParentFile(), "ftp");
        for (String d : new String[]{"SharedPhoto", "SharedVideo", "SharedMusic"})
            new File(root, "dradevio/shared/" + d).mkdirs();
        Robot.onUdp(req -> req.trim().equals("guid-" + Robot.serial) ? "guid-" + Robot.serial + "," + root.getUsableSpace() : null);

        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(2222);
        server.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root.getPath());
        anonymous.setAuthorities(Collections.singletonList(new WritePermission()));
        server.getUserManager().save(anonymous);
        server.createServer().start();
    }
}
