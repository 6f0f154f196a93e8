/*
 * One friend-list entry, holding the mate's id, the group it sits in, and whether the link is
 * mutual.
 */
package cn.callera.friend.model;

public class Friend {

    public long mateId;
    
    public int groupId;
    
    public FriendType type;
    
    public static enum FriendType{
        
        /*单相*/
        Unilateral,
        
        /*相互*/
        EachOther,
        
        ;
        
    }
    
}
