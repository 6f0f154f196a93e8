package cn.callera.persist;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the callera framework's ByteBufferUtils: a short string is its UTF-8 bytes behind their length as a short.
 */
public class ByteBufferUtils {
    
    public static void putShortString(ByteBuffer buffer, String s){
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        buffer.putShort((short) bytes.length);
        buffer.put(bytes);
    }
    
    public static String readShortString(ByteBuffer buffer){
        byte[] bytes = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
    
    public static int shotStringLength(String s){
        return 2 + s.getBytes(StandardCharsets.UTF_8).length;
    }
    
}
