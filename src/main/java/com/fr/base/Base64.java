/*
 * Converts between Base64 text and bytes or images, handing the codec work to
 * Base64EncoderDecoder. An image is first written to bytes in the given format, then encoded.
 * encodeAndCache also keeps the encoded text of built-in images in a static map keyed by path, so
 * repeated requests for the same path reuse the first result. base64Decoder turns the text back
 * into a BufferedImage.
 */
package com.fr.base;

import com.fr.general.IOUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * base64转码处理类
 */
public class Base64 {

    private Base64() {
    }

    /**
     * A null image gives an empty string rather than an exception.
     */
    public static String encode(Image cachedImage, String type) {
        if (cachedImage == null) {
            return "";
        }
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        IOUtils.writeImage(cachedImage, type, bs);
        return encode(bs.toByteArray());
    }

    /**
     * 图片base64编码
     *
     * @param imageWrapper 图片包装
     * @param type         类型
     * @return 图片字符串
     */
    public static String encodeAndCache(ImageWrapper imageWrapper, String type) {
        String imageName = imageWrapper.getPath();
        if (imageName == null) {
            return encode(imageWrapper.getImage(), type);
        }
        // Only paths starting with com/fr/web/images and ending in png are cached.
        // com/fr/web/images/a.png is cached, icons/a.png is not, and a null path never is.
        if (!imageName.startsWith(CACHE_RESOURCE_PREFIX) || !imageName.endsWith(CACHE_RESOURCE_SUFFIX)) {
            // 不进行缓存
            return encode(imageWrapper.getImage(), type);
        }
        // 内置图片直接缓存编码结果,避免重复编码
        // 如果无缓存则进行编码,缓存
        String cachedImage = CACHED_RESOURCES.get(imageName);
        if (cachedImage == null) {
            // 加锁后再次判断,避免多次编码
            synchronized (CACHED_RESOURCES) {
                cachedImage = CACHED_RESOURCES.get(imageName);
                if (cachedImage != null) {
                    return cachedImage;
                }
                cachedImage = Base64.encode(imageWrapper.getImage(), type);
                CACHED_RESOURCES.put(imageName, cachedImage);
            }
        }
        return cachedImage;
    }

    public static String encode(byte[] bt) {
        return new String(Base64EncoderDecoder.encodeBase64(bt));
    }

    public static byte[] decode(String str) {
        byte[] bt = str.getBytes();
        return Base64EncoderDecoder.decodeBase64(bt);
    }

    /**
     * Any decoding or reading failure is swallowed and null is returned. ImageIO.read also returns
     * null when no reader recognises the bytes.
     */
    public static BufferedImage base64Decoder(String str) {
        BufferedImage img = null;
        try {
            // decode to bytes
            byte[] data = decode(str);
            for (int i = 0; i < data.length; i++) {
                // adjust data if necessary
                if (data[i] < 0) {
                    data[i] += 256;
                }
            }

            img = ImageIO.read(new ByteArrayInputStream(data, 0, data.length));
        } catch (Exception ignored) {
        }

        return img;
    }

    /**
     * HashMap<String, String> cachedResource<br>
     * key 图片路径<br>
     * value 图片base64编码
     */
    private final static Map<String, String> CACHED_RESOURCES = new HashMap<String, String>();

    private static final int BUFFER_SIZE = 256;
    private static final String CACHE_RESOURCE_PREFIX = "com/fr/web/images";
    private static final String CACHE_RESOURCE_SUFFIX = "png";
}
