/*
 * Compiles one Java source string with the system javac into the workspace classes directory and
 * reports the outcome. compile reads the package and class names from the source and hands them to
 * compilerSourceCodeByJavac. That method builds a classpath from the entries of the workspace lib
 * directory, feeds the source to javac as a one-element in-memory Iterable, and collects every
 * diagnostic message into a string. Only when javac reports success is the source text written
 * back under classes, and only if its resolved path stays inside a classes directory. The caller
 * gets the diagnostics text together with the package-qualified class name.
 */
package com.fr.dav;

import com.fr.general.GeneralContext;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.JavaCompileInfo;
import com.fr.stable.JavaSourceCode;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * 模板编译
 *
 */
@SuppressWarnings("ALL")
public class CompileHelper {

	/**
	 * 编译java源码
	 * @param sourceCode java源码
	 * @return  编译诊断信息与全类名
	 */
	public static JavaCompileInfo compile(String sourceCode) {
		JavaSourceCode javaSourceCode = new JavaSourceCode(sourceCode);

		// The package directory has its slashes turned into dots to name the compile unit, and it
		// is also used as the save path under classes.
		String plate2Compile = javaSourceCode.getPackageDir();
		String className = javaSourceCode.getClassName();
        String packageName = javaSourceCode.getPackageName();
		// Joined with a dot, so packageName "com.a" and className "T" give "com.a.T".
		String classOrFullClassName = packageName + "." +className;
		String compileResult = null;

        // compileResult is never null after this call, because the helper always returns the
        // builder's text, which is empty when javac reported no diagnostics.
        compileResult = compilerSourceCodeByJavac(className, plate2Compile, sourceCode);

		//此处使用全包名
		return new JavaCompileInfo(compileResult, classOrFullClassName);
	}


