/*
 * Player types implementing this expose their friend holder to the friend controllers.
 */
package cn.callera.friend;

import cn.callera.friend.model.FriendHolder;

public interface FriendModule {
    
    /*获取好友持有者*/
    public FriendHolder getFriendHolder();
    
    
}
