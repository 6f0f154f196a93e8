/*
 * Reaches the mate only when connected, as the replyFriend test checks.
 */
package cn.callera.friend.msg;

/*添加好友回复通知: playerId 是回复的玩家*/
public class FriendReplyNotify {

    public long playerId;
    
    public FriendReplyNotify(long playerId){
        this.playerId = playerId;
    }
    
}
