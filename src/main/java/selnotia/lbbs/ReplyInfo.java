/*
 * Plain data holder for one reply to a post: its text, its author and flags, and the list of
 * sub-replies under it.
 */
package selnotia.lbbs;

import java.util.List;

public class ReplyInfo {
    public String replyId, content, uid, txId, userName, postId, postUid, xid, xkind, gpsLng, gpsLat;
    public long replyTime, xlen;
    public int layer, userLevel, pm, praiseNum;
    public boolean canDelete, canManage, isPraise, isCollect, isReport;
    public List<SubReplyInfo> subReplies;
}
