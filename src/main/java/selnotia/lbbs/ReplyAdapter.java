/*
 * List adapter for a post's replies. getView fills a recycled reply_item row for each ReplyInfo,
 * builds one sub_reply_item per sub-reply, and wires the poster, delete and row-click handlers.
 * delete sends the removal to the server; on success it removes the entry from the shared list
 * through the given Handler, then refreshes. The context must be an LbbsPostViewActivity, because
 * each row creates its inner PosterClickListener.
 */
package selnotia.lbbs;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.util.LevelViewUtils;
import com.eltevio.dgc.util.http.HttpTask;
import com.eltevio.dgc.util.user.UserSession;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;

import java.util.List;

import selnotia.util.TimeUtils;
import selnotia.widget.CommTextView;
import selnotia.yocheese.R;

/**
 * A row per reply with its sub-replies; a tap replies to it, the delete control deletes it on the server.
 */
public class ReplyAdapter extends BaseAdapter {
    public interface OnReplyClickListener {
        void onReplyClick(ReplyInfo replyInfo);
    }

    private final Context context;
    /**
     * The caller's own list object. Successful deletes remove entries from it, so the owner sees
     * the change.
     */
    private final List<ReplyInfo> replies;
    /**
     * Deletions are applied to the list through this handler's queue.
     */
    private final Handler handler;
    private OnReplyClickListener listener;

    public ReplyAdapter(Context context, List<ReplyInfo> replies, Handler handler) {
        this.context = context;
        this.replies = replies;
        this.handler = handler;
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh inflate sets up the CommTextView. Everything below runs on every call,
        // because a recycled row still carries the previous reply's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.reply_item, parent, false);
            ((CommTextView) convertView.findViewById(R.id.content)).setImgGoodShow(true);
        }
        final ReplyInfo reply = replies.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.touxiang);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        View.OnClickListener poster = ((LbbsPostViewActivity) context).new PosterClickListener(reply);
        avatar.setOnClickListener(poster);
        name.setOnClickListener(poster);
        name.setText(reply.userName);
        // The avatar loads only when txId is set and not "0".
        if (reply.txId != null && !reply.txId.equals("0")) {
            Glide.with(context).load(ImageUrlUtils.getUrl(context, R.string.comm_cut_img_url, reply.txId)).into(avatar);
        }
        // The reply time is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, so 1700000000 s becomes 1700000000000 ms with no int overflow.
        LevelViewUtils.showLevel((TextView) convertView.findViewById(R.id.dj_text), reply.userLevel);
        ((TextView) convertView.findViewById(R.id.layer)).setText(context.getString(R.string.reply_layer, reply.layer));
        ((TextView) convertView.findViewById(R.id.time)).setText(TimeUtils.formatTime(reply.replyTime * 1000L));
        ((TextView) convertView.findViewById(R.id.content)).setText(reply.content);
        ((TextView) convertView.findViewById(R.id.praise_num)).setText(context.getString(R.string.oc_un_zan) + reply.praiseNum);
        AudioPlayLayout audio = (AudioPlayLayout) convertView.findViewById(R.id.play_audio);
        // The audio player shows only when xid is set, is not "0", and xlen is positive; setAudio
        // runs only for a visible player.
        audio.setVisibility(reply.xid != null && !reply.xid.equals("0") && reply.xlen > 0 ? View.VISIBLE : View.GONE);
        if (audio.getVisibility() == View.VISIBLE) {
            audio.setAudio(reply.xid, reply.xlen);
        }
        View delete = convertView.findViewById(R.id.del_iv);
        // A top-level reply can be deleted by its owner or a manager. The sub-replies below check
        // only canDelete.
        delete.setVisibility(reply.canDelete || reply.canManage ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> delete(R.string.del_reply_url, "reply_id", reply.replyId, reply, null));
        LinearLayout subList = (LinearLayout) convertView.findViewById(R.id.sub_list);
        // Cleared first because a recycled row still holds the previous reply's sub-rows.
        subList.removeAllViews();
        if (reply.subReplies != null) {
            for (final SubReplyInfo sub : reply.subReplies) {
                View row = LayoutInflater.from(context).inflate(R.layout.sub_reply_item, subList, false);
                ((TextView) row.findViewById(R.id.content)).setText(sub.userName + ": " + sub.content);
                row.findViewById(R.id.del_iv).setVisibility(sub.canDelete ? View.VISIBLE : View.GONE);
                row.findViewById(R.id.del_iv).setOnClickListener(v -> delete(R.string.del_sub_reply_url, "sub_id", sub.subId, reply, sub));
                subList.addView(row);
            }
        }
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplyClick(reply);
            }
        });
        return convertView;
    }

    /**
     * urlRes and key choose the endpoint and its id parameter, and the current uid is sent with
     * them. sub is null for a top-level reply.
     */
    void delete(int urlRes, String key, String id, final ReplyInfo reply, final SubReplyInfo sub) {
        new HttpTask(result -> {
            if (result != null && result.optBoolean("ret")) {
                // Success removes the sub-reply from its parent, or the whole reply when sub is
                // null, then refreshes. Failure shows a toast with either a network error or the
                // server's msg.
                handler.post(() -> {
                    if (sub == null) {
                        replies.remove(reply);
                    } else {
                        reply.subReplies.remove(sub);
                    }
                    notifyDataSetChanged();
                });
            } else {
                Toast.makeText(context, result == null ? context.getString(R.string.net_error) : result.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        }).request(ImageUrlUtils.getUrl(context, urlRes), true, key, id, "uid", UserSession.getInstance().getUid());
    }
}
