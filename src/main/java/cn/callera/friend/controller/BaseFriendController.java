/*
 * Handles friend requests for the calling player, who is looked up through
 * playerManager.getRequestPlayer on each call. Each action reaches that player's FriendHolder by
 * casting the player to FriendModule, checks the rules that apply, and then changes the holder.
 * Errors go out as GeneralException with a FriendErrorCodes value. Adding, replying and removing
 * touch both sides: the caller's entry is written first, then the mate's holder is read so that a
 * mutual link can be marked EachOther on both sides or dropped back to Unilateral. Holders only
 * change in memory here, and writing them out happens through FriendHolder.persist.
 */
package cn.callera.friend.controller;

import cn.callera.broadcast.MultiGeneralController;
import cn.callera.commons.data.StaticConfig;
import cn.callera.commons.model.GeneralException;
import cn.callera.commons.utils.ValidatorUtils;
import cn.callera.friend.FriendModule;
import cn.callera.friend.model.Friend;
import cn.callera.friend.model.FriendErrorCodes;
import cn.callera.friend.model.FriendHolder;
import cn.callera.friend.msg.FriendGroupDto;
import cn.callera.friend.msg.FriendInviteNotify;
import cn.callera.friend.msg.FriendReplyNotify;
import cn.callera.player.model.Player;
import cn.callera.player.msg.ListDto;
import cn.callera.player.service.PlayerManager;

import org.springframework.beans.factory.annotation.Autowired;

public abstract  class BaseFriendController extends MultiGeneralController {
    
    /**
     * Key handed to StaticConfig.get to read the friend limit; addFriend and replyFriend pass 100
     * to getAsInt along with it.
     */
    public static int MAX_FRIEND_COUNT_KEY = 0;
    
    public static int MAX_BLACK_COUNT_KEY = 0;
    
    public static int MAX_GROUP_COUNT_KEY = 0;
    
    @Autowired
    private PlayerManager<Player> playerManager;
    
    /**
     * Yields null when the player class does not implement FriendModule, and otherwise the holder
     * that player carries.
     */
    protected FriendHolder getHolder(Player player){
        if(player instanceof FriendModule == false){
            return null;
        }
        return ((FriendModule) player).getFriendHolder();
    }
    
    /*好友列表*/
    public ListDto friendList(){
        Player player = playerManager.getRequestPlayer();
        FriendHolder myHolder = getHolder(player);
        // ListDto is built from the live values view of the holder's friend map.
        return new ListDto(myHolder.getFriends());
    }
    
    public ListDto balckList(){
        Player player = playerManager.getRequestPlayer();
        FriendHolder myHolder = getHolder(player);
        // Works like friendList but over the black list's key set, which holds the blocked player
        // ids.
        return new ListDto(myHolder.getBlacks());
    }
    
    /*添加好友*/
    public void addFriend(String mateIdString,int groupId){
        Player player = playerManager.getRequestPlayer();
        // Long.valueOf throws NumberFormatException for a non-numeric id, before any state
        // changes.
        long mateId = Long.valueOf(mateIdString);
        
        if(mateId == player.id){
            throw new GeneralException(FriendErrorCodes.CAN_NOT_FRIEND_SELF);
        }
        
        FriendHolder myHolder = getHolder(player);
        
        // Only online players can be invited, and the mate's holder is needed below to detect a
        // mutual link.
        Player matePlayer = playerManager.getOnlinePlayerById(mateId);
        
        if(matePlayer == null){
            throw new GeneralException(FriendErrorCodes.MATE_OFFLINE);
        }
        
        if(myHolder.isMyFriend(mateId)){
            throw  new GeneralException(FriendErrorCodes.ALREADY_FRIEND);
        }
        
        if(myHolder.isBlack(mateId)){
            throw new GeneralException(FriendErrorCodes.ALREADY_BLACK);
        }
        
        // The limit comes from StaticConfig, with 100 passed to getAsInt. With a limit of 100, a
        // holder that already has 100 friends is refused, while one with 99 goes through.
        int maxCount = StaticConfig.get(MAX_FRIEND_COUNT_KEY).getAsInt(100);
        if(myHolder.friendCount() >= maxCount){
            throw new GeneralException(FriendErrorCodes.FRIEND_BEYOND, maxCount);
        }
        
        
        // Unknown group ids fall back to 0, because addGroup counts from 1 on a fresh record and
        // so 0 is not among the ids it creates there.
        if(myHolder.hasGroup(groupId) == false){
            groupId = 0;
        }
        
        // New entries start as Unilateral. This line must run before updateFriendType below, which
        // ignores mates that are not yet in the map.
        myHolder.addFriend(mateId, groupId);
        
        
        FriendHolder mateHolder = getHolder(matePlayer);
        
        // If the mate already lists the caller, both entries become EachOther. For example, A adds
        // B and later B adds A, and the second call upgrades both entries.
        boolean eachother = mateHolder.isMyFriend(player.id);
        
        if(eachother){
            myHolder.updateFriendType(mateId, Friend.FriendType.EachOther);
            mateHolder.updateFriendType(player.id, Friend.FriendType.EachOther);
        }
        
        // The invite notify goes out after the local change and carries the caller's id and an
        // empty string.
        matePlayer.deliver(new FriendInviteNotify(player.id,""));
        
    }
    
