/*
 * Reply data for one friend group: its id and name.
 */
package cn.callera.friend.msg;

public class FriendGroupDto {

    public int groupId;
    
    public String groupName;
    
    public FriendGroupDto(int groupId, String groupName){
        this.groupId = groupId;
        this.groupName = groupName;
    }
    
}
