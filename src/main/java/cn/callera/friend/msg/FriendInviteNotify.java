/*
 * Its public fields are what Jackson writes when GameServer prints a delivered message.
 */
package cn.callera.friend.msg;

/*添加好友通知: playerId 是添加我的玩家*/
public class FriendInviteNotify {

    public long playerId;
    
    public String message;
    
    public FriendInviteNotify(long playerId, String message){
        this.playerId = playerId;
        this.message = message;
    }
    
}