    /**
     * 以 -classpath -d -source -target -encoding -nowarn 参数调用javac, 编译成功时保存源码
     *
     * @param className 类名
     * @param packageDir 包路径
     * @param sourceCode 源代码
     * @return 编译诊断信息
     */
    private static String compilerSourceCodeByJavac(String className, String packageDir, String sourceCode) {

        // Final so the anonymous listener below can append to it, with one diagnostic per line.
        final StringBuilder sb = new StringBuilder();
        // Compiled classes go to <workspace path>/classes, which is passed to javac with -d, and
        // each package becomes a subfolder there.
        String root = WorkContext.getCurrent().getPath() + "/" + "classes";
        String classPath = getClassPath();

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // Source files are read as UTF-8, and diagnostics reach only the listener given to getTask
        // below.
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(
                null,
                Locale.US,
                Charset.forName("utf-8")
        );

        // A raw Iterable holding one in-memory source object, so javac reads the text from memory
        // and no .java file has to exist before compiling.
        Iterable sources = getJavaSourceFromString(packageDir, className, sourceCode);
        List<String> options = new ArrayList<String>();

        options.add("-classpath");
        options.add(classPath);
        options.add("-d");
        options.add(root);
        // Source and target 1.7, the lowest that the JDK 17 compiler still takes, limit the code to
        // Java 7 language features.
        options.add("-source");
        options.add("1.7");
        options.add("-target");
        options.add("1.7");
        options.add("-encoding");
        options.add("UTF-8");
        options.add("-nowarn");

		JavaCompiler.CompilationTask task = compiler.getTask(
                null,
                fileManager,
                new DiagnosticListener<JavaFileObject>() {
                    @Override
                    public void report(Diagnostic<? extends JavaFileObject> diagnostic) {
                        // Messages are rendered in the application locale from GeneralContext,
                        // even though the file manager was created with Locale.US.
                        sb.append(diagnostic.getMessage(GeneralContext.getLocale()));
						sb.append("\n");
                    }
                },
                options,
                null,
                sources);

        // call() runs the whole compilation and returns true only when there were no errors, so a
        // failed compile saves no source.
        if(task.call()) {
			saveJavaText(className, packageDir, sourceCode);
        }

        // The file manager is closed after every compile, whether it succeeded or not; a close
        // failure is only logged, and the diagnostics are still returned.
        try {
            fileManager.close();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return sb.toString();
    }


    /**
     * 将源代码包装为只含一个源文件对象的Iterable
     * @param packageDir 包路径
     * @param className 类名
     * @param sourceCode 源代码
     * @return 源文件对象
     */
    private static Iterable<JavaSourceFromString> getJavaSourceFromString(String packageDir, String className, String sourceCode) {
        // The object is named by the dotted full class name, so packageDir "com/a" and className
        // "T" give "com.a.T".
        final JavaSourceFromString stringObject = new JavaSourceFromString(packageDir.replaceAll("/", ".") + "." + className, sourceCode);
        return new Iterable<JavaSourceFromString>() {
            @Override
            public Iterator<JavaSourceFromString> iterator() {
                return new Iterator<JavaSourceFromString>() {
                    // This is a single-use flag: hasNext stays true until next() hands out the
                    // only element, and any later next() throws NoSuchElementException. Each
                    // iterator() call builds a fresh iterator, so the source can be walked again.
                    boolean isNext = true;

                    public boolean hasNext() {
                        return isNext;
                    }

                    public JavaSourceFromString next() {
                        if (!isNext)
                            throw new NoSuchElementException();
                        isNext = false;
                        return stringObject;
                    }

                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }


    /**
     * 获取编译需要的ClassPath环境
     * @return 编译环境
     */
    private static String getClassPath() {
        // The classpath is "." followed by every entry name listed in <workspace>/lib/, whatever
        // the file type.
        String root = WorkContext.getCurrent().getPath() + "/";
        String libDir = root + "lib" + "/";

        //拿到相应路径下的文件列表
        String[] jars = new File(libDir).list();
        // File.list returns null when lib is missing or is not a directory; the empty array then
        // leaves the classpath as just ".".
        if (jars == null) {
            jars = new String[0];
        }
        String classpath = ".";
        String osName = System.getProperty("os.name");
        // The separator follows the OS: ";" when os.name starts with "win" or "Win", otherwise
        // ":". For example, with a.jar and b.jar on Linux the result is
        // ".:/ws/lib/a.jar:/ws/lib/b.jar".
        if(osName.startsWith("win") || osName.startsWith("Win")){
            for (int i = 0; i < jars.length; i++) {
                classpath +=  ";" + libDir + jars[i];
            }
        } else {
            for (int i = 0; i < jars.length; i++) {
                classpath +=  ":" + libDir + jars[i];
            }
        }

        return classpath;
    }


    /**
     * 保存源码
     * @param className 编译类名
     * @param packageDir 包路径
     * @param sourceCode 源代码
     */
	private static void saveJavaText(String className, String packageDir, String sourceCode) {
        // Starts empty, so a failed encoding leaves zero bytes and the method returns early below.
        byte[] bytes = new byte[0];
        try {
            bytes = sourceCode.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

		// An empty source string also encodes to zero bytes and is not saved.
		if (ArrayUtils.isEmpty(bytes)) {
            return;
		}

		if (!isInsideClassesDir(packageDir, className)) {
            return;
		}

		// Written through the workspace resource to classes/<packageDir>/<className>.java, next to
		// the compiled classes.
		WorkContext.getWorkResource().write(StableUtils.pathJoin("classes", packageDir, className + ".java"), bytes);
	}

    /**
     * 判断源码保存路径是否位于classes目录内
     * @param packageDir 包路径
     * @param className 编译类名
     * @return 位于classes目录内时返回true
     */
    private static boolean isInsideClassesDir(String packageDir, String className) {
        try {
            // Both paths are canonicalized, which resolves ".." segments and symlinks, and both
            // are resolved against the process working directory.
            File base = new File("classes").getCanonicalFile();
            File target = new File(new File(base, packageDir == null ? "" : packageDir), className + ".java").getCanonicalFile();
            // Appending the separator keeps a sibling directory such as "classesX" from passing
            // the prefix test. For example, packageDir "../x" resolves to x/T.java, which lies
            // outside the base, so the result is false.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // Any IOException during canonicalization counts as outside, so the source is not
            // saved.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }
}
