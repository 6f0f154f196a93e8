package cn.callera.commons.model;

import java.util.Arrays;

/**
 * Stand-in for the callera framework's GeneralException: an error code with the args of its message.
 */
public class GeneralException extends RuntimeException {
    
    private final int code;
    
    private final Object[] args;
    
    public GeneralException(int code, Object... args){
        super(code + " " + Arrays.toString(args));
        this.code = code;
        this.args = args;
    }
    
    public int getCode() {
        return code;
    }
    
    public Object[] getArgs() {
        return args;
    }
    
}