    /*添加好友回复*/
    public void replyFriend(String mateIdString,int groupId){
        Player player = playerManager.getRequestPlayer();
        long mateId = Long.valueOf(mateIdString);
        
        if(mateId == player.id){
            throw new GeneralException(FriendErrorCodes.CAN_NOT_FRIEND_SELF);
        }
        
        FriendHolder myHolder = getHolder(player);
        
        
        
        // There is no online check for the mate here; the mate is loaded below with
        // getAnyPlayerById in either case.
        if(myHolder.isBlack(mateId)){
            throw new GeneralException(FriendErrorCodes.ALREADY_BLACK);
        }
        
        int maxCount = StaticConfig.get(MAX_FRIEND_COUNT_KEY).getAsInt(100);
        if(myHolder.friendCount() >= maxCount){
            throw new GeneralException(FriendErrorCodes.FRIEND_BEYOND, maxCount);
        }
        
        
        if(myHolder.hasGroup(groupId) == false){
            groupId = 0;
        }
        
        // holder.addFriend replaces any entry it already holds for this mate, resetting it to
        // Unilateral before the mutual check below.
        myHolder.addFriend(mateId, groupId);
        
        
        Player matePlayer = playerManager.getAnyPlayerById(mateId);

        FriendHolder mateHolder = getHolder(matePlayer);
        
        boolean eachother = mateHolder.isMyFriend(player.id);
        
        if(eachother){
            myHolder.updateFriendType(mateId, Friend.FriendType.EachOther);
            mateHolder.updateFriendType(player.id, Friend.FriendType.EachOther);
        }
        
        
        // Only a connected mate receives the notify; the change to an offline mate's holder stays
        // in memory.
        if(matePlayer.isConnected()){
            matePlayer.deliver(new FriendReplyNotify(player.id));
        }
        
        
    }
    
    /*删除好友*/
    public void removeFriend(String mateIdString){
        Player player = playerManager.getRequestPlayer();
        long mateId = Long.valueOf(mateIdString);
        
        FriendHolder myHolder = getHolder(player);
        
        // Removing a mate who is not in the list leaves the holder unchanged.
        myHolder.removeFriend(mateId);
        
        Player matePlayer = playerManager.getAnyPlayerById(mateId);
        
        FriendHolder mateHolder = getHolder(matePlayer);
        
        // The mate keeps their entry for the caller, but it drops to Unilateral. If the mate never
        // listed the caller, updateFriendType does nothing.
        mateHolder.updateFriendType(player.id, Friend.FriendType.Unilateral);
        
        
    }
    
    
    /*移动到分组*/
    public void moveFriendToGroup(String mateIdString,int groupId){
        
        Player player = playerManager.getRequestPlayer();
        long mateId = Long.valueOf(mateIdString);
        
        FriendHolder myHolder = getHolder(player);
        
        // A missing group sends the friend to group 0, as in addFriend, and the holder ignores a
        // move for a mate who is not a friend.
        if(myHolder.hasGroup(groupId) == false){
            groupId = 0;
        }
        
        myHolder.moveFriendToGroup(mateId, groupId);
    }
    
