/*
 * Shows a list of social posts, one row per DDPost. getView inflates a row or reuses one, then
 * fills it through ViewHolder: author, time, either plain text or a monthly/evaluation card, video
 * or photos, sticker, likes and comments. Most taps are forwarded to a PostActionListener. The
 * adapter itself opens the web page, the evaluation result and the video screens. It also deletes
 * the user's own comment through ApiClient and removes it from the posts list. The forwarding
 * handlers use listener without a null check, so setActionListener must run before rows can be
 * tapped. The placeholder avatars are static bitmaps shared by every instance.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.activities.assessment.EvaluationRecordResultActivity;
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
import com.aldato.dududiary.views.PostImagesContainer;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SocialPostListAdapter extends BaseAdapter {

    /**
     * Replaces the receiver of all forwarded taps. Rows already on screen use the new listener at
     * their next tap, because the handlers read the field when they run.
     */
    public void setActionListener(PostActionListener actionListener) {
        this.listener = actionListener;
    }

    /**
     * Every position argument is the index into posts that getView was called with. onReplyToUser
     * receives null as the user when the reply targets the post itself rather than a commenter.
     */
    public interface PostActionListener {
        public void openUserProfile(DDUser user);

        public void onLikeToggle(boolean liked, View view, DDPost post);

        public void onReplyToUser(int position, DDUser user);

        public void onShare(int position);

        public void onDelete(int position);

        public void onSetPrivate(int position);

        public void onModify(int position);

        public void onPostLongPress(int postIndex);
    }

    com.aldato.dududiary.activities.new_home.SocialPostListAdapter.PostActionListener listener;

    Context context;
    /**
     * Stored by reference. The caller's later changes show up after notifyDataSetChanged, and
     * comment deletion removes entries from these posts' comment lists.
     */
    List<DDPost> posts;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor. showMoreMenu and the comment click span compare its user's
     * remoteId with authors' remoteIds to decide what the current user may do.
     */
    DDUserProfile userProfile;
    private DDClassRecord classRecord;
    /**
     * When true, showMoreMenu never shows the own-post menu item, even on the user's own posts.
     */
    private boolean inClassCircle;
    private static final String TAG = com.aldato.dududiary.activities.new_home.SocialPostListAdapter.class.getSimpleName();

    /**
     * The activity doubles as context. startActivity calls and the Activity cast in openVideo
     * depend on it being an Activity.
     */
    public SocialPostListAdapter(Activity activity, List<DDPost> posts, DDClassRecord classRecord, boolean inClassCircle) {
        this.context = activity;
        this.posts = posts;
        this.classRecord = classRecord;
        this.inClassCircle = inClassCircle;
        this.userProfile = DDUserProfile.getCurrentUserProfile(activity);

        // The static placeholders are decoded only by the first instance, or again if an earlier
        // decode left them null.
        if (fatherAvatar == null) {
            fatherAvatar = decodeRaw(activity, R.drawable.father_avatar_placeholder);
        }

        if (motherAvatar == null) {
            motherAvatar = decodeRaw(activity, R.drawable.mother_avatar_placeholder);
        }
    }

    /**
     * Decodes a raw resource into a bitmap. The stream is closed in finally, so it is released
     * even if decoding throws. BitmapFactory returns null for data it cannot decode.
     */
    private static Bitmap decodeRaw(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the placeholder for an author. A null author, an author with null gender, or a male
     * author gets the father image; any other author gets the mother image. A null static is
     * decoded again on demand.
     */
    private static Bitmap avatarFor(Context context, DDUser author) {
        Bitmap bitmap;
        if (author == null || (author.gender == null || author.isMale())) {
            if (fatherAvatar == null) {
                fatherAvatar = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.father_avatar_placeholder));
            }
            bitmap = fatherAvatar;
        } else {
            if (motherAvatar == null) {
                motherAvatar = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.mother_avatar_placeholder));
            }
            bitmap = motherAvatar;
        }
        return bitmap;
    }

    /**
     * Static, so every adapter and every row share the same two bitmap objects.
     */
    private static Bitmap fatherAvatar;
    private static Bitmap motherAvatar;

    /**
     * Stored as the row view's tag, so a recycled row skips the id lookups. Its fields are filled
     * by ButterKnife in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.author_avatar) ImageView authorAvatar;
        @Bind(R.id.author_name) TextView authorName;
        @Bind(R.id.author_relation) TextView authorRelation;
        @Bind(R.id.video_container) FrameLayout videoContainer;
        @Bind(R.id.video_preview) ImageView videoThumbnail;
        @Bind(R.id.images_container) PostImagesContainer imagesContainer;
        @Bind(R.id.sticker_container) LinearLayout stickerContainer;
        @Bind(R.id.sticker_image) ImageView stickerImage;
        @Bind(R.id.sticker_info) TextView stickerText;
        @Bind(R.id.post_text) TextView postText;
        @Bind(R.id.timestamp) TextView postTimestamp;
        @Bind(R.id.like_btn) Button likeBtn;
        @Bind(R.id.comment_btn) Button commentBtn;
        @Bind(R.id.more_btn) ImageButton moreBtn;
        @Bind(R.id.likes_and_comments_container) LinearLayout likesNCommentsContainer;
        @Bind(R.id.likes_container) LinearLayout likesContainer;
        @Bind(R.id.likes_avatar_container) LinearLayout likesAvatarContainer;
        @Bind(R.id.comments_container) LinearLayout commentsContainer;
        @Bind(R.id.likes_list) TextView likesList;
        @Bind(R.id.monthly_post_container) LinearLayout mMonthlyPostContainer;
        @Bind(R.id.monthly_post_text) TextView mMonthlyPostText;
        @Bind(R.id.monthly_post_image) ImageView mMonthlyPostImage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called only from the monthly container click, which is installed only when meta is non-null,
     * so post.meta.url is readable here.
     */
    final void openPostWebUrl(DDPost post, View view) {
        Intent intent = new Intent();
        intent.putExtra("extras_key_web_url", post.meta.url);
        intent.setClass(context, DDWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the evaluation id together with a flag telling EvaluationRecordResultActivity that it
     * was opened from the class circle.
     */
    final void openEvaluationResult(DDPost post, View view) {
        Intent intent = new Intent();
        intent.putExtra("extras_key_evaluation_record_id", post.meta.evaluationId);
        intent.putExtra("extras_key_from_class_circle", true);
        intent.setClass(context, EvaluationRecordResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Created on first use and then kept for all later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        ViewHolder holder;
        // Rows are recycled. Every visibility, text and listener below must be set on each path,
        // or a reused row keeps the previous post's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.post_list_adapter_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DDPost ddPost = posts.get(position);

        // child of likesNComments
        holder.likesNCommentsContainer.setVisibility(ddPost.likes.size() > 0 || ddPost.comments.size() > 0 ? View.VISIBLE : View.GONE);

        // The comments container is emptied and rebuilt on every bind, because a recycled row
        // still holds the previous post's comment views.
        if (ddPost.comments.size() > 0) {
            holder.commentsContainer.setVisibility(View.VISIBLE);
            // container of individual comment
            // removeAllViews and re-create all views

            holder.commentsContainer.removeAllViews();

            // One params object is shared by all comment rows. 8 dp is converted to pixels for the
            // bottom margin.
            LinearLayout.LayoutParams commentLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            commentLayoutParams.bottomMargin = DDUtils.dpToPx(context, 8);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            for (final DDComment comment : ddPost.comments) {

                // Each comment is a LinearLayout wrapping a TextView. The layout is handed to the
                // delete span so that this exact row can be removed later.
                final LinearLayout layout = new LinearLayout(context);
                layout.setLayoutParams(commentLayoutParams);
                TextView textView = new TextView(context);
                textView.setTextSize(13);
                textView.setClickable(true);
                textView.setLayoutParams(textParams);
                textView.setBackgroundResource(R.drawable.text_selectable_bg);
                layout.addView(textView);
                holder.commentsContainer.addView(layout);
                // authorship
                DDUser author = comment.author;
                // Builds "Name回复Other: text". Example: author "A" gets a span on [0,1). Index 1
                // then receives "回复B", and its span covers [3,4), just the "B". After that come ":
                // " and the comment text.
                SpannableStringBuilder commentDisplayNames = new SpannableStringBuilder();
                // A comment with no author gets a colored placeholder name that cannot be clicked.
                if (author != null) {
                    CharSequence firstChunk = author.getDisplayName();
                    commentDisplayNames.append(firstChunk);
                    commentDisplayNames.setSpan(new ColorLinkSpan(view -> onCommentAuthorClick(comment, view), "#F1A471"), 0, firstChunk.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String blankName = context.getString(R.string.blank_name);
                    commentDisplayNames.append(blankName);
                    commentDisplayNames.setSpan(new ForegroundColorSpan(Color.parseColor("#F1A471")), 0, blankName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (comment.replyToUser != null) {
                    CharSequence displayName = comment.replyToUser.getDisplayName();
                    int index = commentDisplayNames.length();
                    commentDisplayNames.append("回复" + displayName);

                    ColorLinkSpan colorLinkSpan = new ColorLinkSpan(view -> onCommentReplyClick(comment, view), "#F1A471");
                    // The span starts after the two-character "回复" prefix, so only the replied-to
                    // name is clickable.
                    commentDisplayNames.setSpan(colorLinkSpan, index + "回复".length(), index + displayName.length() + "回复".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                commentDisplayNames.append(": ");

                // The text span is added only when the author is non-null, because its click
                // handler reads comment.author.remoteId.
                int commentTextIndex = commentDisplayNames.length();
                CharSequence commentText = comment.text;
                commentDisplayNames.append(commentText);

                if (author != null) {
                    commentDisplayNames.setSpan(createCommentClickSpan(holder, position, comment, layout, author), commentTextIndex, commentTextIndex + commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(commentDisplayNames);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            holder.commentsContainer.setVisibility(View.GONE);
        }

        // The filled or outline heart is chosen from liked on every bind, since recycled rows
        // carry the previous icon.
        holder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(ddPost.liked ? R.drawable.ic_favorite_blue : R.drawable.ic_favorite_outline_blue, 0, 0, 0);
        if (ddPost.likes.size() > 0) {
            holder.likesContainer.setVisibility(View.VISIBLE);
            holder.likesAvatarContainer.setVisibility(View.VISIBLE);
            // List of authors:
            SpannableStringBuilder likesStringBuilder = new SpannableStringBuilder();
            // startIndex marks where the next name begins. Example: likes by "A" and "B" produce
            // "A, B" with spans [0,1) and [3,4). Likes with a null author add nothing at all.
            int startIndex = 0;
            for (final DDLike like : ddPost.likes) {
                if (like.author != null) {
                    likesStringBuilder.append(like.author.getDisplayName());
                    likesStringBuilder.setSpan(new ColorLinkSpan(view -> onLikeAuthorClick(like, view), "#F1A471"), startIndex, startIndex + like.author.getDisplayName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A separator is appended unless this like is the last element of the list.
                    if (ddPost.likes.indexOf(like) != ddPost.likes.size() - 1) {
                        likesStringBuilder.append(", ");
                    }
                    startIndex = likesStringBuilder.length();
                }
            }
            holder.likesList.setText(likesStringBuilder);
            holder.likesList.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.likesContainer.setVisibility(View.GONE);
        }

        if (ddPost.author != null) {
            holder.authorName.setText(ddPost.author.fullName);
            holder.authorRelation.setText(ddPost.author.getSimpeRelationName());
            holder.authorRelation.setVisibility(View.VISIBLE);
        } else {
            holder.authorName.setText(R.string.blank_name);
            // INVISIBLE rather than GONE, so the relation's space stays reserved and the header
            // layout does not shift.
            holder.authorRelation.setVisibility(View.INVISIBLE);
        }
        // A minResolution of 1000 ms lets spans under a minute be reported in seconds. Longer
        // spans come out in minutes, hours or days relative to now.
        CharSequence timeString = DateUtils.getRelativeTimeSpanString(ddPost.createdAt.getTime(), System.currentTimeMillis(), 1000);
        holder.postTimestamp.setText(timeString);

        // monthly note and evaluation posts are shown in the monthly post container
        boolean eval = ddPost.meta != null
                && ddPost.meta.evaluationType != null
                && ddPost.meta.evaluationId > 0;
        // A monthly post is recognized by this exact type string and additionally requires meta.
        // An evaluation post instead requires meta, a non-null evaluationType and a positive
        // evaluationId.
        boolean monthly = ddPost.type != null
                && ddPost.type.equals("Posts::GeneralMonthlyNotePost")
                && ddPost.meta != null;
        // Either kind hides postText and shows the card. If both flags hold, the eval branch runs
        // second and overwrites the card's text, image and click listener.
        holder.mMonthlyPostContainer.setVisibility(monthly || eval ? View.VISIBLE : View.GONE);
        holder.postText.setVisibility(monthly || eval ? View.GONE : View.VISIBLE);
        if (monthly && ddPost.meta != null) {
            // htmlText is reduced to plain text, so its markup does not appear in the card.
            String monthlyPostText = Html.fromHtml(ddPost.htmlText).toString();
            holder.mMonthlyPostText.setText(monthlyPostText);
            holder.mMonthlyPostImage.setBackgroundResource(R.drawable.social_stream_monthly_post_image_bg);
            int paddingH = DDUtils.dpToPx(context, 12);
            int paddingV = DDUtils.dpToPx(context, 10);
            holder.mMonthlyPostImage.setPadding(paddingH, paddingV, paddingH, paddingV);
            Picasso.with(context)
                    .load(R.drawable.social_monthly_post_image)
                    .into(holder.mMonthlyPostImage);

            // Set on every bind, because a recycled row may still carry the other card kind's
            // click target.
            holder.mMonthlyPostContainer.setOnClickListener(view -> openPostWebUrl(ddPost, view));
        }
        // The card text is the plain post text. Each known template picks its own icon and
        // padding.
        if (eval) {
            holder.mMonthlyPostText.setText(ddPost.text);
            holder.mMonthlyPostImage.setBackgroundResource(R.drawable.social_stream_evaluation_post_image_bg);
            // evaluationType is known to be non-null here, since eval required it, so the string
            // switch cannot throw on null.
            switch (ddPost.meta.evaluationType) {
                case "EvaluationTemplate::Teacher": {
                    int padding = DDUtils.dpToPx(context, 8);
                    holder.mMonthlyPostImage.setPadding(padding, padding, padding, padding);
                    Picasso.with(context)
                            .load(R.drawable.ic_teacher_eval_in_social_post)
                            .into(holder.mMonthlyPostImage);
                    break;
                }
                case "EvaluationTemplate::Parent": {
                    int paddingH = DDUtils.dpToPx(context, 10);
                    int paddingV = DDUtils.dpToPx(context, 12);
                    holder.mMonthlyPostImage.setPadding(paddingH, paddingV, paddingH, paddingV);
                    Picasso.with(context)
                            .load(R.drawable.ic_parent_eval_in_social_post)
                            .into(holder.mMonthlyPostImage);
                    break;
                }
                case "EvaluationTemplate::ChildSelf": {
                    int padding = DDUtils.dpToPx(context, 12);
                    holder.mMonthlyPostImage.setPadding(padding, padding, padding, padding);
                    Picasso.with(context)
                            .load(R.drawable.ic_baby_self_eval_in_social_post)
                            .into(holder.mMonthlyPostImage);
                    break;
                }
                case "EvaluationTemplate::ChildMutual": {
                    int paddingH = DDUtils.dpToPx(context, 7);
                    int paddingV = DDUtils.dpToPx(context, 13);
                    holder.mMonthlyPostImage.setPadding(paddingH, paddingV, paddingH, paddingV);
                    Picasso.with(context)
                            .load(R.drawable.ic_baby_mutual_eval_in_social_post)
                            .into(holder.mMonthlyPostImage);
                    break;
                }
                case "EvaluationTemplate::Theme": {
                    int padding = DDUtils.dpToPx(context, 9);
                    holder.mMonthlyPostImage.setPadding(padding, padding, padding, padding);
                    Picasso.with(context)
                            .load(R.drawable.ic_theme_eval_in_social_post)
                            .into(holder.mMonthlyPostImage);
                    break;
                }
                // An unknown template keeps the evaluation background but leaves the image and
                // padding from the row's previous binding.
                default:
                    break;
            }

            holder.mMonthlyPostContainer.setOnClickListener(
                    view -> openEvaluationResult(ddPost, view));
        }

        if (ddPost.htmlText != null) {
            DDUtils.setPostHtml(context, ddPost, holder.postText, true);
        } else {
            holder.postText.setText(ddPost.getPostBody());
            // Long-pressing plain text reports the row's position, and returning true consumes the
            // event.
            holder.postText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onPostLongPress(position);
                    return true;
                }
            });
        }

        // decide to show video or images, if post has video attachment
        holder.videoThumbnail.setOnClickListener(null);
        // A video takes precedence over photos. If its remoteUrl is null, neither the video nor
        // the images are shown.
        if (ddPost.video != null) {
            holder.imagesContainer.setVisibility(View.GONE);
            final DDVideo video = ddPost.video;
            if (video.remoteUrl != null) {
                holder.videoThumbnail.setOnClickListener(view -> openVideo(video, view));
                holder.videoContainer.setVisibility(View.VISIBLE);
                // The placeholder is shown until Picasso finishes loading the thumbnail URL.
                Picasso.with(context).load(ddPost.video.getThumbnailUrl()).placeholder(R.drawable.post_image_placeholder).into(holder.videoThumbnail);
            } else {
                holder.videoContainer.setVisibility(View.GONE);
            }
        } else {
            holder.videoContainer.setVisibility(View.GONE);

            // The photos container is shown only when there is at least one photo. setPostPhotos
            // is still called for an empty list.
            if (ddPost.photos.size() > 0) {
                holder.imagesContainer.setVisibility(View.VISIBLE);
            } else {
                holder.imagesContainer.setVisibility(View.GONE);
            }
            holder.imagesContainer.setPostPhotos(context, ddPost, ddPost.photos);
        }

        // A zero count shows an empty label rather than "0". Appending "" turns the int into text.
        holder.commentBtn.setText(ddPost.comments.size() > 0 ? ddPost.comments.size() + "" : "");
        holder.likeBtn.setText(ddPost.likes.size() > 0 ? ddPost.likes.size() + "" : "");

        // The placeholder is set first, so a recycled row never shows the previous author's face.
        // When avatarUrlSmall is null, the placeholder stays.
        Bitmap bitmap = avatarFor(context, ddPost.author);
        holder.authorAvatar.setImageBitmap(bitmap);
        if (ddPost.author != null && ddPost.author.avatarUrlSmall != null) {
            Picasso.with(context).load(ImageUrls.getFullUrl(ddPost.author.avatarUrlSmall)).fit().into(holder.authorAvatar);
        }

        holder.stickerContainer.setVisibility(ddPost.pointRecord != null ? View.VISIBLE : View.GONE);
        if (ddPost.pointRecord != null) {
            DDSticker pointRecord = ddPost.pointRecord.sticker;
            // The label is chosen by the point record's positive flag, and the sticker icon is
            // loaded from its full URL.
            holder.stickerText.setText(ddPost.pointRecord.positive ? "获得一张表扬贴纸" : "获得一张需加油贴纸");
            Picasso.with(context).load(ImageUrls.getFullUrl(pointRecord.iconUrl)).fit().into(holder.stickerImage);
        }
        // bind click listeners here

        holder.commentBtn.setOnClickListener(view -> onPostClick(position, view));
        // Listeners are rebound on every call so they capture this row's current post and
        // position, not those of a post the row showed earlier.
        holder.moreBtn.setOnClickListener(view -> showMoreMenu(ddPost, position, view));
        holder.authorAvatar.setOnClickListener(view -> onPostAuthorClick(ddPost, view));
        holder.likeBtn.setOnClickListener(view -> onPostLikeToggle(ddPost, view));

        return convertView;
    }

    void onCommentAuthorClick(DDComment comment, View view) {
        listener.openUserProfile(comment.author);
    }

    void onCommentReplyClick(DDComment comment, View view) {
        // Opens the profile of the user being replied to, not the comment's author.
        listener.openUserProfile(comment.replyToUser);
    }

    void onLikeAuthorClick(DDLike like, View view) {
        listener.openUserProfile(like.author);
    }

    /**
     * Menu items are addressed by index in the menu resource. Item 0 is share, item 2 is the
     * own-post action and item 3 is notice, while item 1 is never hidden. Example: a teacher
     * viewing their own normal post outside the class circle sees share and the own-post item, but
     * not notice.
     */
    void showMoreMenu(final DDPost ddPost, final int position, View btn) {
        final android.support.v7.widget.PopupMenu popupMenu = new android.support.v7.widget.PopupMenu(context, btn);
        popupMenu.inflate(R.menu.post_more_btn_menu);
        boolean ownPost = userProfile.user != null && ddPost.author != null && userProfile.user.remoteId == ddPost.author.remoteId && !inClassCircle;
        boolean canNotice = DDUserProfile.currentIsTeacher(context) && ddPost.author != null && ddPost.author.isParent() && userProfile.user.remoteId != ddPost.author.remoteId;
        boolean canShare = DDUserProfile.currentIsTeacher(context) && ddPost.author != null && userProfile.user.remoteId == ddPost.author.remoteId && (ddPost.isNormalPost() || ddPost.isPointRecordPost());

        popupMenu.getMenu().getItem(0).setVisible(canShare);
        popupMenu.getMenu().getItem(2).setVisible(ownPost);
        popupMenu.getMenu().getItem(3).setVisible(canNotice);

        popupMenu.setOnMenuItemClickListener((MenuItem item) -> onMoreMenuItemClick(position, popupMenu, item));
        popupMenu.show();
    }

    /**
     * Ids not matched below are ignored. The menu is still dismissed, and returning true marks the
     * click as consumed.
     */
    boolean onMoreMenuItemClick(int position, android.support.v7.widget.PopupMenu popupMenu, MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.menu_share) {
            listener.onShare(position);
        } else if (menuId == R.id.menu_delete) {
            listener.onDelete(position);
        } else if (menuId == R.id.menu_set_private) {
            listener.onSetPrivate(position);
        } else if (menuId == R.id.menu_modify) {
            listener.onModify(position);
        }
        popupMenu.dismiss();
        return true;
    }

    void onPostClick(int position, View view) {
        // The comment button replies to the post itself, which is why the user is null.
        listener.onReplyToUser(position, null);
    }

    void onPostAuthorClick(DDPost post, View view) {
        listener.openUserProfile(post.author);
    }

    void onPostLikeToggle(DDPost ddPost, View view) {
        // Passes the liked state as it was before the tap. The listener decides the new state and
        // updates the post.
        listener.onLikeToggle(ddPost.liked, view, ddPost);
    }

    void openVideo(DDVideo ddVideo, View view) {
        // The cast succeeds because only the thumbnail ImageView installs this handler and context
        // is the constructor's Activity.
        ImageDetailActivity.startFromVideo((Activity) context, (ImageView) view, ddVideo, false);
    }

    /**
     * commentDisplayName is the comment's author as a DDUser. Tapping someone else's comment text
     * starts a reply to them. Tapping one's own comment asks for confirmation and then deletes it.
     */
    private ColorLinkSpan createCommentClickSpan(final com.aldato.dududiary.activities.new_home.SocialPostListAdapter.ViewHolder holder, final int position, final DDComment comment, final LinearLayout layout, final DDUser commentDisplayName) {
        return new ColorLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userProfile.user.remoteId != comment.author.remoteId) {
                    listener.onReplyToUser(position, commentDisplayName);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("删除评论");
                    builder.setMessage("是否删除这条评论?");
                    builder.setNegativeButton(R.string.cancel, null);
                    // Only the positive button deletes; cancel just closes the dialog.
                    builder.setPositiveButton(R.string.action_delete, (dialog, which) -> onDeleteConfirmed(comment, position, holder, layout, dialog, which));
                    builder.show();
                }
            }

            void onDeleteConfirmed(final DDComment comment, final int position, final com.aldato.dududiary.activities.new_home.SocialPostListAdapter.ViewHolder holder, final LinearLayout layout, DialogInterface dialog, int which) {
                // Deletion runs through the API using the comment's remoteId. Local state changes
                // only in the success callback.
                ApiClient.getService(context).deleteComment(comment.remoteId, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        onDeleteSuccess(jsonObject, response);
                    }

                    void onDeleteSuccess(JsonObject jsonObject, Response response) {
                        // Removes the comment from the first post whose comment list contains it,
                        // matched by equals, and then stops searching.
                        for (DDPost post : posts) {
                            if (post.comments.remove(comment)) {
                                break;
                            }
                        }
                        // The row may have been recycled for another post while the request was
                        // pending. In that case the layout no longer belongs to this container and
                        // is left alone.
                        if (layout.getParent() == holder.commentsContainer) {
                            holder.commentsContainer.removeView(layout);
                            if (holder.commentsContainer.getChildCount() == 0) {
                                holder.commentsContainer.setVisibility(View.GONE);
                            }
                        }
                        // Rebuilds every visible row from the updated lists, so counts and
                        // containers match the removal.
                        notifyDataSetChanged();
                        DDUtils.showGreenToast(context, "删除成功!");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure only a message is shown; the comment stays in both the list
                        // and the view.
                        DDUtils.showRedToast(context, "删除失败!");
                    }
                });
            }
        }, "#666666");
    }
}
