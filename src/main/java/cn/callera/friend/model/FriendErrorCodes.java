/*
 * Error codes 300 to 311 for friend actions, each tied by @DataProperties to its message text. A
 * {0} in that text takes the extra argument given to GeneralException.
 */
package cn.callera.friend.model;

import cn.callera.commons.data.DataFile;
import cn.callera.commons.data.DataProperties;

@DataFile("cn.callera.commons.data.ErrorCode_friend.csv")
public class FriendErrorCodes {
    @DataProperties("用户在好友列表中")
    public static final int ALREADY_FRIEND = 300;
    @DataProperties("用户在黑名单中")
    public static final int ALREADY_BLACK = 301;
    @DataProperties("用户不在线")
    public static final int MATE_OFFLINE = 302;
    /**
     * The controller passes the configured limit as the argument, so with a limit of 100 the
     * message states a cap of 100 friends.
     */
    @DataProperties("最多只能添加{0}个好友")
    public static final int FRIEND_BEYOND = 303;
    @DataProperties("好友分组名【{0}】已经存在")
    public static final int FRIEND_GROUP_EXIST = 304;
    @DataProperties("好友分组不存在")
    public static final int FRIEND_GROUP_NOT_EXIST = 305;
    @DataProperties("好友分组不为空")
    public static final int FRIEND_GROUP_NOT_EMPTY = 306;
    @DataProperties("最多只能添加{0}个黑名单")
    public static final int BLACK_BEYOND = 307;
    @DataProperties("最多只能添加{0}个好友分组")
    public static final int FRIEND_GROUP_BEYOND = 308;
    @DataProperties("本人在对方的黑名单中")
    public static final int ALREADY_BLACK_MATE = 309;
    @DataProperties("对方的好友列表已满")
    public static final int FRIEND_FULL_MATE = 310;
    @DataProperties("不能添加自已为好友")
    public static final int CAN_NOT_FRIEND_SELF = 311;
    
    
}