    public FriendGroupDto addFriendGroup(String groupName){
        Player player = playerManager.getRequestPlayer();
        
        FriendHolder myHolder = getHolder(player);
        
        // ValidatorUtils checks the name, with 2 and 20 passed as the length bounds, before any
        // lookup runs.
        ValidatorUtils.checkRegKeyword(groupName);
        ValidatorUtils.checkLength(groupName, 2, 20);
        
        // getGroupIdByName returns -1 when no group has exactly this name, and ids from addGroup
        // start at 1, so a result above 0 means a duplicate.
        int groupId = myHolder.getGroupIdByName(groupName);
        
        if(groupId > 0){
            throw new GeneralException(FriendErrorCodes.FRIEND_GROUP_EXIST,groupName);
        }
        
        // The group limit is read the same way, with 20 passed to getAsInt, and the count is the
        // size of the holder's group map.
        int maxCount = StaticConfig.get(MAX_GROUP_COUNT_KEY).getAsInt(20);
        if(myHolder.getGroups().size() >= maxCount){
            throw new GeneralException(FriendErrorCodes.FRIEND_GROUP_BEYOND,maxCount);
        }
        
        // The id comes from the persisted nextGroupId counter, and the DTO returns that newly
        // assigned id.
        groupId = myHolder.addGroup(groupName);
        
        return new FriendGroupDto(groupId, groupName);
    }
    
    
    public void removeFriendGroup(int groupId){
        Player player = playerManager.getRequestPlayer();
        FriendHolder myHolder = getHolder(player);
        
        if(!myHolder.hasGroup(groupId)){
            throw new GeneralException(FriendErrorCodes.FRIEND_GROUP_NOT_EXIST);
        }
        
        // A group that holds any friend is refused, so its friends must be moved out first, for
        // example to group 0 through moveFriendToGroup.
        if(myHolder.hasFriendInGroup(groupId)){
            throw new GeneralException(FriendErrorCodes.FRIEND_GROUP_NOT_EMPTY);
        }
        
        myHolder.removeGroup(groupId);
    }
    
    
    public void renameFriendGroup(int groupId,String groupName){
        Player player = playerManager.getRequestPlayer();
        FriendHolder myHolder = getHolder(player);
        if(!myHolder.hasGroup(groupId)){
            throw new GeneralException(FriendErrorCodes.FRIEND_GROUP_NOT_EXIST);
        }
        
        ValidatorUtils.checkRegKeyword(groupName);
        ValidatorUtils.checkLength(groupName, 2, 20);
      
        int existGroupId = myHolder.getGroupIdByName(groupName);
        
        // Renaming a group to its current name passes this check, and renameGroup then returns
        // without marking anything as changed.
        if(existGroupId > 0 && existGroupId != groupId){
            throw new GeneralException(FriendErrorCodes.FRIEND_GROUP_EXIST,groupName);
        }
        
        myHolder.renameGroup(groupId, groupName);
        
    }
    
    
    /*添加黑名单*/
    public void addBlack(String mateIdString){
        Player player = playerManager.getRequestPlayer();
        long mateId = Long.valueOf(mateIdString);
    
        FriendHolder myHolder = getHolder(player);
        
        // A friend cannot be blacklisted directly, so removeFriend has to come first. Blacks use
        // their own limit key, with 100 passed to getAsInt.
        if(myHolder.isMyFriend(mateId)){
            throw  new GeneralException(FriendErrorCodes.ALREADY_FRIEND);
        }
        
        if(myHolder.isBlack(mateId)){
            throw new GeneralException(FriendErrorCodes.ALREADY_BLACK);
        }
        
        int maxCount = StaticConfig.get(MAX_BLACK_COUNT_KEY).getAsInt(100);
        if(myHolder.blackCount() >= maxCount){
            throw new GeneralException(FriendErrorCodes.BLACK_BEYOND, maxCount);
        }
        
        myHolder.addBlack(mateId);
        
    }
    
    /*删除黑名单*/
    public void removeBlack(String mateIdString){
        Player player = playerManager.getRequestPlayer();
        long mateId = Long.valueOf(mateIdString);
    
        FriendHolder myHolder = getHolder(player);
        
        // The holder ignores ids it does not hold, so a repeated call changes nothing.
        myHolder.removeBlack(mateId);
    }
    

}
