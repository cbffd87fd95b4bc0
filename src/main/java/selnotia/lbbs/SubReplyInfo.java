/*
 * Plain data holder for one sub-reply nested under a reply.
 */
package selnotia.lbbs;

public class SubReplyInfo {
    public String uid, content, replyId, subId, txId, userName;
    public long replyTime;
    public boolean canDelete;
}
