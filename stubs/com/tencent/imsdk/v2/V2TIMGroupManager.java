// Stand-in for Tencent IM's V2TIMGroupManager (not served here, see the README's stand-in table): reads the
// in-process IM service's groups (kept by V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupManager {

    V2TIMGroupManager() {
    }

    /** The group's members who are logged in. */
    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        if (!V2TIMManager.sGroupMembers.containsKey(groupID)) {
            callback.onError(V2TIMManager.ERR_GROUP_NOT_FOUND, "no group " + groupID);
            return;
        }
        int count = 0;
        for (String userID : V2TIMManager.sGroupMembers.get(groupID)) {
            if (V2TIMManager.sOnlineUsers.contains(userID)) {
                count++;
            }
        }
        callback.onSuccess(count);
    }
}
