/*
 * Stored form of a player's friend data: the friend list, black list, groups and invites as byte
 * arrays, plus the next group id. The static init methods decode each array into the map or list
 * that FriendHolder works with, and the matching data methods encode them back. Every layout
 * starts with a version byte and an int count, followed by fixed-order fields per entry. The
 * decoders return an empty collection for null or empty input and for a version they do not know.
 */
package cn.callera.friend.model;

import cn.callera.persist.ByteBufferUtils;
import cn.callera.persist.PersistObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PersistFriend  extends PersistObject{
    
    
    // **** FriendGroup STRUCT ****
    
    public static final byte FRIEND_GROUP_VERSION_1 = 1;
    
    /**
     * Writers tag data with the current version while readers test for version 1, so a new current
     * version needs a matching reader branch.
     */
    public static final byte FRIEND_GROUP_VERSION = FRIEND_GROUP_VERSION_1;
    
    
    // **** FriendList STRUCT ****
    
    public static final byte FRIEND_LIST_VERSION_1 = 1;
    
    public static final byte FRIEND_LIST_VERSION = FRIEND_LIST_VERSION_1;
    
    // **** BlackList STRUCT ****
    
    public static final byte BLACK_LIST_VERSION_1 = 1;
    
    public static final byte BLACK_LIST_VERSION = BLACK_LIST_VERSION_1;
    

    private long id;
    
    private byte[] friendGroups;
    
    /**
     * Counter for the next group id. FriendHolder.addGroup reads and advances it, and a fresh
     * record starts it at 1.
     */
    private int nextGroupId;
    
    private byte[] friends;
    
    private byte[] blacks;
    
    private byte[] invites;

    @Override
    public Long id() {
        return this.id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte[] getFriendGroups() {
        return friendGroups;
    }

    public void setFriendGroups(byte[] friendGroups) {
        this.friendGroups = friendGroups;
    }

    public int getNextGroupId() {
        return nextGroupId;
    }

    public void setNextGroupId(int nextGroupId) {
        this.nextGroupId = nextGroupId;
    }

    public byte[] getFriends() {
        return friends;
    }

    public void setFriends(byte[] friends) {
        this.friends = friends;
    }
    
    public byte[] getBlacks() {
        return blacks;
    }

    public void setBlacks(byte[] blacks) {
        this.blacks = blacks;
    }
    
    public byte[] getInvites() {
        return invites;
    }

    public void setInvites(byte[] invites) {
        this.invites = invites;
    }

    /**
     * FRIEND_GROUP STRUCT:
     * [version] => byte
     * [size] => int
     * |---[id] => int
     * |---[name] => string
     * 
     * @param groupData
     * @return
     */
    public static Map<Integer,String> initGroup(byte[] groupData){
        Map<Integer,String> groupMap = new LinkedHashMap<Integer, String>();
        // Null or empty data means there are no groups yet, for example on a fresh record before
        // its first persist.
        if(groupData == null || groupData.length == 0){
            return groupMap;
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(groupData);
        // Any version other than 1 skips the loop and yields an empty map.
        byte version = buffer.get();
        
        if(version == FRIEND_GROUP_VERSION_1){
            int size = buffer.getInt();
            
            for(int i=0;i < size;i++){
                int groupId = buffer.getInt();
                // Names are read in ByteBufferUtils' short-string format, the same one groupData
                // writes.
                String groupName = ByteBufferUtils.readShortString(buffer);
                groupMap.put(groupId, groupName);
            }
        }
        
        return groupMap;
    }
    
    
    public static byte[] groupData(Map<Integer,String> groupMap){
        if(groupMap == null){
            return null;
        }
        
        int length = 1 + 4;// [version] + [size]
        
        // The size is 5 header bytes, plus 4 per id, plus the encoded length of each name. For
        // example, two groups give 13 bytes plus both name lengths.
        length += groupMap.size() * 4;// |---[group id]
        
        for(String groupName : groupMap.values()){
            // This length must match what putShortString writes, because ByteBuffer.allocate gives
            // a fixed capacity and a put beyond it throws BufferOverflowException.
            length += ByteBufferUtils.shotStringLength(groupName);
        }
        
        ByteBuffer buffer = ByteBuffer.allocate(length);
        
        
        buffer.put(FRIEND_GROUP_VERSION);
        
        buffer.putInt(groupMap.size());
        
        // Entries go out in the map's iteration order, which FriendHolder keeps as insertion
        // order.
        for(Map.Entry<Integer, String> entry : groupMap.entrySet()){
            buffer.putInt(entry.getKey());
            ByteBufferUtils.putShortString(buffer, entry.getValue());
        }
        
        // flip sets the limit to the number of bytes written, so the copy holds exactly the
        // encoded data.
        buffer.flip();
        byte[] data = new byte[buffer.limit()];
        buffer.get(data);
        return data;
        
    }
    
    
    /**
     * FRIEND_LIST STRUCT:
     * [version] => byte
     * [size] => int
     * |---[groupId] => int
     * |---[mate id] => long
     * |---[friend type] => byte
     * 
     * @param friendData
     * @return
     */
    public static  Map<Long,Friend> initFriend(byte[] friendData){
        Map<Long,Friend> friendMap = new ConcurrentHashMap<Long, Friend>();
        // Missing data gives an empty ConcurrentHashMap, which the holder can add friends to at
        // once.
        if(friendData == null || friendData.length == 0){
            return friendMap;
        }
        ByteBuffer buffer = ByteBuffer.wrap(friendData);
        byte version = buffer.get();
        
        if(version == FRIEND_LIST_VERSION_1){
            int size = buffer.getInt();
            for(int i=0; i< size; i++){
                int groupId = buffer.getInt();
                long mateId = buffer.getLong();
                byte type = buffer.get();
                Friend friend = new Friend();
                friend.groupId = groupId;
                friend.mateId = mateId;
                // The type byte is the enum ordinal, with Unilateral as 0 and EachOther as 1, so
                // reordering FriendType would change the meaning of stored data.
                friend.type = Friend.FriendType.values()[type];
                
                friendMap.put(mateId, friend);
            }
        }
        return friendMap;
    }
    
    
    public static byte[] friendData(Map<Long,Friend> friendMap){
        if(friendMap == null){
            return null;
        }
        
        int length = 1 + 4;// [version] + [size]
        // Each entry is 4 + 8 + 1 = 13 bytes, so three friends give 5 + 39 = 44 bytes.
        length += friendMap.size() * 13;// |---[groupId] + [mate id] + [friend type]
        
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.put(FRIEND_LIST_VERSION);
        buffer.putInt(friendMap.size());
        
        // ConcurrentHashMap iteration order is not fixed, but decoding keys entries by mate id, so
        // the order does not matter.
        for(Friend friend : friendMap.values()){
            buffer.putInt(friend.groupId);
            buffer.putLong(friend.mateId);
            buffer.put((byte) friend.type.ordinal());
        }
        
        buffer.flip();
        byte[] data = new byte[buffer.limit()];
        buffer.get(data);
        return data;
    }
    
    

    /**
     * BLACK_LIST STRUCT:
     * [version] => byte
     * [size] => int
     * |---[player id] => long
     * 
     * @param blackData
     * @return
     */
    public static Map<Long,Long> initBlack(byte[] blackData){
        Map<Long,Long> blackMap = new ConcurrentHashMap<Long, Long>();
        if(blackData == null || blackData.length == 0){
            return blackMap;
        }
        ByteBuffer buffer = ByteBuffer.wrap(blackData);
        byte version = buffer.get();
        
        if(version == BLACK_LIST_VERSION_1){
            int size = buffer.getInt();
            for(int i=0; i< size; i++){
                long mateId = buffer.getLong();
                // The id is stored as both key and value, matching FriendHolder.addBlack.
                blackMap.put(mateId, mateId);
            }
        }
        return blackMap;
    }
    
    public static byte[] blackData(Map<Long,Long> blackMap){
        if(blackMap == null){
            return null;
        }
        
        int length = 1 + 4;// [version] + [size]
        
        // Each id takes 8 bytes, so two blacked players give 5 + 16 = 21 bytes.
        length += blackMap.size() * 8;// |---[mate id]
        
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.put(BLACK_LIST_VERSION);
        buffer.putInt(blackMap.size());
        
        for(long mateId : blackMap.values()){
            buffer.putLong(mateId);
        }
        
        buffer.flip();
        byte[] data = new byte[buffer.limit()];
        buffer.get(data);
        return data;
    }
    
    
    
    /**
     * INVITE_LIST STRUCT:
     * [version] => byte
     * [size] => int
     * |---[mate id] => long
     * 
     * @param inviteData
     * @return
     */
    public static List<Long> initInvites(byte[] inviteData){
        List<Long> invites = new ArrayList<Long>();
        if(inviteData == null || inviteData.length == 0){
            return invites;
        }
        ByteBuffer buffer = ByteBuffer.wrap(inviteData);
        byte version = buffer.get();
        
        // Invite data is checked here, and tagged in inviteData, with the black-list version
        // constant.
        if(version == BLACK_LIST_VERSION_1){
            int size = buffer.getInt();
            for(int i = 0; i < size ; i++){
                long mateId = buffer.getLong();
                // The stored order is the list order, so invites come back in the order they were
                // added.
                invites.add(mateId);
            }
        }
        
        return invites;
    }
    
    
  public static byte[] inviteData(List<Long> invites){
      if(invites == null){
          return null;
      }
      
      int length = 1 + 4; // [version] + [size]
      
      // Same layout as the black list, 5 header bytes plus 8 per id, so an empty list gives 5
      // bytes.
      length += invites.size() * 8; // |---[mate id]
      
      ByteBuffer buffer = ByteBuffer.allocate(length);
      
      buffer.put(BLACK_LIST_VERSION);
      buffer.putInt(invites.size());
      
      for(long mateId : invites){
          buffer.putLong(mateId);
      }
      
      buffer.flip();
      byte[] data = new byte[buffer.limit()];
      buffer.get(data);
      return data;
  }
    

}
