/*
 * Returns a uniformly chosen int from min to max inclusive, using the thread's own random source;
 * randomInt(1, 3) yields 1, 2 or 3.
 */
package com.fr.config.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 随机数工具
 */
public class RandomUtils {

    /**
     * @return min到max之间(含两端)的随机整数
     */
    public static int randomInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
