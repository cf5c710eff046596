/*
 * Gives each JGroups member an ExtendedUUID address with random bytes plus a MACHINE_CODE entry.
 * The machine code is read once per class load from the "id" property of config/cluster.properties
 * in the work resource, or is a fresh UUID when that id is absent or unreadable. toString returns
 * the machine code rather than the UUID, so the address prints as the machine identity.
 */
package com.fr.cluster.engine.core.jchannel;

import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.jgroups.util.ExtendedUUID;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * 机器马甲  JChannel的随机地址生成器:机器唯一
 */
public class MachineMarker extends ExtendedUUID {
    public static final String MACHINE_CODE = "MACHINE_CODE";
    /**
     * Static initialisers run once, in order, when the class loads. ID and MACHINE_NAME are
     * therefore fixed for the life of the class and shared by every instance.
     */
    private static final String ID = getNodeID();
    private static final String MACHINE_NAME = getMachineName();

    private static String getMachineName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }

    }

    public MachineMarker() {
        this(ID);
    }

    /**
     * The public constructor always passes ID. The blank check makes any other blank code fall
     * back to ID as well.
     */
    private MachineMarker(String machine_code) {
        super(generateRandomBytes());
        if (StringUtils.isBlank(machine_code)) {
            machine_code = ID;
        }
        // Stored as default-charset bytes, and toString decodes with the same default charset.
        put(MACHINE_CODE, machine_code.getBytes());
    }


    public static String currentID() {
        return ID;
    }

    public static String currentName() {
        return MACHINE_NAME;
    }

    private static String getNodeID() {
        String id = null;
        try {
            id = getConfigID();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // A read failure has already been logged and is treated like a missing id. Without an id
        // in the file, each class load gets a new random UUID, so the machine code changes between
        // runs.
        if (StringUtils.isBlank(id)) {
            id = GeneralUtils.getUUID();
        }
        return id;
    }

    private static String getConfigID() throws Exception {
        String id = "";
        byte[] content = WorkContext.getWorkResource().readFully(StableUtils.pathJoin("config", "cluster.properties"));
        if (!ArrayUtils.isEmpty(content)) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content);
            Properties properties = new Properties();
            properties.load(inputStream);
            // getProperty yields null when the key is absent; the blank check in getNodeID covers
            // that.
            id = properties.getProperty("id");
        }
        return id;
    }

    @Override
    public String toString() {
        return new String(super.get(MACHINE_CODE));
    }
}
