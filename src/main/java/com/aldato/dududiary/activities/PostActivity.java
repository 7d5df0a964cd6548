/*
 * Abstract base for screens that list a class's posts under a swipe-to-refresh container.
 * Subclasses fill mPosts, implement loadPost and onPostDeleted, and bracket loading with
 * startLoading and finishLoading. The class handles per-post actions: commenting through a bottom
 * popup that opens once the soft keyboard appears, liking and unliking, deleting through an option
 * popup followed by a confirmation dialog, and sharing through DDShare once the server returns a
 * share URL. It detects the keyboard by comparing the root view's height with the list's height
 * against KEYBOARD_THRESHOLD. One layout listener opens the comment popup when the keyboard
 * appears, and another dismisses it when the keyboard goes away.
 */
package com.aldato.dududiary.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.PostListAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDComment;
import com.aldato.dududiary.models.DDLike;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.network.DDURIUtils;
import com.aldato.dududiary.utilities.DDAnimationUtils;
import com.aldato.dududiary.utilities.DDShare;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDPostOptionPopup;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class PostActivity extends DDActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        DDPostOptionPopup.DDPostOptionPopupCallback{
    /**
     * Height in dp of the comment popup, used to scroll the commented post so it sits above the
     * popup.
     */
    private static final int COMMENT_VIEW_HEIGHT = 45;
    /**
     * Static, so it is shared by all instances and recomputed in every onCreate.
     */
    private static int sCommentViewHeight;
    /**
     * Pixels. A gap between root and list heights above this value is treated as the keyboard
     * being open.
     */
    private static final int KEYBOARD_THRESHOLD = 150;

    protected ArrayList<DDPost> mPosts;

    protected PostListAdapter mAdapter;

    private static final String TAG = "PostActivity";

    protected DDClassRecord mClassRecord;
    protected boolean isRefresh = false;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected ListView mListView;
    protected View mHeaderView;
    protected TextView mHeaderStatusView;
    protected ProgressBar mHeaderLoadingView;

    private PopupWindow mCommentPopupWindow;
    private EditText mCommentEditText;
    private Button mCommentSendButton;
    private DDShare mShare;
     
    protected boolean mIsTeacher;
    private ProgressBar mLoadingView;
    private LinearLayout mGuidePage;

    /**
     * Set when the comment listener sees the keyboard open and cleared by the hide listener. It
     * keeps ordinary layout passes from dismissing the popup before the keyboard was ever shown.
     */
    private boolean mKeyboardShown = false;

    /**
     * At most one pending comment listener exists; commentPost removes the old one before adding a
     * new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mListViewLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardHideListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_stream);

        //the pull to refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(
                DDUtils.colorFromHexRGB(0x99CC00), DDUtils.colorFromHexRGB(0xFF4444),
                DDUtils.colorFromHexRGB(0x0099CC), DDUtils.colorFromHexRGB(0xAA66CC),
                DDUtils.colorFromHexRGB(0x00DDFF)
        );

        // adding 1 px in case of decimal cutoff
        sCommentViewHeight = DDUtils.dpToPx(this, COMMENT_VIEW_HEIGHT) + 1;

        // setup loading spinner
        mLoadingView = (ProgressBar) findViewById(R.id.loading_spinner);
        mLoadingView.setVisibility(View.GONE);

        mShare = new DDShare(this);

        mGuidePage = (LinearLayout) findViewById(R.id.class_circle_guide_page_layout);
        mGuidePage.setVisibility(View.INVISIBLE);

        mIsTeacher = DDUserProfile.getCurrentUserProfile(this).isTeacher();
        mPosts = new ArrayList<DDPost>();
        mClassRecord = (DDClassRecord)getIntent().getSerializableExtra("extras_key_class");
        mAdapter = new PostListAdapter(this, mPosts, mClassRecord);

        // setup the stream list view
        mListView = (ListView) findViewById(android.R.id.list);

        // add status msg to the header
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.social_stream_header_view, null);
        mHeaderStatusView = (TextView) mHeaderView.findViewById(R.id.status_msg);
        mHeaderLoadingView = (ProgressBar) mHeaderView.findViewById(R.id.status_loading);
        mHeaderLoadingView.setVisibility(View.GONE);
        mHeaderStatusView.setVisibility(View.GONE);
        // The header cannot be selected (false). It also shifts list positions by
        // getHeaderViewsCount, which commentPost subtracts.
        mListView.addHeaderView(mHeaderView, null, false);

        // Set after addHeaderView, because older platform versions refuse header views added after
        // the adapter.
        mListView.setAdapter(mAdapter);

        // for hiding the keyboard
        mKeyboardHideListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // hide keyboard if it is shown
                if (mListView.getRootView().getHeight() - mListView.getHeight() <= KEYBOARD_THRESHOLD
                        && mKeyboardShown) {
                    mKeyboardShown = false;
                    if (mCommentPopupWindow != null && mCommentPopupWindow.isShowing()) {
                        mCommentPopupWindow.dismiss();
                    }
                }
            }
        };
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardHideListener);
    }

    /**
     * Subclasses fetch their posts here and are expected to call startLoading and finishLoading
     * around the request.
     */
    abstract protected void loadPost();

    protected void startLoading() {
        mLoadingView.setAlpha(1f);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Every branch fades the spinner out; crossFade(null, ...) only hides it. An empty successful
     * load shows the guide page and calls currentStudent to refresh the student, while a failure
     * shows a toast instead.
     */
    protected void finishLoading(boolean succeed) {
        if (succeed) {
            if (mPosts.size() > 0) {
                DDAnimationUtils.crossFade(null, mLoadingView);
                mGuidePage.setVisibility(View.INVISIBLE);
            } else {
                DDAnimationUtils.crossFade(null, mLoadingView);
                mGuidePage.setVisibility(View.VISIBLE);
                DashboardActivity.currentStudent(this); // refresh student
            }
        } else {
            DDAnimationUtils.crossFade(null, mLoadingView);
            Toast.makeText(this, R.string.failed_to_load, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing an open popup before the activity goes away keeps its window from outliving
        // the activity.
        if (mCommentPopupWindow != null && mCommentPopupWindow.isShowing()) {
            mCommentPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    public void commentPost(final DDPost post, final DDUser author) {
        // remove existing listener
        int position = mPosts.indexOf(post);
        // Converts list positions to post indexes. Example: with one header and first visible
        // position 1, firstPost is 0, so a post at index 3 is child 3. The post must be on screen
        // for getChildAt to find its row.
        final int firstPost = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        int index = position - firstPost;
        final View listItem = mListView.getChildAt(index);
        // Captured before the keyboard resizes the list, so it is the row's bottom in the
        // full-height list.
        final int itemBottom = listItem.getBottom();
        // Removing the earlier listener keeps two quick comment taps from both scrolling and
        // opening the popup.
        if (mListViewLayoutListener != null) {
            DDUtils.removeViewGlobalLayoutListener(mListView, mListViewLayoutListener);
        }
        mListViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = mListView.getRootView().getHeight() - mListView.getHeight();
                // Only a gap above the threshold counts as the keyboard having opened; smaller
                // layout changes are ignored.
                if (heightDiff > KEYBOARD_THRESHOLD) {
                    mKeyboardShown = true;
                    int endHeight = mListView.getHeight();

                    // timing: piggyback on the fact that keyboard appeared
                    // to remove OnGlobalLayoutListener so it does not trigger
                    // again when activity is resized
                    DDUtils.removeViewGlobalLayoutListener(mListView, this);
                    // Example: item bottom 1500, list height 1000 after the keyboard and popup
                    // height 91 scroll by 591 px, putting the row just above the popup.
                    mListView.smoothScrollBy(itemBottom - endHeight + sCommentViewHeight, 200);
                    showCommentViewForPost(post, author);
                }
            }
        };
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(mListViewLayoutListener);

        // show keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opens the keyboard. The resulting resize triggers the listener above, which then shows
        // the popup.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showCommentViewForPost(final DDPost post, final DDUser author) {
        // The popup, its views and the text watcher are built on the first comment and reused
        // afterwards.
        if (mCommentPopupWindow == null) {
            //show the comments window
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.comments_popupwindows, null);
            mCommentEditText = (EditText)view.findViewById(R.id.editText_comments);
            mCommentEditText.setFocusableInTouchMode(true);
            mCommentSendButton = (Button)view.findViewById(R.id.button_comments_send);

            //创建一个PopUpWindow对象
            mCommentPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

            //当输入框有字的时候，才能够点击
            mCommentEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Send is enabled only when the text has a non-whitespace character, so empty
                    // input, spaces or newlines alone keep it disabled.
                    if (s.length() == 0 || s.toString().trim().length() == 0
                            || s.toString().replace("\n", "").trim().length() == 0)
                        mCommentSendButton.setEnabled(false);
                    else
                        mCommentSendButton.setEnabled(true);
                }

            });
        }

        // prep the value
        if (author != null) {
            mCommentEditText.setHint("回复" + author.getDisplayName() + ":");
        } else {
            mCommentEditText.setHint("评论");
        }
        // Each opening clears earlier text and disables Send until the user types.
        mCommentEditText.setText("");
        mCommentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mCommentEditText.setGravity(Gravity.TOP);
        mCommentEditText.setSingleLine(false);
        mCommentEditText.setHorizontallyScrolling(false);
        mCommentSendButton.setEnabled(false);

        //设置PopupWindow的弹出和消失效果
        mCommentPopupWindow.setAnimationStyle(R.style.AnimationBottomUp);
        mCommentPopupWindow.setFocusable(true);
        mCommentPopupWindow.setOutsideTouchable(false);

        //必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效
        mCommentPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        //PopupWindow的显示以及位置
        mCommentPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the bottom of the list's window, with the adjust-resize mode keeping it above
        // the keyboard.
        mCommentPopupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);

        // force keyboard back on with the focus on the text box
        mCommentEditText.requestFocus();

        //发送按钮的点击事件
        mCommentSendButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                String comment_sent = mCommentEditText.getText().toString();
                if (comment_sent == null) {
                    mCommentPopupWindow.dismiss();
                    return;
                } else {
                    mCommentPopupWindow.dismiss();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("text", comment_sent);
                    // Added only when replying to a user; the empty-string concatenation turns the
                    // numeric id into a string.
                    if (author != null) {
                        params.put("reply_to_user_id", "" + author.remoteId);
                    }

                    DDApiClient.getRestService(PostActivity.this).createNewComments(post.remoteId, params, new Callback<DDComment>() {
                        @Override
                        public void success(DDComment ddComment, Response response) {
                            // The new comment is appended to the post in memory and the list
                            // redrawn, with no reload from the server.
                            post.comments.add(ddComment);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The RetrofitError is passed as the exception, so the failure dialog
                            // appears.
                            handlePostResult(error, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * On success the parsed like is added and its id stored in likeId, which unlikePost later uses
     * to find the like to remove.
     */
    public void likePost(final DDPost post) {
        DDApiClient.createNewLikes(this, mClassRecord, post).setCallback(
                new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null && result != null) {
                            DDLike like = DDApiClient.getObjectFromJson(result, null, DDLike.class);
                            post.likes.add(like);
                            post.liked = true;
                            post.likeId = like.remoteId;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            handlePostResult(e, result);
                        }
                    }
                });
    }

    public void unlikePost(final DDPost post) {
        DDApiClient.deleteLikes(this, mClassRecord, post).setCallback(
                new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Success needs both no exception and a non-null result; otherwise only
                        // handlePostResult runs.
                        if (e == null && result != null) {
                            // find the like to be removed
                            DDLike oldLike = null;
                            // Matches on the likeId stored by likePost. The liked flag is cleared
                            // whether or not a match is found.
                            for(DDLike l:post.likes) {
                                if (l.remoteId == post.likeId) {
                                    oldLike = l;
                                    break;
                                }
                            }

                            post.liked = false;
                            post.likes.remove(oldLike);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            handlePostResult(e, result);
                        }
                    }
                });
    }

    /**
     * Opens the option popup with the first option in red. Choosing delete calls back into
     * deletePost below through the popup callback.
     */
    public void deletePosts(final DDPost post) {
        DDPostOptionPopup popup = new DDPostOptionPopup(this, post);
        popup.setPostOptionCallback(this);
        popup.setTitle(null);
        popup.setOptionTextColor(0, "#F34235");
        popup.show();
    }

    @Override
    public void deletePost(final DDPost mPost) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_post_title);
        builder.setMessage(R.string.delete_post_message);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePostFromServer(mPost);
            }
        });
        builder.show();
    }

    /**
     * Called after a successful server delete so the subclass can drop the post from its own list.
     */
    public abstract void onPostDeleted(final DDPost post);

    private void deletePostFromServer(final DDPost post) {
        DDApiClient.deletePost(this, post).setCallback(
                new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null && result != null) {
                            onPostDeleted(post);
                        } else {
                            handlePostResult(e, result);
                        }
                    }
                });
    }


    private void handlePostResult(Exception e, JsonObject result) {
        // Shows a dialog only when there was an exception. A null result or a missing field with
        // no exception fails silently.
        if (e != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }

    private String getShareTitle(DDPost post) {
        // A plain post is shared with its body text, and a point-record post with its own share
        // title.
        return post.pointRecord == null ? post.getPostBody().toString() : post.getPointRecordShareTitle();
    }

    /**
     * student is null for teachers and is read only on the non-teacher branches.
     */
    private String getShareContent(DDPost post, DDStudent student) {
        return post.pointRecord == null ?
                (mIsTeacher ? "快来看看宝贝们的童趣瞬间吧" : "快来看看" + student.fullName + "的童趣瞬间吧") :
                (mIsTeacher ? post.getPointRecordShareMessage() :
                        post.getPointRecordShareMessage(student.remoteId));
    }

    /**
     * Image choice in order of priority: video thumbnail, first photo, point-record sticker icon,
     * the student's small avatar for parents, then a bundled drawable.
     */
    private UMImage getShareImage(DDPost post, DDStudent student) {
        if (post.video != null) {
            return new UMImage(this, post.video.getThumbnailUrl());
        } else if (post.photos != null && post.photos.size() > 0) {
            return new UMImage(this, post.photos.get(0).getThumbUrl());
        } else if (post.pointRecord != null && !TextUtils.isEmpty(post.pointRecord.sticker.getStickerIconUrl())) {
            return new UMImage(this, post.pointRecord.sticker.getStickerIconUrl());
        } else if (!mIsTeacher && !TextUtils.isEmpty(student.avatarUrlSmall)) {
            return new UMImage(this, DDURIUtils.encodedQuery(student.avatarUrlSmall));
        } else {
            return new UMImage(this, R.drawable.dudu_boys);
        }
    }

    private void sharePost(DDPost post) {

        // Teachers share without a student; parents share about the student returned for the
        // dashboard.
        DDStudent student;
        if (mIsTeacher) {
            // default values
            student = null;
        } else {
            // get the parent's student
            student = DashboardActivity.currentStudent(this);
        }

        final String shareTitle = getShareTitle(post);
        final String shareContent = getShareContent(post, student);
        final UMImage shareImage = getShareImage(post, student);

        // Title, content and image are computed before the request, but the share content is set
        // only once the server returns a URL under shared_url.
        DDApiClient.getPostShareUrl(this, post).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null && result != null && result.has("shared_url")) {
                    String url = result.get("shared_url").getAsString();
                    mShare.setShareContent(shareTitle, shareContent, shareImage, url);
                } else {
                    handlePostResult(e, result);
                }
            }
        });
    }

    public void onClickShare(DDPost post){
        // The share SDK is initialised before the share content is prepared.
        mShare.initSnsSDK();
        sharePost(post);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns an SSO handler only for request codes the share SDK registered, so other results
        // pass through untouched.
        UMSsoHandler ssoHandler = mShare.getUMController().getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }
}
