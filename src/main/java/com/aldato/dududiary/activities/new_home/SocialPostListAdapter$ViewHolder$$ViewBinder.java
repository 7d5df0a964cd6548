/*
 * Binds the adapter's row holder to its child views and releases it again. bind takes the source
 * view, looks up each child by layout id, casts it to the type of the matching holder field and
 * stores it there. unbind sets every one of those fields back to null. Both methods cover the same
 * 22 fields, so a field added to or removed from one must be changed in the other as well.
 * ButterKnife.bind, called from the holder's constructor, is what reaches this binder.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.views.PostImagesContainer;

/**
 * T is bounded by the adapter's ViewHolder, so this class can write that holder's package-visible
 * fields directly.
 */
public class SocialPostListAdapter$ViewHolder$$ViewBinder<T extends com.aldato.dududiary.activities.new_home.SocialPostListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The row layout must contain every id listed here, because none of these lookups is
        // optional.
        view = finder.findRequiredView(source, R.id.author_avatar, "field 'authorAvatar'");
        target.authorAvatar = finder.castView(view, R.id.author_avatar, "field 'authorAvatar'");
        view = finder.findRequiredView(source, R.id.author_name, "field 'authorName'");
        target.authorName = finder.castView(view, R.id.author_name, "field 'authorName'");
        view = finder.findRequiredView(source, R.id.author_relation, "field 'authorRelation'");
        target.authorRelation = finder.castView(view, R.id.author_relation, "field 'authorRelation'");
        view = finder.findRequiredView(source, R.id.video_container, "field 'videoContainer'");
        target.videoContainer = finder.castView(view, R.id.video_container, "field 'videoContainer'");
        // The id and the field name differ here (video_preview to videoThumbnail). Renaming either
        // side must keep this pairing and its description string in step.
        view = finder.findRequiredView(source, R.id.video_preview, "field 'videoThumbnail'");
        target.videoThumbnail = finder.castView(view, R.id.video_preview, "field 'videoThumbnail'");
        view = finder.findRequiredView(source, R.id.images_container, "field 'imagesContainer'");
        target.imagesContainer = finder.castView(view, R.id.images_container, "field 'imagesContainer'");
        view = finder.findRequiredView(source, R.id.sticker_container, "field 'stickerContainer'");
        target.stickerContainer = finder.castView(view, R.id.sticker_container, "field 'stickerContainer'");
        view = finder.findRequiredView(source, R.id.sticker_image, "field 'stickerImage'");
        target.stickerImage = finder.castView(view, R.id.sticker_image, "field 'stickerImage'");
        // sticker_info is bound to stickerText and timestamp to postTimestamp. The ids do not
        // match the field names.
        view = finder.findRequiredView(source, R.id.sticker_info, "field 'stickerText'");
        target.stickerText = finder.castView(view, R.id.sticker_info, "field 'stickerText'");
        view = finder.findRequiredView(source, R.id.post_text, "field 'postText'");
        target.postText = finder.castView(view, R.id.post_text, "field 'postText'");
        view = finder.findRequiredView(source, R.id.timestamp, "field 'postTimestamp'");
        target.postTimestamp = finder.castView(view, R.id.timestamp, "field 'postTimestamp'");
        view = finder.findRequiredView(source, R.id.like_btn, "field 'likeBtn'");
        target.likeBtn = finder.castView(view, R.id.like_btn, "field 'likeBtn'");
        view = finder.findRequiredView(source, R.id.comment_btn, "field 'commentBtn'");
        target.commentBtn = finder.castView(view, R.id.comment_btn, "field 'commentBtn'");
        view = finder.findRequiredView(source, R.id.more_btn, "field 'moreBtn'");
        target.moreBtn = finder.castView(view, R.id.more_btn, "field 'moreBtn'");
        // likes_and_comments_container feeds likesNCommentsContainer, the parent whose visibility
        // the adapter toggles. likes_container and comments_container sit inside it.
        view = finder.findRequiredView(source, R.id.likes_and_comments_container, "field 'likesNCommentsContainer'");
        target.likesNCommentsContainer = finder.castView(view, R.id.likes_and_comments_container, "field 'likesNCommentsContainer'");
        view = finder.findRequiredView(source, R.id.likes_container, "field 'likesContainer'");
        target.likesContainer = finder.castView(view, R.id.likes_container, "field 'likesContainer'");
        view = finder.findRequiredView(source, R.id.likes_avatar_container, "field 'likesAvatarContainer'");
        target.likesAvatarContainer = finder.castView(view, R.id.likes_avatar_container, "field 'likesAvatarContainer'");
        view = finder.findRequiredView(source, R.id.comments_container, "field 'commentsContainer'");
        target.commentsContainer = finder.castView(view, R.id.comments_container, "field 'commentsContainer'");
        view = finder.findRequiredView(source, R.id.likes_list, "field 'likesList'");
        target.likesList = finder.castView(view, R.id.likes_list, "field 'likesList'");
        // The three monthly_post fields are reused by the adapter for both monthly note posts and
        // evaluation posts.
        view = finder.findRequiredView(source, R.id.monthly_post_container, "field 'mMonthlyPostContainer'");
        target.mMonthlyPostContainer = finder.castView(view, R.id.monthly_post_container, "field 'mMonthlyPostContainer'");
        view = finder.findRequiredView(source, R.id.monthly_post_text, "field 'mMonthlyPostText'");
        target.mMonthlyPostText = finder.castView(view, R.id.monthly_post_text, "field 'mMonthlyPostText'");
        view = finder.findRequiredView(source, R.id.monthly_post_image, "field 'mMonthlyPostImage'");
        target.mMonthlyPostImage = finder.castView(view, R.id.monthly_post_image, "field 'mMonthlyPostImage'");
    }

    /**
     * Clears every reference taken in bind so the holder stops pointing at the row's views. The
     * order of the assignments has no effect.
     */
    @Override
    public void unbind(T target) {
        target.authorAvatar = null;
        target.authorName = null;
        target.authorRelation = null;
        target.videoContainer = null;
        target.videoThumbnail = null;
        target.imagesContainer = null;
        target.stickerContainer = null;
        target.stickerImage = null;
        target.stickerText = null;
        target.postText = null;
        target.postTimestamp = null;
        target.likeBtn = null;
        target.commentBtn = null;
        target.moreBtn = null;
        target.likesNCommentsContainer = null;
        target.likesContainer = null;
        target.likesAvatarContainer = null;
        target.commentsContainer = null;
        target.likesList = null;
        target.mMonthlyPostContainer = null;
        target.mMonthlyPostText = null;
        target.mMonthlyPostImage = null;
    }
}
