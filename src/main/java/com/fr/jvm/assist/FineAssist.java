/*
 * Attaches to its own JVM at class initialisation and loads up to four bundled native agent
 * libraries, unless the system property debug is "true". The attach API class is resolved first,
 * from either the com.sun or the com.ibm VirtualMachine. For each library, a resource name is
 * chosen from the OS, the architecture and, on Linux, the VM vendor. That resource is copied to a
 * temp file, and its path is passed to loadAgentPath. Any exception is logged and not rethrown.
 * The native forceGC and signature methods need a loaded library that implements them.
 */
package com.fr.jvm.assist;

import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CommonUtils;
import com.fr.stable.os.AbstractOperatingSystem;
import com.fr.stable.os.Arch;
import com.fr.stable.os.OperatingSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.security.AccessController;

import sun.security.action.GetPropertyAction;

/**
 * 加载本地代理库 用于记录thread, jvm-death-info, gc
 */
public class FineAssist {
    private static final String[] NATIVE_LIBS = {"FineAssist", "record/recordThread", "record/jvmDeath", "record/recordGC"};
    private static final AbstractOperatingSystem os = OperatingSystem.getOperatingSystem();
    private static final String VENDOR = System.getProperty("java.vm.vendor");
    /**
     * Static initialisers run in textual order, so this is resolved before the static block below
     * calls loadNativeLibrary.
     */
    public static final Class<?> virtualMachineClass = findVirtualMachine();

    static {
        loadNativeLibrary();
    }

    private static void loadNativeLibrary() {
        if ("true".equals(System.getProperty("debug"))) {
            return;
        }
        try {
            String pidName = ManagementFactory.getRuntimeMXBean().getName();
            // The runtime name is taken as "pid@host", so "12345@myhost" yields the pid "12345"
            // for attach.
            String pid = pidName.split("@")[0];
            FineLoggerFactory.getLogger().info("Starting fine assist...");
            // Calling attach reflectively keeps the attach API out of compile-time dependencies;
            // later calls on attacher go to the attached VM.
            Reflect attacher = Reflect.on(virtualMachineClass).call("attach", pid);
            for (String nativeLib : NATIVE_LIBS) {
                String path = findAgentPath(nativeLib);
                // A null path means the resource for this platform is absent, so that library is
                // skipped rather than failing the loop.
                if (path != null) {
                    // The second argument is passed as null, so the agent receives no option
                    // string.
                    attacher.call("loadAgentPath", path, null);
                }
            }
            attacher.call("detach");
            FineLoggerFactory.getLogger().info("Fine assist start successfully.");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Fine assist start failed.");
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Builds the classpath resource name for the current platform and delegates the copy; e.g.
     * "record/recordGC" on 64-bit Linux HotSpot becomes
     * "/com/fr/jvm/assist/record/recordGC_x86_64.so".
     */
    private static String findAgentPath(String nativeLib) throws Exception {
        String folder = "/com/fr/jvm/assist/";
        String fileName;
        String extension;
        // Any architecture other than x86 takes the _x86_64 suffix, and macOS names carry no
        // architecture suffix.
        if (os.getType() == OperatingSystem.LINUX) {
            if (isIBMJvm()) {
                if (Arch.getArch() == Arch.x86) {
                    fileName = folder + nativeLib + "_x86_ibm";
                } else {
                    fileName = folder + nativeLib + "_x86_64_ibm";
                }
            } else {
                if (Arch.getArch() == Arch.x86) {
                    fileName = folder + nativeLib + "_x86";
                } else {
                    fileName = folder + nativeLib + "_x86_64";
                }
            }
            extension = ".so";
        } else if (os.getType() == OperatingSystem.MACOS) {
            fileName = folder + nativeLib;
            extension = ".dylib";
        } else if (os.getType() == OperatingSystem.WINDOWS) {
            if (Arch.getArch() == Arch.x86) {
                fileName = folder + nativeLib + "_x86";
            } else {
                fileName = folder + nativeLib + "_x86_64";
            }
            extension = ".dll";
        } else {
            // 默认64位的linux
            fileName = folder + nativeLib + "_x86_64";
            extension = ".so";
        }
        return copyResourceToTemp(fileName, extension);
    }

    /**
     * Returns the absolute path of a temp copy of the resource, or null when the resource is
     * missing.
     */
    private static String copyResourceToTemp(String fileName, String suffix) throws Exception {
        InputStream is = FineAssist.class.getResourceAsStream(fileName + suffix);
        if (is == null) {
            return null;
        }
        File tempFolder = new File(AccessController.doPrivileged(new GetPropertyAction("java.io.tmpdir")));
        FineLoggerFactory.getLogger().info("Temp file path :{}", tempFolder.getAbsolutePath());
        // The directory from java.io.tmpdir is created if needed, because createTempFile writes
        // into that default temp directory.
        CommonUtils.mkdirs(tempFolder);
        File file = File.createTempFile(fileName, suffix);

        byte[] buff = new byte[1024];
        FileOutputStream fos = new FileOutputStream(file);
        int i;
        // Copies in 1024-byte chunks until read returns -1.
        while ((i = is.read(buff)) != -1) {
            fos.write(buff, 0, i);
        }
        fos.close();
        // The copy is removed when the JVM exits normally.
        file.deleteOnExit();
        return file.getAbsolutePath();
    }

    /**
     * Tries the HotSpot attach class first and then IBM's; it logs and returns null when neither
     * is present.
     */
    private static Class<?> findVirtualMachine() {
        // sun jvm
        try {
            return Class.forName("com.sun.tools.attach.VirtualMachine");
        } catch (ClassNotFoundException e) {
            // IBM jvm
            try {
                return Class.forName("com.ibm.tools.attach.VirtualMachine");
            } catch (ClassNotFoundException e1) {
                // other jvm, not support so far
                FineLoggerFactory.getLogger().error("Cannot not find com.sun.tools.attach.VirtualMachine or com.ibm.tools.attach.VirtualMachine.");
            }
        }
        return null;
    }

    private static boolean isIBMJvm() {
        return VENDOR.contains("IBM");
    }

    /**
     * Intentionally empty: calling it forces class initialisation, which runs the static block
     * that loads the agents.
     */
    public static void initialize() {
    }

    /**
     * 本地库中的native方法
     * @return 方法执行结果
     */
    public static native int forceGC();

    /**
     * 本地库中的native方法
     * @return 方法执行结果
     */
    public static native int signature();
}
