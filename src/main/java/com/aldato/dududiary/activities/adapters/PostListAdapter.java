/*
 * Binds a list of DDPost objects to feed rows showing author, timestamp, text, photos or video, a
 * sticker, likes, and comments with tappable names. getView reuses rows through PostViewHolder and
 * resets each view it touches, because a recycled row still carries the previous post's listeners,
 * visibility and text. Taps go through small listener classes back to this adapter's
 * package-private handlers, which cast the context to PostActivity and delegate to it, so the
 * adapter must be created with a PostActivity. Default avatars, like icons and the screen width
 * are static caches filled once and shared by all instances.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.activities.class_circle.PostActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDComment;
import com.aldato.dududiary.models.DDLike;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDSticker;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDVideo;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.ColorLinkSpan;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.ClickableTextView;
import com.aldato.dududiary.views.PostImagesContainer;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostListAdapter extends BaseAdapter {
    private static final String TAG = "PostListAdapter";

    /**
     * Static caches shared by every adapter instance; the constructor fills each one only while it
     * is still unset, so later adapters reuse the first decoded images.
     */
    private static Bitmap boyBitmap;
    private static Bitmap girlBitmap;
    private static Drawable likedDrawable;
    private static Drawable likeDrawable;
    /**
     * -1 marks the width as not yet read; the constructor stores the display width in pixels,
     * later used for both sides of the square video frame.
     */
    private static int screenWidth = -1;
    private static Handler handler = new Handler();

    private Context context;
    private LayoutInflater inflater;
    private List<DDPost> posts;
    /**
     * Profile of the signed-in user, read once here and compared by remoteId to decide who may
     * delete a post or a comment.
     */
    private DDUserProfile currentProfile;
    private DDClassRecord classRecord;
    /**
     * When true, the delete button stays hidden even on the current user's own posts.
     */
    private boolean readOnly;

    /**
     * Drawables and bitmaps are loaded through this activity's resources only on the first
     * construction, and screenWidth keeps its first measured value for every later adapter.
     */
    public PostListAdapter(Activity activity, List<DDPost> posts, DDClassRecord classRecord, boolean readOnly ) {
        this.context = activity;
        this.posts = posts;
        this.classRecord = classRecord;
        this.readOnly = readOnly;

        this.currentProfile = DDUserProfile.getCurrentUserProfile(activity);

        if (likedDrawable == null) {
            likedDrawable = activity.getResources().getDrawable(R.drawable.liked);
        }

        if (likeDrawable == null) {
            likeDrawable = activity.getResources().getDrawable(R.drawable.like);
        }

        if (boyBitmap == null) {
            boyBitmap = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.boy_pic));
        }

        if (girlBitmap == null) {
            girlBitmap = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.girl_pic));
        }

        if (screenWidth == -1) {
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        }
    }

    @Override
    public int getCount() {
        return this.posts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Android automatically calls this method for each item in the ListView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        PostViewHolder holder = null;

        // A fresh row is inflated without a parent, and its child views are looked up once and
        // kept in the holder tag; recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_post_item, null);

            holder = new PostViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.profilePic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.text = (ClickableTextView) convertView.findViewById(R.id.txtStatusMsg);
            holder.likesContainer = convertView.findViewById(R.id.likes_container);
            holder.likesList = (TextView) convertView.findViewById(R.id.likes_list);
            holder.commentsContainer = convertView.findViewById(R.id.comments_container);
            holder.commentsList = (LinearLayout) convertView.findViewById(R.id.comments_list);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.imagesContainer = (PostImagesContainer) convertView.findViewById(R.id.images_container);
            holder.stickerContainer = convertView.findViewById(R.id.sticker_container);
            holder.stickerImage = (ImageView) convertView.findViewById(R.id.sticker_image);
            holder.stickerInfo = (TextView) convertView.findViewById(R.id.sticker_info);
            holder.likeButton = (Button) convertView.findViewById(R.id.like_button);
            holder.commentButton = (Button) convertView.findViewById(R.id.comment_button);
            holder.shareButton = (Button) convertView.findViewById(R.id.share_button);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_button);
            holder.videoView = (FrameLayout) convertView.findViewById(R.id.video_view);
            holder.videoPreview = (ImageView) convertView.findViewById(R.id.video_preview);

            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }

        // IMPORTANT: reset enable state of like button, each item in ListView is reused.
        holder.likeButton.setEnabled(true);

        // getting post data for the row
        final DDPost post = posts.get(position);

        // Comments
        if (post.comments.size() > 0) {
            holder.commentsContainer.setVisibility(View.VISIBLE);
            // Clears the comment views left from the post this row showed before; without it,
            // comments would pile up across rebinds.
            holder.commentsList.removeAllViews();
            // One LayoutParams instance is shared by every comment TextView in this row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.bottomMargin = 5;

            // Each comment becomes its own TextView; a comment with a null author is still added,
            // but it gets no text, spans or movement method.
            for (final DDComment comment : post.comments) {
                final TextView commentItem = new TextView(context);
                commentItem.setTextColor(Color.parseColor("#666666"));
                commentItem.setClickable(true);
                commentItem.setBackgroundResource(R.drawable.text_selectable_bg);
                commentItem.setLayoutParams(layoutParams);

                if (comment.author != null) {

                    DDUser author = comment.author;
                    final CharSequence n1 = comment.author.getDisplayName();

                    if (comment.replyToUser != null) {
                        CharSequence n2 = comment.replyToUser.getDisplayName();
                        // Reply comments read as author name, the two-character reply marker, the
                        // target name, ": " and then the text. With a 3-char author and a 2-char
                        // target, the author covers 0..3, the target covers 5..7 (3 + 2 to 3 + 2 +
                        // 2), and the body starts at 9, after the two-character ": ".
                        String content = n1 + "回复" + n2 + ": " + comment.text;
                        SpannableStringBuilder style = new SpannableStringBuilder(content);
                        // Bold spans cover the two names. Separate link spans on the same ranges
                        // send author taps to CommentAuthorClickListener and target taps to
                        // CommentReplyClickListener, and the body span runs to the end of the
                        // text.
                        style.setSpan(new StyleSpan(Typeface.BOLD), 0, n1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        style.setSpan(new StyleSpan(Typeface.BOLD), n1.length() + 2, n1.length() + n2.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        style.setSpan(new ColorLinkSpan(CommentAuthorClickListener.create(this, comment), "#556993"), 0, n1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new ColorLinkSpan(CommentReplyClickListener.create(this, comment), "#556993"), n1.length() + 2, n1.length() + n2.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(createCommentSpan(holder, post, comment, commentItem, author), n1.length() + n2.length() + 4, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        commentItem.setText(style);
                        // LinkMovementMethod dispatches touches on the text to the clickable spans
                        // set above.
                        commentItem.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        // Plain comments read as name, ": " and text; for a 3-char name and 2-char
                        // text, the name link covers 0..3 and the body span 5..7, ending exactly
                        // at the string's length.
                        SpannableStringBuilder style = new SpannableStringBuilder(n1 + ": " + comment.text);
                        style.setSpan(new StyleSpan(Typeface.BOLD), 0, n1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        style.setSpan(new ColorLinkSpan(CommentNameClickListener.create(this, comment), "#556993"), 0, n1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(createCommentSpan(holder, post, comment, commentItem, author), n1.length() + 2, n1.length() + comment.text.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commentItem.setText(style);
                        commentItem.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                    // A transparent highlight keeps a tapped span from being tinted while pressed.
                    commentItem.setHighlightColor(Color.TRANSPARENT);
                }
                holder.commentsList.addView(commentItem);
            }
        } else {
            holder.commentsContainer.setVisibility(View.GONE);
        }

        // Likes
        if (post.likes.size() > 0) {
            holder.likesContainer.setVisibility(View.VISIBLE);
            StringBuilder likeNames = new StringBuilder();
            for (DDLike like : post.likes) {
                // Likes without an author are skipped entirely, so they add neither a name nor a
                // separator.
                if (like.author == null) continue;
                // A separator is added before every listed name except the first.
                if (likeNames.length() > 0) {
                    likeNames.append(", ");
                }
                likeNames.append(like.author.getDisplayName());
            }
            holder.likesList.setText(likeNames);
            holder.likesList.setTextColor(Color.parseColor("#556993"));
        } else {
            holder.likesContainer.setVisibility(View.GONE);
        }

        // Post
        if (post.author != null) {
            // The post header uses getFullDisplayName, while comments and likes use
            // getDisplayName; a post without an author shows the blank_name string.
            holder.name.setText(post.author.getFullDisplayName());
        } else {
            holder.name.setText(R.string.blank_name);
        }
        // The pattern gives month-day plus 24-hour hour:minute, and a new formatter is built on
        // each bind.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        holder.timestamp.setText(df.format(post.createdAt));

        // Posts with htmlText are rendered by DDUtils.setPostHtml; others get the plain body, and
        // any click listener left from an earlier binding of this recycled view is cleared.
        if (post.htmlText != null) {
            DDUtils.setPostHtml(context, post, holder.text, true);
        } else {

            holder.text.setText(post.getPostBody());
            holder.text.setOnClickListener(null);
        }
        holder.text.setVisibility(View.VISIBLE);

        // Video & Photos
        holder.videoPreview.setOnClickListener(null);
        // Video takes precedence over photos: the photo grid is hidden whenever a video object
        // exists. A video without remoteUrl hides the video frame too, leaving the row with no
        // media.
        if (post.video != null ) { // if post contain video
            holder.imagesContainer.setVisibility(View.GONE);
            final DDVideo video  = post.video;
            if (video.remoteUrl != null) {
                // The preview listener was cleared just before this branch, so only rows with a
                // remote video URL keep one.
                holder.videoPreview.setOnClickListener(VideoClickListener.create(this, video));
                // The frame is a square of the cached screen width, for example 1080 x 1080 px on
                // a display 1080 pixels wide.
                android.widget.LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
                holder.videoView.setLayoutParams(videoViewParams);

                holder.videoView.setVisibility(View.VISIBLE);
                // load video preview with Picasso
                Picasso.with(context).load(post.video.getThumbnailUrl()).placeholder(R.drawable.post_image_placeholder).into(holder.videoPreview);
            } else {
                holder.videoView.setVisibility(View.GONE);
            }

        } else { // if post contain photo
            holder.videoView.setVisibility(View.GONE);
            if (post.photos.size() > 0) {
                holder.imagesContainer.setVisibility(View.VISIBLE);
            } else {
                holder.imagesContainer.setVisibility(View.GONE);
            }

            // setPostPhotos is still called when the photo list is empty, after the container has
            // been hidden.
            holder.imagesContainer.setPostPhotos(context, post, post.photos);
        }

        // Like button custom drawable according to "like" state.
        Drawable d = post.liked ? likedDrawable : likeDrawable;
        holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        // Counts appear in parentheses only when above zero, and the like label also switches its
        // wording with post.liked.
        if (post.comments.size() > 0) {
            holder.commentButton.setText(" 评论" + "(" + Integer.toString(post.comments.size()) + ")");
        } else {
            holder.commentButton.setText(" 评论");
        }

        String likeLabel = post.liked ? " 已喜欢" : " 喜欢";
        // This count includes likes whose author is null, even though they were left out of the
        // names list above.
        if (post.likes.size() > 0) {
            holder.likeButton.setText(likeLabel + "(" + Integer.toString(post.likes.size()) + ")");
        } else {
            holder.likeButton.setText(likeLabel);
        }

        // The default bitmap is set first so a recycled row never keeps the previous author's
        // photo; Picasso replaces it only when the author has a small avatar URL.
        Bitmap bitmap = defaultAvatar(context, post.author);
        holder.avatar.setImageBitmap(bitmap);
        if (post.author != null && post.author.avatarUrlSmall != null) {
            Picasso.with(context).load(ImageUrls.getFullUrl(post.author.avatarUrlSmall)).fit().into(holder.avatar);
        }

        // Point records show a sticker block whose caption depends on positive; the icon URL is
        // expanded by ImageUrls.getFullUrl before loading.
        if (post.pointRecord != null) {
            holder.stickerContainer.setVisibility(View.VISIBLE);
            DDSticker sticker = post.pointRecord.sticker;
            if (post.pointRecord.positive) {
                holder.stickerInfo.setText("获得一张表扬贴纸");
            } else {
                holder.stickerInfo.setText("获得一张需加油贴纸");
            }
            Picasso.with(context).load(ImageUrls.getFullUrl(sticker.iconUrl)).fit().into(holder.stickerImage);
        } else {
            holder.stickerContainer.setVisibility(View.GONE);
        }

        // Each bind installs new listeners bound to this row's post, replacing those of the post
        // the recycled row showed before.
        holder.commentButton.setOnClickListener(CommentButtonClickListener.create(this, post));
        holder.name.setOnClickListener(PostAuthorNameClickListener.create(this, post));
        holder.avatar.setOnClickListener(PostAvatarClickListener.create(this, post));
        holder.likeButton.setOnClickListener(LikeButtonClickListener.create(this, post));
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first blocks repeated taps; the button itself is handed to
                // onSharePost along with the post.
                v.setEnabled(false);
                ((PostActivity) context).onSharePost(post, v);
            }
        });

        // Delete is offered only when a user is signed in, the post has an author, their remoteIds
        // match, and the adapter is not read-only. Otherwise the button is hidden, so a recycled
        // row never keeps it.
        if (currentProfile.user != null &&
                post.author != null &&
                currentProfile.user.remoteId == post.author.remoteId &&
                !readOnly) {

            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(PostDeleteClickListener.create(this, post));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class PostViewHolder {
        ImageView avatar;
        TextView name;
        TextView timestamp;
        ClickableTextView text;
        View likesContainer;
        TextView likesList;
        View commentsContainer;
        LinearLayout commentsList;
        PostImagesContainer imagesContainer;
        FrameLayout videoView;
        ImageView videoPreview;
        View stickerContainer;
        ImageView stickerImage;
        TextView stickerInfo;

        Button likeButton;
        Button commentButton;
        Button shareButton;
        ImageButton deleteButton;
    }

    /**
     * These handlers are called by the listener classes. Each one casts context to PostActivity,
     * so hosting the adapter in any other activity type makes these taps throw ClassCastException.
     */
    final void onPostBodyClick(DDPost post, View view) {
        ((PostActivity) context).scrollToPostForComment(post, (DDUser) null);
    }

    /**
     * Author-name and avatar taps both open the profile dialog for the post's author, passing this
     * adapter along.
     */
    final void onPostAuthorClick(final DDPost post, View view) {
        ((PostActivity) context).showProfileDialog(post.author, null, this);
    }

    final void onPostAvatarClick(final DDPost post, View view) {
        ((PostActivity) context).showProfileDialog(post.author, null, this);
    }

    /**
     * Disables the tapped button before requesting, so repeated taps cannot start a second
     * request; getView re-enables it when the row is next bound. post.liked chooses between
     * unlikePost and likePost.
     */
    void onLikeClick(DDPost post, View view) {
        view.setEnabled(false);

        if (post.liked) {
            ((PostActivity) context).unlikePost(post, view);
        } else {
            ((PostActivity) context).likePost(post, view);
        }
    }

    void onCommentButtonClick(final DDPost post, View view) {
        ((PostActivity) context).scrollToPostForComment(post, (DDUser) null);
    }

    /**
     * Reached from the delete button's listener; it opens PostActivity's post menu for this post
     * instead of deleting directly.
     */
    void onPostMenuClick(final DDPost post, View view) {
        ((PostActivity) context).showPostMenu(post, this);
    }

    /**
     * Comment name taps open the profile dialog: the author for author and plain-name spans, and
     * replyToUser for the reply-target span.
     */
    void onCommentAuthorClick(DDComment comment, View view) {
        ((PostActivity) context).showProfileDialog(comment.author, null, this);
    }

    void onCommentReplyClick(DDComment comment, View view) {
        ((PostActivity) context).showProfileDialog(comment.replyToUser, null, this);
    }

    void onCommentNameClick(DDComment comment, View view) {
        ((PostActivity) context).showProfileDialog(comment.author, null, this);
    }

    void onVideoClick(DDVideo video, View view) {

        ImageDetailActivity.startFromVideo((Activity) context, (ImageView) view, video, false);
    }

    /**
     * Builds the link span for a comment body. A tap opens a delete confirmation when the
     * signed-in user wrote the comment; otherwise it starts a reply to the comment's author.
     * comment.author is non-null here because getView creates this span only inside its author !=
     * null branch.
     */
    private ColorLinkSpan createCommentSpan(final PostViewHolder viewHolder,
                                            final DDPost post,
                                            final DDComment comment,
                                            final TextView commentItem,
                                            final DDUser author) {
        return new ColorLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorship is decided by matching remoteId with the signed-in user; with no user
                // signed in, the tap always falls through to the reply path.
                if (currentProfile.user != null && currentProfile.user.remoteId == comment.author.remoteId) {
                    final PostViewHolder vh = viewHolder;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("删除评论");
                    builder.setMessage("是否删除这条评论?");
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The server deletion runs first, and local state changes only in the
                            // success callback.
                            ApiClient.getService(context).deleteComment(comment.remoteId, new Callback() {
                                @Override
                                public void success(Object o, Response response) {
                                    handleSuccess((JsonObject) o, response);
                                }

                                public void handleSuccess(JsonObject object, Response response) {
                                    // On success, the comment is removed from the post's model and
                                    // its TextView from the captured holder's list. The comments
                                    // container is hidden once no comment views remain, and
                                    // notifyDataSetChanged rebinds rows from the updated model.
                                    post.comments.remove(comment);
                                    vh.commentsList.removeView(commentItem);
                                    if (vh.commentsList.getChildCount() == 0) {
                                        vh.commentsContainer.setVisibility(View.GONE);
                                    }
                                    notifyDataSetChanged();
                                    DDUtils.showGreenToast(context, "删除成功!");
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // On failure only a toast is shown; the model and the views
                                    // are left unchanged.
                                    DDUtils.showRedToast(context, "删除失败!");
                                }
                            });
                        }
                    });
                    builder.show();
                } else {
                    // The instanceof check keeps this path from throwing when the host is not a
                    // PostActivity, and the comment's author becomes the reply target.
                    if (context instanceof PostActivity) {
                        ((PostActivity) context).scrollToPostForComment(post, author);
                    }
                }
            }
        }, "#666666");
    }

    /**
     * Picks the girl bitmap only for a non-null user with a known gender who is not male; a null
     * user or a null gender falls back to the boy bitmap. Each bitmap is decoded here if the
     * constructor has not already cached it.
     */
    private static Bitmap defaultAvatar(Context context, DDUser user) {
        if (user != null && user.gender != null && !user.isMale()) {
            if (girlBitmap == null) {
                girlBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.girl_pic));
            }
            return girlBitmap;
        } else {
            if (boyBitmap == null) {
                boyBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.boy_pic));
            }
            return boyBitmap;
        }
    }
}
