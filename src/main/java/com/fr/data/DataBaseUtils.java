/*
 * Turns JDBC CLOB values and character readers into strings, and passes other column values to a
 * DataValueResolver that is created by reflection when the class loads. Every failure is logged
 * and becomes an empty string or the unchanged input, so callers never receive SQLException or
 * IOException. REQ_IN names the request attribute that holds the raw request body bytes after the
 * body has been read, so the body can be replayed later.
 */
package com.fr.data;

import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.FRFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.SQLException;

import javax.imageio.ImageIO;

public class DataBaseUtils {
    public static final String REQ_IN = "__inputstream__"; // 从request中拿到的输入流内容 byte[]

    /**
     * Stays null if the class cannot be found or instantiated, and resolveOtherValue then returns
     * the original value unchanged.
     */
    private static DataValueResolver resolver = null;
    static {
        String dbResolverName = "com.fr.data.DBDataValueResolver";
        try {
            resolver = (DataValueResolver) Class.forName(dbResolverName).newInstance();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static String clob2String(Clob clob) {
        if (clob == null) {
            return "";
        }
        // The CLOB's stream is read fully and closed by reader2String. A SQLException from
        // getCharacterStream yields "" rather than null.
        try {
            return reader2String(clob.getCharacterStream());
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Takes ownership of the reader and closes it on both paths. An IOException discards any text
     * already copied and returns "".
     */
    public static String reader2String(Reader reader) {
        if (reader == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        try {
            IOUtils.copyCharTo(reader, writer);
            StringBuffer buffer = writer.getBuffer();
            reader.close();
            writer.close();
            return buffer.toString();
        } catch (IOException e) {
            try {
                reader.close();
            } catch (IOException e1) {
                FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
            }
            try {
                writer.close();
            } catch (IOException e1) {
                FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
            }
            return "";
        }
    }

    public static Object resolveOtherValue(Object originValue, boolean forWriteBack, boolean rollback, Object oldValue,
            boolean modifyColumn, PresentationType presentationType) {
        if (resolver != null) {
            return resolver.resolveOtherValue(originValue, forWriteBack, rollback, oldValue, modifyColumn, presentationType);
        }
        return originValue;
    }

    public static Object resolveFRFileValue(Object originValue) {
        if (originValue instanceof FRFile) {
            FRFile frFile = (FRFile) originValue;
            if ("image".equals(frFile.getType())) {
                // Only FRFile values typed "image" are decoded to an image. ImageIO.read returns
                // null when no registered reader recognises the bytes, and an IOException returns
                // "" instead of the original file.
                try {
                    originValue = ImageIO.read(new ByteArrayInputStream(frFile.getBytes()));
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    return "";
                }
            }
        }
        return originValue;
    }
}
