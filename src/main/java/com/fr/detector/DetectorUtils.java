/*
 * Maps a type string through Server.fromString to a Detector: a RedisDetector carrying the type
 * for either Redis kind, or a MockDetector for mock. Any other value throws
 * IllegalArgumentException.
 */
package com.fr.detector;

import com.fr.detector.impl.MockDetector;
import com.fr.detector.impl.RedisDetector;

public class DetectorUtils {

    public static Detector build(String typeString) {
        Server type = Server.fromString(typeString);
        if(Server.REDIS == type) {
            return new RedisDetector().type(type);
        }
        // Plain and cluster Redis both get RedisDetector, which checks the type when pinged.
        if(Server.REDIS_CLUSTER == type) {
            return new RedisDetector().type(type);
        }
        if(Server.MOCK == type) {
            // No type is set on the MockDetector here.
            return new MockDetector();
        }
        throw new IllegalArgumentException("current version does not support type:" + typeString);
    }

}
