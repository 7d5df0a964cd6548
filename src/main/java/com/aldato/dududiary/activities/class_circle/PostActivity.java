/*
 * Abstract base screen for a class's post stream: it builds a swipe-to-refresh list with a header
 * row, lets subclasses fill `posts` through loadPosts and report back through onPostsLoaded, and
 * handles each post action the adapter or delete sheet forwards (like, unlike, comment, reply,
 * share, delete, open a profile). Commenting is keyboard-driven: scrollToPostForComment opens the
 * soft keyboard, a one-shot layout listener waits for the window to shrink past a threshold, then
 * scrolls the post into view and shows the comment popup, and a permanent listener dismisses the
 * popup once the keyboard closes. Server callbacks change the shared DDPost objects held in
 * `posts` and then notify the adapter, so the list reflects the change without a reload. Sharing
 * first requests a share link when the post has none, then passes title, message, image URL and
 * link to ShareHelper.
 */
package com.aldato.dududiary.activities.class_circle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.StudentArchiveActivity;
import com.aldato.dududiary.activities.adapters.PostListAdapter;
import com.aldato.dududiary.activities.adapters.StudentArchivesAdapter;
import com.aldato.dududiary.activities.new_home.SocialPostListAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDComment;
import com.aldato.dududiary.models.DDLike;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.LogUtils;
import com.aldato.dududiary.utilities.ShareHelper;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.DeletePostSheet;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subclasses must supply loadPosts and onPostRemoved; onRefresh and the share SDK request hook are
 * empty here and can be overridden.
 */
