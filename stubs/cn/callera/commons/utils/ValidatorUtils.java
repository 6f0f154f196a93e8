/*
 * Throws GeneralException on text of bad length or with non-letter, non-digit, non-_ characters.
 */
package cn.callera.commons.utils;

import cn.callera.commons.model.GeneralException;

import java.util.regex.Pattern;

/**
 * Stand-in for the callera framework's ValidatorUtils: checks of a player's text input.
 */
public class ValidatorUtils {
    
    /*长度须在{0}到{1}之间*/
    public static final int LENGTH_ERROR = 10;
    
    /*只能含字母、数字和_*/
    public static final int KEYWORD_ERROR = 11;
    
    private static final Pattern KEYWORD = Pattern.compile("[\\p{L}\\p{Nd}_]*");
    
    public static void checkLength(String text, int min, int max){
        if(text == null || text.length() < min || text.length() > max){
            throw new GeneralException(LENGTH_ERROR, min, max);
        }
    }
    
    public static void checkRegKeyword(String text){
        if(text != null && !KEYWORD.matcher(text).matches()){
            throw new GeneralException(KEYWORD_ERROR);
        }
    }
    
}
