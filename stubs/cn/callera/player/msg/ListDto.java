package cn.callera.player.msg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the callera framework's ListDto: a list reply.
 */
public class ListDto {
    
    public List<Object> list;
    
    public ListDto(Collection<?> list){
        this.list = new ArrayList<>(list);
    }
    
}
