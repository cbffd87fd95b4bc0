/*
 * Comment composer that combines an EditText with a photo grid. The send button takes a snapshot
 * of the selected photos and calls send, which uploads them one at a time, each upload's callback
 * starting the next. When all uploads succeed, or the grid is hidden, the file ids held in
 * photoAdapter.extras are appended as tags and the text goes to OnCommentListener. The owner sets
 * the reply level and ReplyInfo, and these decide whether hiding the view saves a draft.
 */
package com.eltevio.xiaonei.widget.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.adapter.PhotoSelectAdapter;
import com.eltevio.dgc.photoselector.PhotoItem;
import com.eltevio.dgc.util.http.HttpTask;
import com.eltevio.dgc.util.user.UserSession;
import com.eltevio.xiaonei.helper.ReplyDraftUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import selnotia.lbbs.ReplyInfo;
import selnotia.yocheese.R;

/**
 * The comment box: text and photos; sending uploads the photos, keeping their ids until reset, puts an [img:ID]
 * tag for each kept id into the text, then hands the comment to the listener.
 */
public class CommentControlView extends LinearLayout {
    public interface OnCommentListener {
        void onComment(String content, String voice_id, long voiceLen);
    }

    private final EditText editText;
    private final GridView photoGrid;
    /**
     * Shared with photoAdapter, so adding or clearing entries here and then calling
     * notifyDataSetChanged updates the grid.
     */
    private final List<PhotoItem> photos = new ArrayList<PhotoItem>();
    private final PhotoSelectAdapter photoAdapter;
    private OnCommentListener listener;
    /**
     * Defaults to 1. Only level 2 saves a draft when the view is hidden.
     */
    private int replyLevel = 1;
    private ReplyInfo replyInfo;

    public CommentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.comment_control, this);
        editText = (EditText) findViewById(R.id.comment_edit);
        photoGrid = (GridView) findViewById(R.id.comment_photos);
        photoAdapter = new PhotoSelectAdapter(context, photos);
        photoGrid.setAdapter(photoAdapter);
        // Passing a copy keeps the index-based upload chain stable if photos changes while uploads
        // are still running.
        findViewById(R.id.comment_send).setOnClickListener(v -> send(editText.getText().toString(), new ArrayList<PhotoItem>(photos), 0));
    }

    public void setOnCommentListener(OnCommentListener listener) {
        this.listener = listener;
    }

    /**
     * 0 shows the photo area, 1 text only.
     */
    public void setShowFunction(int function) {
        // Any value other than 0 hides the grid, and a hidden grid also makes send skip uploads.
        photoGrid.setVisibility(function == 0 ? VISIBLE : GONE);
    }

    public void reset() {
        editText.setText("");
        photos.clear();
        // Clearing extras drops the uploaded file ids, so the next send no longer appends them.
        photoAdapter.extras.clear();
        photoAdapter.notifyDataSetChanged();
    }

    public int getReplyLevel() {
        return replyLevel;
    }

    public void setReplyLevel(int replyLevel) {
        this.replyLevel = replyLevel;
    }

    public ReplyInfo getLbbsPostReplyInfo() {
        return replyInfo;
    }

    public void setLbbsPostReplyInfo(ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }

    public void setEditTextContent(String text) {
        editText.setText(text);
    }

    public void setTextViewHint(String hint) {
        editText.setHint(hint);
    }

    public void showInput() {
        editText.requestFocus();
    }

    public void setImage(List<String> paths) {
        for (String path : paths) {
            photos.add(new PhotoItem(path));
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void setVisibility(int visibility) {
        String text = editText.getText().toString().trim();
        // A draft is saved only when a visible box is being hidden, at reply level 2, with a
        // ReplyInfo set and non-blank text. The check runs before super changes the visibility.
        if (visibility != VISIBLE && getVisibility() == VISIBLE && replyLevel == 2 && replyInfo != null && text.length() > 0) {
            ReplyDraftUtils.saveDraft(getContext(), replyInfo.replyId, text);
        }
        super.setVisibility(visibility);
    }

    void send(final String content, final List<PhotoItem> pending, final int index) {
        // End of the chain: every pending photo is uploaded, or photos are hidden. The ids come
        // from extras, so ids left over from an earlier send are appended too; "hi" with ids 12
        // and 34 becomes "hi[img:12][img:34]".
        if (index == pending.size() || photoGrid.getVisibility() != VISIBLE) {
            String tagged = content;
            for (String fid : photoAdapter.extras.values()) {
                tagged += "[img:" + fid + "]";
            }
            // An empty box with no ids shows a toast. With no listener set, the comment is dropped
            // without notice.
            if (tagged.trim().length() == 0) {
                Toast.makeText(getContext(), R.string.comment_empty, Toast.LENGTH_SHORT).show();
            } else if (listener != null) {
                listener.onComment(tagged, null, 0);
            }
            return;
        }
        final String path = pending.get(index).getPath();
        String img;
        try {
            // The whole file is read into memory and Base64-encoded without line breaks. An
            // unreadable file marks that photo as failed and ends the chain, so nothing is sent.
            img = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            photoAdapter.setUploadStatus(path, getContext().getString(R.string.oc_pic_post_picture_upload_fail));
            return;
        }
        new HttpTask(result -> {
            if (result != null && result.optBoolean("ret")) {
                // Only a reply with ret true records the returned fid and moves on to the next
                // photo. Any failure stops the chain at this photo, and the comment is not handed
                // on.
                photoAdapter.putExtra(path, result.optString("fid"));
                photoAdapter.setUploadStatus(path, getContext().getString(R.string.oc_pic_post_picture_upload_success));
                send(content, pending, index + 1);
            } else {
                photoAdapter.setUploadStatus(path, getContext().getString(R.string.oc_pic_post_picture_upload_fail));
            }
        }).request(ImageUrlUtils.getUrl(getContext(), R.string.upload_img_url), true,
                "uid", UserSession.getInstance().getUid(), "img", img);
    }
}