public abstract class PostActivity extends DDActionBarActivity
    implements SwipeRefreshLayout.OnRefreshListener,
    IWeiboHandler.Request,
    SocialPostListAdapter.PostActionListener,
    DeletePostSheet.PostListener
{
    private static final String TAG = "PostActivity";

    public static final int REQUEST_CODE_POST = 1002;
    /**
     * Gap in pixels between the root view height and the list height above which the soft keyboard
     * counts as open; both keyboard listeners compare against this raw value.
     */
    private static final int KEYBOARD_HEIGHT_THRESHOLD = 150;
    private static final int HEADER_OFFSET_DP = 45;

    /**
     * Static, so every instance shares it and the last onCreate sets it; at a screen density of
     * 2.0 it becomes 45*2+1 = 91 px.
     */
    private static int scrollOffset;

    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list object is handed to the adapter in onCreate, so subclasses fill it in place
     * and notify the adapter rather than replacing the reference.
     */
    protected ArrayList<DDPost> posts;

    protected SocialPostListAdapter postListAdapter;
    protected ListView postListView;
    protected DDClassRecord classRecord;

    protected boolean loaded = false;

    protected boolean isTeacher;

    protected View headerView;

    protected TextView statusMessage;
    protected ProgressBar statusLoading;

    private PopupWindow commentPopup;
    private EditText commentEditText;
    private Button sendButton;

    private ProgressBar loadingSpinner;

    /**
     * Set true by the popup layout listener when the keyboard appears and cleared by
     * dismissPopupIfKeyboardHidden, so the popup is only dismissed on a shown-to-hidden
     * transition, not on every layout pass.
     */
    private boolean keyboardShown = false;
    private LinearLayout guidePageLayout;

    private ProgressDialog loadingDialog;
    private Dialog profileDialog;
    private ArrayList<DDStudent> students = new ArrayList<>();
    private StudentArchivesAdapter studentAdapter;
    private PopupWindow guidePopup;
    private ListView studentListView;
    private LinearLayout teacherLayout;
    private LinearLayout parentLayout;
    private TextView classText;
    private TextView nameText;
    private ImageView userImage;
    private ImageView avatarImage;
    /**
     * At most one pending keyboard-wait listener is kept; scrollToPostForComment removes the
     * previous one before registering a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener popupLayoutListener;


    private LoaderManager loaderManager;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Read from the intent and passed to the adapter so it can hide delete controls.
     */
    private boolean hideDelete;
    private ShareHelper shareHelper;
    private ProgressDialog shareProgressDialog;

    /**
     * The header is added before setAdapter, which older ListView versions require; the adapter
     * and both popups depend on postListView and posts being set up here first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_stream);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(
                DDUtils.opaqueColor(0x99cc00),
                DDUtils.opaqueColor(0xff4444),
                DDUtils.opaqueColor(0x0099cc),
                DDUtils.opaqueColor(0xaa66cc),
                DDUtils.opaqueColor(0x00ddff)
        );
        // Extra scroll distance used when moving a post above the keyboard, converted from dp once
        // here.
        scrollOffset = DDUtils.dpToPx(this, HEADER_OFFSET_DP) + 1;
        loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);
        loadingSpinner.setVisibility(View.GONE);
        shareHelper = new ShareHelper(this);

        guidePageLayout = (LinearLayout) findViewById(R.id.class_circle_guide_page_layout);
        guidePageLayout.setVisibility(View.INVISIBLE);

        // Read once; decides later whether share text and images refer to the current student or
        // to the class.
        isTeacher = DDUserProfile.getCurrentUserProfile(this).isTeacher();

        posts = new ArrayList<>();

        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        hideDelete = getIntent().getBooleanExtra("extras_key_hide_delete", false);


        postListView = (ListView) findViewById(android.R.id.list);
        headerView = LayoutInflater.from(this).inflate(R.layout.social_stream_header_view, null);
        statusMessage = (TextView) headerView.findViewById(R.id.status_msg);
        statusLoading = (ProgressBar) headerView.findViewById(R.id.status_loading);
        statusLoading.setVisibility(View.GONE);
        statusMessage.setVisibility(View.GONE);
        // The header is not selectable and occupies list position 0, which is why
        // scrollToPostForComment subtracts getHeaderViewsCount when mapping a post to a child
        // view.
        postListView.addHeaderView(headerView, null, false);

        postListAdapter = new SocialPostListAdapter(this, posts, classRecord, hideDelete);
        postListAdapter.setActionListener(this);
        postListView.setAdapter(postListAdapter);
        // Registered for the activity's whole life and runs on every layout pass of the list.
        globalLayoutListener = () -> dismissPopupIfKeyboardHidden();
        postListView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Example: root height 1920 and list height 1800 give a gap of 120, which is at most 150, so
     * the keyboard is taken as hidden; only if it was previously flagged as shown is the flag
     * cleared and the comment popup closed.
     */
    void dismissPopupIfKeyboardHidden() {
        int heightDifferent = postListView.getRootView().getHeight() - postListView.getHeight();
        if (heightDifferent <= KEYBOARD_HEIGHT_THRESHOLD) {
            if (keyboardShown) {
                keyboardShown = false;
                if (commentPopup != null && commentPopup.isShowing()) {
                    commentPopup.dismiss();
                }
            }
        }
    }

    /**
     * Called after the server confirms a deletion; the subclass is expected to drop the post from
     * `posts` and refresh the list.
     */
    public abstract void onPostRemoved(DDPost post);

    /**
     * Counterpart of onPostsLoaded, which fades the spinner out again through ViewUtils.crossfade.
     */
    protected void showLoading() {
        loadingSpinner.setAlpha(1.0f);
        loadingSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses fetch posts, fill `posts` and then call onPostsLoaded with the outcome.
     */
    protected abstract void loadPosts();

    /**
     * Three outcomes: success with posts hides the guide page, success with an empty list shows
     * it, and failure shows a toast and leaves the guide page as it was; the spinner fades out in
     * all three.
     */
    protected void onPostsLoaded(boolean success) {
        if (success) {
            if (posts.size() > 0) {
                ViewUtils.crossfade(null, loadingSpinner);
                guidePageLayout.setVisibility(View.INVISIBLE);
            } else {
                ViewUtils.crossfade(null, loadingSpinner);
                guidePageLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ViewUtils.crossfade(null, loadingSpinner);
            Toast.makeText(this, R.string.failed_to_load, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the dialog, its views and the student list in fields, so a second call replaces them.
     * A teacher sees the archive row only if they are an admin of this class; a parent's dialog
     * appears only after their children load. A user who is both runs both branches, and the
     * parent branch sets visibilities last.
     */
    public void showProfileDialog(final DDUser user, View v, PostListAdapter adapter){

        loadingDialog = new ProgressDialog(PostActivity.this);
        loadingDialog.show();
        View dialogView = View.inflate(PostActivity.this, R.layout.item_dialog_stus,null);
        profileDialog = new Dialog(PostActivity.this,R.style.PopupProfileDialog);
        profileDialog.setContentView(dialogView);
        teacherLayout = (LinearLayout) dialogView.findViewById(R.id.teacher);
        // Opens the tapped teacher's archive and closes the dialog.
        teacherLayout.setOnClickListener(view -> openTeacherArchive(user, view));
        parentLayout = (LinearLayout) dialogView.findViewById(R.id.parent);
        studentListView = (ListView) dialogView.findViewById(R.id.stulistview);
        studentAdapter = new StudentArchivesAdapter(PostActivity.this, students);
        studentListView.setAdapter(studentAdapter);
        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The student list has no header, so the click position indexes `students`
                // directly.
                DDStudent student = students.get(position);
                Intent intent=new Intent();
                intent.putExtra("extras_key_class", CurrentSelection.getCurrentClass(PostActivity.this));
                intent.putExtra("extras_key_student", Parcels.wrap(student));
                intent.setClass(PostActivity.this, StudentArchiveActivity.class);
                startActivity(intent);
                profileDialog.dismiss();
            }
        });
        classText = (TextView) dialogView.findViewById(R.id.textView_user_class);
        nameText = (TextView) dialogView.findViewById(R.id.textView_user_name);
        avatarImage = (ImageView) dialogView.findViewById(R.id.user_avatar);
        // Name and avatar are filled in right away for any non-null user, while a parent's
        // children may still be loading.
        if (user != null) {
            boolean sendFromParent = false;
            if (user.isTeacher()) {
                // the archive entry is only offered for admins of this class
                if (classRecord.classAdmins != null) {
                    for (DDUser teacher : classRecord.classAdmins) {
                        if (teacher.remoteId == user.remoteId) {
                            sendFromParent = true;
                            break;
                        }
                    }
                }
                if (sendFromParent) {
                    teacherLayout.setVisibility(View.VISIBLE);
                } else {
                    teacherLayout.setVisibility(View.GONE);
                }
                // Teachers get the dialog immediately because no request is needed.
                parentLayout.setVisibility(View.GONE);
                profileDialog.show();
                loadingDialog.dismiss();
            }
            if (user.isParent()) {
                Map<String, Integer> params = new HashMap<>();
                // Scopes the children lookup to this class record.
                params.put("class_record_id", classRecord.remoteId);
                ApiClient.getService(this).getChildren(user.remoteId, params, new Callback<DDChildrens>() {
                    @Override
                    public void success(DDChildrens ddChildrens, Response response) {
                        // The shared list is cleared first so children from a previously opened
                        // profile do not remain.
                        students.clear();
                        for (DDStudent student : ddChildrens.children) {
                            students.add(student);
                        }
                        // Two or more children double the parent row's height value, for example
                        // 60 px becoming 120 px.
                        if (students.size() > 1) {
                            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
                            int height = margin.height;
                            margin.height = height * 2;
                        }
                        studentAdapter.notifyDataSetChanged();
                        // The dialog appears only now, so the progress dialog covers the wait for
                        // the request.
                        profileDialog.show();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // On failure the progress dialog closes and the profile dialog is never
                        // shown.
                        loadingDialog.dismiss();
                        DDUtils.showLoadFailedError(PostActivity.this);
                    }
                });

                teacherLayout.setVisibility(View.GONE);
                parentLayout.setVisibility(View.VISIBLE);
            }
            nameText.setText(user.fullName);
            // A default avatar bitmap is set first, and Picasso replaces it when the user has a
            // small avatar URL.
            Bitmap drawable = DDUtils.loadDefaultAvatarBitmap(this, user);
            avatarImage.setImageBitmap(drawable);
            if (user.avatarUrlSmall != null) {
                Picasso.with(this).load(ImageUrls.getFullUrl(user.avatarUrlSmall)).fit().into(avatarImage);
            }
        } else {
            nameText.setText(R.string.blank_name);
            loadingDialog.dismiss();
            DDUtils.showRedToast(this, "找不到该作者");
        }
        // The text view's existing text is used as a format pattern with the class name as its
        // argument; this runs for a null user too.
        classText.setText(String.format(classText.getText().toString(), classRecord.name));
    }

    /**
     * Passes the viewer's own role as the teacher flag and the currently selected class, unlike
     * openTeacherArchiveFromDialog, which passes true and this screen's class record.
     */
    void openTeacherArchive(DDUser user, View dialog){
        Intent intent = new Intent(this, StudentArchiveActivity.class);
        intent.putExtra("extras_key_teacher", user);
        intent.putExtra("extras_key_is_teacher", this.isTeacher);
        intent.putExtra("extras_key_class", CurrentSelection.getCurrentClass(this));
        startActivity(intent);
        profileDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Post index i sits at list position i+1 because of the header, so its child index is i -
     * (first visible - header count); with i = 5, first visible 3 and one header, the child is 3.
     * Its bottom is captured before the keyboard resizes the list.
     */
    public void scrollToPostForComment(final DDPost post, final DDUser user){
        final int index = posts.indexOf(post) - (postListView.getFirstVisiblePosition() - postListView.getHeaderViewsCount());
        final int scrollY = postListView.getChildAt(index).getBottom();

        // Removing the old listener keeps a second tap from scrolling twice or opening the popup
        // twice.
        if (popupLayoutListener != null) {
            DDUtils.removeGlobalLayoutListener(postListView, popupLayoutListener);
        }

        // waits for the soft keyboard to open, then scrolls the post above it and shows the comment box
        popupLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = postListView.getRootView().getHeight() - postListView.getHeight();
                if (heightDiff > KEYBOARD_HEIGHT_THRESHOLD) {
                    keyboardShown = true;
                    // After the resize, the list height is the visible area above the keyboard;
                    // with a bottom of 1500, a list height of 1000 and an offset of 91, the list
                    // scrolls 591 px, leaving the post's bottom 91 px above the list's bottom edge
                    // to make room for the popup.
                    int keyboardHeight = postListView.getHeight();
                    // The listener removes itself so the scroll and popup happen once per request.
                    DDUtils.removeGlobalLayoutListener(postListView, this);
                    postListView.smoothScrollBy(scrollY - keyboardHeight + scrollOffset, 200);
                    showCommentPopup(post, user);
                }
            }
        };

        postListView.getViewTreeObserver().addOnGlobalLayoutListener(popupLayoutListener);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the keyboard triggers the layout change that the listener above waits for.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The popup, edit text and text watcher are created only on the first call and reused
     * afterwards; the hint, text and send handler are reset on every call so they match the
     * current post and reply target.
     */
    private void showCommentPopup(final DDPost post, final DDUser user) {
        if (commentPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    LAYOUT_INFLATER_SERVICE);
            View commentView = inflater.inflate(R.layout.comments_popupwindows, null);
            commentEditText = (EditText) commentView.findViewById(R.id.editText_comments);
            final LinearLayout popupComments = (LinearLayout) commentView.findViewById(R.id.popup_comments);
            commentEditText.setFocusableInTouchMode(true);
            sendButton = (Button) commentView.findViewById(R.id.button_comments_send);
            int width=ViewGroup.LayoutParams.MATCH_PARENT;
            int height=ViewGroup.LayoutParams.WRAP_CONTENT;

            // The popup is focusable so its edit text can take keyboard input.
            commentPopup = new PopupWindow(commentView, width, height, true);
            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Send is enabled only when the text has something besides spaces and
                    // newlines; for example, a newline followed by two spaces keeps it disabled.
                    if (s.length() == 0 || s.toString().trim().length() == 0 || s.toString().replace("\n","").trim().length() == 0) {
                        sendButton.setEnabled(false);
                    } else {
                        sendButton.setEnabled(true);
                    }
                    // At three or more lines the container is fixed at 85 dp so the popup stops
                    // growing; below that it wraps its content.
                    if (commentEditText.getLineCount() >= 3) {
                       LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                               (ViewGroup.LayoutParams.MATCH_PARENT), DDUtils.dpToPx(PostActivity.this, 85));
                        popupComments.setLayoutParams(lp);
                    } else {
                        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                                (ViewGroup.LayoutParams.MATCH_PARENT), (ViewGroup.LayoutParams.WRAP_CONTENT));
                        popupComments.setLayoutParams(lp);
                    }

                }
            });
        }

        if (user != null) {
            commentEditText.setHint("回复" + user.getDisplayName() + ":");
        } else {
            commentEditText.setHint("评论");
        }

        // Clearing the text discards any earlier draft and fires the watcher, which also disables
        // send.
        commentEditText.setText("");
        commentEditText.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        commentEditText.setGravity(Gravity.TOP);
        commentEditText.setSingleLine(false);
        commentEditText.setHorizontallyScrolling(false);

        sendButton.setEnabled(false);

        commentPopup.setAnimationStyle(R.style.AnimationBottomUp);
        commentPopup.setFocusable(true);
        commentPopup.setOutsideTouchable(false);
        // A background drawable is set, which older PopupWindow versions need to react to the back
        // key and outside touches.
        commentPopup.setBackgroundDrawable(new BitmapDrawable());
        // ADJUST_RESIZE keeps the popup above the keyboard rather than behind it.
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentPopup.showAtLocation(postListView, Gravity.BOTTOM, 0, 0);

        commentEditText.requestFocus();

        // The handler is rebound on every show so it captures the current post and user.
        sendButton.setOnClickListener(view -> sendComment(user, post, view));
    }

    /**
     * The popup closes before the request is sent; a reply adds the target user's id, and the
     * comment is posted under the current role. Only a successful response adds the comment to the
     * list; a failure shows an error dialog.
     */
    void sendComment(DDUser user, final DDPost post, View sourceView) {
        String commentText = commentEditText.getText().toString();
        if (commentText == null){
            commentPopup.dismiss();
        } else {
            commentPopup.dismiss();
            Map<String, String> params = new HashMap<>();
            params.put("text", commentText);
            if (user != null) {
                params.put("reply_to_user_id", user.remoteId + "");
            }

            params.put("as_role", DDUserProfile.currentRole(this));

            ApiClient.getService(this).createComment(post.remoteId, params, new Callback<DDComment>() {
                @Override
                public void success(DDComment comment, Response response) {
                    addCommentToPost(comment, post);
                }

                @Override
                public void failure(RetrofitError error) {
                    showNetworkError(error, null);
                }
            });
        }
    }


    /**
     * Changes the shared DDPost in place, so the adapter shows the new comment after notify.
     */
    private void addCommentToPost(DDComment comment, DDPost post){
        post.comments.add(comment);
        postListAdapter.notifyDataSetChanged();
    }

    /**
     * The button was disabled by onLikeToggle and is re-enabled in both callbacks, so it cannot
     * send a second request while one is pending.
     */
    public void likePost(final DDPost post, final View sourceView) {
        String currentRole = DDUserProfile.currentRole(this);
        ApiClient.getService(this).createLike(post.remoteId, currentRole, new Callback<DDLike>() {
            @Override
            public void success(DDLike ddLike, Response response) {
                addLikeToPost(ddLike, post);
                sourceView.setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                sourceView.setEnabled(true);
                DDUtils.showLoadFailedError(PostActivity.this);
            }
        });
    }

    /**
     * Deletes by post.likeId, the id that addLikeToPost stores when a like succeeds.
     */
    public void unlikePost(final DDPost post, final View sourceView) {
        ApiClient.getService(this).deleteLike(post.likeId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                removeLikeFromPost(post, sourceView);
            }

            @Override
            public void failure(RetrofitError error) {
                sourceView.setEnabled(true);
                DDUtils.showLoadFailedError(PostActivity.this);
            }
        });
    }

    /**
     * Finds the like whose remoteId matches post.likeId, clears the liked flag, removes that like
     * from the post and re-enables the button.
     */
    private void removeLikeFromPost(DDPost post, View sourceView){
        DDLike theLike = null;
        for (DDLike like : post.likes){
            if (like.remoteId == post.likeId){
                theLike = like;
                break;
            }
        }
        post.liked = false;
        post.likes.remove(theLike);
        sourceView.setEnabled(true);
        postListAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the new like's id on the post so a later unlike can find and delete it.
     */
    private void addLikeToPost(DDLike like, DDPost post){
        post.likes.add(like);
        post.liked = true;
        post.likeId = like.remoteId;
        postListAdapter.notifyDataSetChanged();
    }


    /**
     * Item 0 is shown in red, and the sheet reports a delete choice back through onPostDelete.
     */
    public void showPostMenu(DDPost post, PostListAdapter adapter) {
        DeletePostSheet menu = new DeletePostSheet(this, post, adapter);
        menu.setListener(this);
        menu.setTitle((String)null);
        menu.setItemTextColor(0, "#F34235");
        menu.show();
    }

    /**
     * Asks for confirmation first; Cancel has no handler, so only the positive button leads to a
     * request.
     */
    @Override
    public void onPostDelete(final DDPost post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_post_title);
        builder.setMessage(R.string.delete_post_message);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.action_delete, (dialog, which) -> deletePost(post, dialog, which));

        builder.show();
    }

    /**
     * Positive-button handler for the confirmation dialog; it only starts the delete request.
     */
    void deletePost(DDPost post, DialogInterface dialog, int which) {
        requestDeletePost(post);
    }


    /**
     * The post leaves the list only after the server confirms, through the subclass's
     * onPostRemoved; a failure shows a red toast and changes nothing.
     */
    private void requestDeletePost(final DDPost post) {
        ApiClient.getService(this).deletePost(post.remoteId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                onPostRemoved(post);
            }

            @Override
            public void failure(RetrofitError error) {
                DDUtils.showRedToast(PostActivity.this, "删除失败");
            }
        });
    }

    /**
     * Shows a dialog only when an exception is present; the response argument is not read, so a
     * null exception produces no dialog.
     */
    private void showNetworkError(Exception exception, JsonObject response) {
        if (exception != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发送失败");

            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }

    /**
     * A post with a point record uses that record's share title; any other post uses its body
     * text.
     */
    private String getShareTitle(DDPost post){
        return post.pointRecord == null? post.getPostBody().toString():post.getPointRecordShareTitle();
    }

    /**
     * Four cases chosen by point record and role; the student is dereferenced only in the
     * non-teacher branches, where sharePost supplies the current student.
     */
    private String getShareMessage(DDPost post, DDStudent student){
        return post.pointRecord == null?(isTeacher?"快来看看宝贝们的童趣瞬间吧":"快来看看"+student.fullName+"的童趣瞬间吧"):(isTeacher?post.getPointRecordShareMessage():post.getPointRecordShareMessage(student.remoteId));
    }

    /**
     * Image priority: video thumbnail, first photo thumbnail, sticker icon of a point record, the
     * student's avatar for non-teachers, and finally a bundled drawable.
     */
    private UMImage getShareImage(DDPost post, DDStudent student){
        UMImage image = post.video != null? new UMImage(PostActivity.this, post.video.getThumbnailUrl()): (
                (post.photos != null && post.photos.size() > 0) ? new UMImage(PostActivity.this, post.photos.get(0).getThumbUrl()) :(
                        (post.pointRecord != null && !TextUtils.isEmpty(post.pointRecord.sticker.getStickerIconUrl()))? new UMImage(PostActivity.this, post.pointRecord.sticker.getStickerIconUrl()): (!isTeacher&&!TextUtils.isEmpty(student.avatarUrlSmall))?new UMImage(this, ImageUrls.getFullUrl(student.avatarUrlSmall)): new UMImage(PostActivity.this, R.drawable.dudu_boys)
                )
        );
        return image;
    }

    /**
     * Cancelable by back or outside touch; sharePost wires that cancel to abort the share-link
     * request.
     */
    private void showShareProgress(){
        shareProgressDialog = new ProgressDialog(PostActivity.this);
        shareProgressDialog.setCancelable(true);
        shareProgressDialog.setCanceledOnTouchOutside(true);
        shareProgressDialog.show();
    }

    /**
     * Teachers share without a student; parents share as the currently selected student, which
     * decides the message and fallback image.
     */
    private void sharePost(final DDPost post, final View sourceView) {
        DDStudent student = this.isTeacher? null: (CurrentSelection.getCurrentStudent(this));

        final String title = getShareTitle(post);
        final String message = getShareMessage(post, student);
        final String imageUrl = getShareImageUrl(post, student);
        // the post has no share link yet, so request one first
        if (post.sharedUrl == null) {
            showShareProgress();

            // setCallback returns a future for the same request, and that future is what the
            // cancel handler aborts.
            com.koushikdutta.async.future.Future<JsonObject> sharePost = ApiClient.sharePost(PostActivity.this, post);
            com.koushikdutta.async.future.Future<JsonObject> request = sharePost.setCallback(
                    (e, result) -> onShareResult(sourceView, title, message, imageUrl, e, result));

            // Cancelling the progress dialog cancels the request and re-enables the share button.
            shareProgressDialog.setOnCancelListener(dialog -> cancelShare(sourceView, request, dialog));
        } else {
            shareHelper.share(title, message, imageUrl, post.sharedUrl);
            // sourceView is null when sharing starts from onShare.
            if (sourceView != null) {
                sourceView.setEnabled(true);
            }
        }
    }

    /**
     * The progress dialog is dismissed and the button re-enabled before anything else, whatever
     * the outcome. A result with shared_url starts the share, a cancellation shows a toast, and
     * anything else goes to showNetworkError.
     */
    final void onShareResult(View sourceView,
                             String title, String message, String imageUrl,
                             Exception ex, JsonObject result) {
        shareProgressDialog.dismiss();
        if (sourceView != null) {
            sourceView.setEnabled(true);
        }

        if (ex == null && result != null && result.has("shared_url")) {
            String shareUrl = result.get("shared_url").getAsString();
            shareHelper.share(title, message, imageUrl, shareUrl);
        } else if (ex instanceof CancellationException) {
            DDUtils.showGreenToast(PostActivity.this, "取消分享");
        } else {
            showNetworkError(ex, result);
        }
    }

    /**
     * Static because it uses only its arguments; the dialog argument is not read.
     */
    static void cancelShare(View sourceView, Future request, DialogInterface dialog) {
        if (sourceView != null) {
            sourceView.setEnabled(true);
        }

        // 入参为true时，取消后回调收到CancellationException
        request.cancel(true);
    }

    /**
     * Adapter entry point for sharing with a source view, which sharePost re-enables once it
     * finishes.
     */
    public void onSharePost(DDPost post, View sourceView) {
        sharePost(post, sourceView);
    }

    /**
     * Same priority as getShareImage, but returns a URL string and ends with null instead of a
     * bundled drawable, since ShareHelper takes a URL.
     */
    private String getShareImageUrl(DDPost post, DDStudent student) {
        String imageUrl = post.video != null? post.video.getThumbnailUrl(): (
                (post.photos != null && post.photos.size() > 0) ? post.photos.get(0).getThumbUrl() :(
                        (post.pointRecord != null && !TextUtils.isEmpty(post.pointRecord.sticker.getStickerIconUrl()))? post.pointRecord.sticker.getStickerIconUrl(): (!isTeacher&&!TextUtils.isEmpty(student.avatarUrlSmall))?ImageUrls.getFullUrl(student.avatarUrlSmall): null
                )
        );
        return imageUrl;
    }

    /**
     * Maps the adapter position to its post and starts the keyboard-and-popup sequence, with the
     * user as reply target.
     */
    @Override
    public void onReplyToUser(int position, DDUser user) {
        DDPost post = (DDPost)postListAdapter.getItem(position);
        scrollToPostForComment(post, user);
    }

    /**
     * Uses showUserProfileDialog, which keeps its views in locals, rather than showProfileDialog.
     */
    @Override
    public void openUserProfile(DDUser user) {
        showUserProfileDialog(user);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRequest(BaseRequest baseRequest) {

    }

    /**
     * Forwards sign-in results to the share service's handler for this request code; returns early
     * when the helper or its service is not available.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareHelper == null) {
            LogUtils.debug(TAG, "mShare == null");
            return;
        }
        if (shareHelper.getShareService() == null) {
            LogUtils.debug(TAG, "UMController == null");
            return;
        }
        UMSsoHandler ssohandler = shareHelper.getShareService().getConfig().getSsoHandler(requestCode);
        if (ssohandler != null) {
            ssohandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * True leads to an unlike and false to a like; the button is disabled first and re-enabled by
     * whichever callback runs.
     */
    @Override
    public void onLikeToggle(boolean isDoLike, View sourceView, DDPost post) {
        sourceView.setEnabled(false);
        if (isDoLike) {
            unlikePost(post, sourceView);
        } else {
            likePost(post, sourceView);
        }
    }

    /**
     * Passes a null source view because no button needs re-enabling from this path.
     */
    @Override
    public void onShare(int position) {
        DDPost post = (DDPost)postListAdapter.getItem(position);
        sharePost(post, null);
    }

    @Override
    public void onDelete(int position) {
        DDPost post = (DDPost)postListAdapter.getItem(position);
        onPostDelete(post);
    }

    /**
     * Same flow as showProfileDialog, but all views and the student list are locals captured by
     * the listeners, so each dialog keeps its own state. The teacher row is shown for any teacher
     * without an admin check, and a null user gets no toast.
     */
    public void showUserProfileDialog(final DDUser user){
        ProgressDialog loadingDialog = new ProgressDialog(PostActivity.this);
        loadingDialog.show();

        View dialogView = View.inflate(PostActivity.this, R.layout.item_dialog_stus,null);
        Dialog profileDialog = new Dialog(PostActivity.this,R.style.PopupProfileDialog);
        profileDialog.setContentView(dialogView);

        LinearLayout teacherLayout = (LinearLayout) dialogView.findViewById(R.id.teacher);
        teacherLayout.setOnClickListener(view -> openTeacherArchiveFromDialog(user, profileDialog, view));
        LinearLayout parentLayout = (LinearLayout) dialogView.findViewById(R.id.parent);
        ListView studentListView = (ListView) dialogView.findViewById(R.id.stulistview);

        TextView classText = (TextView) dialogView.findViewById(R.id.textView_user_class);
        TextView nameText = (TextView) dialogView.findViewById(R.id.textView_user_name);
        ImageView avatarImage = (ImageView) dialogView.findViewById(R.id.user_avatar);

        ArrayList<DDStudent> students = new ArrayList<>();
        StudentArchivesAdapter studentAdapter = new StudentArchivesAdapter(PostActivity.this, students);
        studentListView.setAdapter(studentAdapter);
        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DDStudent student = students.get(position);
                Intent intent=new Intent();
                intent.putExtra("extras_key_class", CurrentSelection.getCurrentClass(PostActivity.this));
                intent.putExtra("extras_key_student", Parcels.wrap(student));
                intent.setClass(PostActivity.this, StudentArchiveActivity.class);
                startActivity(intent);
                profileDialog.dismiss();
            }
        });

        if (user != null) {
            if (user.isTeacher()) {
                teacherLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
                profileDialog.show();
                loadingDialog.dismiss();
            }
            // The same children request as in showProfileDialog, scoped to this class record, but
            // it fills this dialog's own student list.
            if (user.isParent()) {
                Map<String, Integer> params = new HashMap<>();
                params.put("class_record_id", classRecord.remoteId);
                ApiClient.getService(this).getChildren(user.remoteId, params, new Callback<DDChildrens>() {
                    @Override
                    public void success(DDChildrens ddChildrens, Response response) {
                        students.clear();
                        for (DDStudent student : ddChildrens.children){
                            students.add(student);
                        }
                        if (students.size() > 1){
                            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
                            int height = margin.height;
                            margin.height = height*2;
                        }
                        studentAdapter.notifyDataSetChanged();
                        profileDialog.show();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        loadingDialog.dismiss();
                        DDUtils.showLoadFailedError(PostActivity.this);
                    }
                });

                teacherLayout.setVisibility(View.GONE);
                parentLayout.setVisibility(View.VISIBLE);
            }
            nameText.setText(user.fullName);
            Bitmap drawable = DDUtils.loadDefaultAvatarBitmap(this, user);
            avatarImage.setImageBitmap(drawable);
            if (user.avatarUrlSmall != null) {
                Picasso.with(this).load(ImageUrls.getFullUrl(user.avatarUrlSmall)).fit().into(avatarImage);
            }
        } else {
            nameText.setText(R.string.blank_name);
            loadingDialog.dismiss();
        }
        classText.setText(String.format(classText.getText().toString(), classRecord.name));
    }

    /**
     * Always marks the archive as opened by a teacher and passes this screen's class record rather
     * than the current selection.
     */
    void openTeacherArchiveFromDialog(DDUser user, Dialog dialog, View view){
        Intent intent = new Intent(this, StudentArchiveActivity.class);
        intent.putExtra("extras_key_teacher", user);
        intent.putExtra("extras_key_is_teacher", true);
        intent.putExtra("extras_key_class", classRecord);
        startActivity(intent);
        dialog.dismiss();
    }
}
