package com.fr.intelli.record;

/**
 * Origin kinds, each tied to a fixed integer code returned by toInt.
 */
public enum Original {
     EMBED(1), // 内嵌
     PLUGIN(2), // 插件
     UNDEFINED(-1); // 未定义

     private int index;

     private Original(int index) {
         this.index = index;
     }
     public int toInt() {return index;}
}
