package cn.callera.commons.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the callera framework's StaticConfig: a static table of config entries by key, filled by the host.
 */
public class StaticConfig {
    
    private static final Map<Integer, String> ENTRIES = new HashMap<>();
    
    private final String value;
    
    private StaticConfig(String value){
        this.value = value;
    }
    
    /*null removes the key's value*/
    public static synchronized void put(int key, String value){
        ENTRIES.put(key, value);
    }
    
    public static synchronized StaticConfig get(int key){
        return new StaticConfig(ENTRIES.get(key));
    }
    
    public int getAsInt(int defaultValue){
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
    
}
