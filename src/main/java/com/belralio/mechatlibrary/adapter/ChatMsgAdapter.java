/*
 * Backs a chat ListView by turning each ChatMessage into one of four row layouts, and handles
 * image display, voice download and playback, and resending failed outgoing messages. getView
 * picks the layout from the message's item type and fills it from its content type. Rows are
 * reused through holder objects kept in view tags. All voice rows share one MediaPlayer, and
 * playingPosition with lastPlayedPosition decides whether a click starts, stops or switches audio.
 * Downloads, duration probes and resend results write back through the MessageStore and then call
 * notifyDataSetChanged, so the list redraws from the updated messages.
 */
package com.belralio.mechatlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belralio.mechatlibrary.MessageSender;
import com.belralio.mechatlibrary.model.ChatMessage;
import com.belralio.mechatlibrary.model.ImageMessage;
import com.belralio.mechatlibrary.model.NoticeMessage;
import com.belralio.mechatlibrary.model.TextMessage;
import com.belralio.mechatlibrary.model.TipMessage;
import com.belralio.mechatlibrary.model.VoiceMessage;
import com.belralio.mechatlibrary.callback.ResendCallback;
import com.belralio.mechatlibrary.callback.SendCallback;
import com.belralio.mechatlibrary.custom.CircleImageView;
import com.belralio.mechatlibrary.custom.RoundProgressBar;
import com.belralio.mechatlibrary.db.MessageStore;
import com.belralio.mechatlibrary.util.AudioHelper;
import com.belralio.mechatlibrary.util.HttpHelper;
import com.belralio.mechatlibrary.util.Logger;
import com.belralio.mechatlibrary.util.ResourceUtils;
import com.belralio.mechatlibrary.util.TimeFormatter;
import com.belralio.mechatlibrary.util.VoiceFileHelper;
import com.belralio.mechatlibrary.ui.ZoomImageActivity;
import com.belralio.nostra13.universalimageloader.core.assist.FailReason;
import com.belralio.nostra13.universalimageloader.core.d_2;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

public class ChatMsgAdapter extends BaseAdapter {

	private static final String LOG_TAG = "ChatMsgAdapter";
	/**
	 * ListView requires every getItemViewType result to lie in 0..3: 0 uses the outgoing layout, 1
	 * the incoming layout, 2 the tip layout and 3 the notice layout, matching the cases in
	 * getView.
	 */
	private static final int VIEW_TYPE_COUNT = 4;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_NOTICE = 3;
	private Context context;
	private List<ChatMessage> messages;
	private d_2 imageLoader;
	private MessageStore messageStore;
	private MediaPlayer mediaPlayer;
	private AudioHelper audioHelper;
	/**
	 * Index of the row whose voice bubble was clicked last, -1 before any click; getView resets
	 * the play icon and progress of every other row.
	 */
	private int playingPosition = -1;
	/**
	 * Index of the row whose audio was last started; it goes back to -1 when a second click stops
	 * that audio or when starting playback throws, so the next click starts fresh.
	 */
	private int lastPlayedPosition = -1;
	/**
	 * Allows only one voice download at a time; downloadVoice sets it and either download callback
	 * clears it.
	 */
	private boolean isDownloading;
	private ListView listView;
	private int lastPosition = 0;

	public ChatMsgAdapter(Context context, List<ChatMessage> messages,
			ListView listView, MessageStore messageStore) {
		this.context = context;
		this.messages = messages;
		this.listView = listView;
		imageLoader = d_2.a();
		this.messageStore = messageStore;
		// One player for every voice row, so starting a clip on one row replaces whatever another
		// row was playing.
		mediaPlayer = new MediaPlayer();
		isDownloading = false;
		audioHelper = new AudioHelper(context);

	}

	/**
	 * Appends only; the caller must call notifyDataSetChanged before the new row appears.
	 */
	public void addMessage(ChatMessage message) {
		messages.add(message);
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Must return 0..3 to agree with getViewTypeCount, and the value also selects which holder
		// getView builds or casts.
		return messages.get(position).getItemType();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read directly from messages, so getItem and getItemId return fixed values
		// rather than real data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// ListView only passes a convertView inflated for the same view type, so the tag cast in
		// the else branch always matches the holder built here.
		final ChatMessage chatMessage = messages.get(position);
		MessageHolder messageHolder = null;
		TimeHolder timeHolder = null;
		NoticeHolder noticeHolder = null;

		// A new row is inflated and its child views are looked up once; the holder is stored as
		// the view's tag so that recycled rows skip findViewById.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 0:
				messageHolder = new MessageHolder();
				convertView = LayoutInflater.from(context).inflate(
						ResourceUtils.getOutgoingLayout(context), null);
				messageHolder.timeText = (TextView) convertView
						.findViewById(ResourceUtils.getTextId(context));
				messageHolder.imageView = (ImageView) convertView
						.findViewById(ResourceUtils.getImageId(context));
				messageHolder.contentView = convertView.findViewById(ResourceUtils.getContentId(context));
				messageHolder.durationText = (TextView) convertView.findViewById(ResourceUtils.getDurationId(context));
				messageHolder.voiceIcon = (ImageView) convertView
						.findViewById(ResourceUtils.getIdentifier(context,"id", "pic_voice"));
				messageHolder.voiceLayout = (View) convertView
						.findViewById(ResourceUtils.getIdentifier(context,"id", "content_voice_rl"));
				messageHolder.playProgress = (RoundProgressBar) convertView
						.findViewById(ResourceUtils.getIdentifier(context,"id", "mc_play_progressbar"));
				
				// Only the type-0 layout binds the sending spinner and the resend button; in
				// type-1 holders they stay null, and the status block near the end of getView
				// relies on that.
				messageHolder.sendingProgress =  (ProgressBar)convertView.findViewById(ResourceUtils.getSendingProgressId(context));
				convertView.setTag(messageHolder);
				messageHolder.resendButton = (ImageView)convertView.findViewById(ResourceUtils.getResendButtonId(context));
				break;
			case 1:
				messageHolder = new MessageHolder();
				convertView = LayoutInflater.from(context).inflate(
						ResourceUtils.getIncomingLayout(context), null);
				messageHolder.timeText = (TextView) convertView
						.findViewById(ResourceUtils.getTextId(context));
				messageHolder.imageView = (ImageView) convertView
						.findViewById(ResourceUtils.getImageId(context));
				messageHolder.contentView = convertView.findViewById(ResourceUtils.getContentId(context));
				messageHolder.durationText = (TextView) convertView.findViewById(ResourceUtils.getDurationId(context));
				messageHolder.voiceIcon = (ImageView) convertView
						.findViewById(ResourceUtils.getIdentifier(context,"id", "pic_voice"));
				messageHolder.voiceLayout = (View) convertView
						.findViewById(ResourceUtils.getIdentifier(context,"id", "content_voice_rl"));
				messageHolder.playProgress = (RoundProgressBar) convertView
						.findViewById(ResourceUtils.getIdentifier(context,"id", "mc_play_progressbar"));
				convertView.setTag(messageHolder);
				break;
			case 2:
				timeHolder = new TimeHolder();
				convertView = LayoutInflater.from(context).inflate(
						ResourceUtils.getTipLayout(context), null);
				timeHolder.timeText = (TextView) convertView
						.findViewById(ResourceUtils.getTipTextId(context));
				convertView.setTag(timeHolder);
				break;
			case TYPE_NOTICE:
				noticeHolder = new NoticeHolder();
				convertView = LayoutInflater.from(context).inflate(
						ResourceUtils.getNoticeLayout(context), null);
				noticeHolder.avatar = (CircleImageView) convertView
						.findViewById(ResourceUtils.getNoticeAvatarId(context));
				noticeHolder.nameText = (TextView) convertView
						.findViewById(ResourceUtils.getNoticeNameId(context));
				noticeHolder.statusView = convertView.findViewById(ResourceUtils.getNoticeStatusId(context));
				noticeHolder.rightAvatar = (CircleImageView) convertView
						.findViewById(ResourceUtils.getNoticeRightAvatarId(context));
				noticeHolder.leftAvatar = (CircleImageView) convertView
						.findViewById(ResourceUtils.getNoticeLeftAvatarId(context));
				noticeHolder.timeText = (TextView) convertView
						.findViewById(ResourceUtils.getNoticeTimeId(context));
				noticeHolder.descText = (TextView) convertView
						.findViewById(ResourceUtils.getNoticeDescId(context));
				noticeHolder.loadingView = convertView
						.findViewById(ResourceUtils.getNoticeLoadingId(context));
				convertView.setTag(noticeHolder);
				break;

			default:
				break;
			}

		} else {
			switch (getItemViewType(position)) {
			case 0:
				messageHolder = (MessageHolder) convertView.getTag();
				break;
			case 1:
				messageHolder = (MessageHolder) convertView.getTag();
				break;
			case 2:
				timeHolder = (TimeHolder) convertView.getTag();
				break;
			case TYPE_NOTICE:
				noticeHolder = (NoticeHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}

		// Content types 0 to 2 are drawn into the MessageHolder, and each case hides the views of
		// the other two because a recycled row may still show them.
		switch (chatMessage.getContentType()) {
		case 0:
			// Content type 0 shows only timeText, filled with the content string after it goes
			// through TimeFormatter.
			messageHolder.timeText.setVisibility(View.VISIBLE);
			messageHolder.contentView.setVisibility(View.GONE);
			messageHolder.voiceLayout.setVisibility(View.GONE);
			messageHolder.timeText.setText(TimeFormatter.getInstance(context).format(
					chatMessage.getContent()));
			break;
		// pic type
		case 1:
			messageHolder.timeText.setVisibility(View.GONE);
			messageHolder.voiceLayout.setVisibility(View.GONE);
			// Any exception, such as the File constructor rejecting a null local path, leaves
			// fileExists false, so the remote URL is used instead.
			boolean fileExists = false;
			try {
				fileExists = new File(((ImageMessage) chatMessage).getLocalPath()).exists();
			} catch (Exception e) {
			}
			String url = fileExists ? "file://"
					+ ((ImageMessage) chatMessage).getLocalPath() : ((ImageMessage) chatMessage)
					.getUrl();
			// Cleared first so that a recycled row cannot open the previous image while the new
			// one loads; the click handler is attached again only when a non-null bitmap arrives.
			messageHolder.imageView.setOnClickListener(null);
			imageLoader.a(url, messageHolder.imageView,
					new com.belralio.nostra13.universalimageloader.core.d.a_2() {

						@Override
						public void a(String imageUri, View view) {
						}

						@Override
						public void a(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void a(final String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Logger.debug(LOG_TAG, "listView.getLastVisiblePosition() = " +
										listView.getLastVisiblePosition() + "   count = " + listView.getCount());
								// The list is re-selected at its last item only when the last row
								// was already visible, so the list stays at its end after an image
								// arrives while a user who has scrolled up keeps their place.
								if (listView.getLastVisiblePosition() == listView.getCount() - 1)
									listView.setSelection(getCount() - 1);
								
								
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context,
												ZoomImageActivity.class);
										// This flag is needed because context may not be an
										// Activity, and starting an activity from any other
										// context requires a new task.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("picUrl", imageUri);
										context.startActivity(intent);
									}
								});
							}
						}

						@Override
						public void b(String imageUri, View view) {
						}
					});
			messageHolder.contentView.setVisibility(View.VISIBLE);
			break;
		// voice type
		case 2:
			final VoiceMessage voiceMessage = (VoiceMessage) chatMessage;
			// A duration of -1 marks it as unknown; it is measured from the local file when one
			// exists, and a failed probe leaves -1, so the probe is tried again on every draw.
			if (voiceMessage.getDuration() == -1 && voiceMessage.getLocalPath() != null) {
				computeVoiceDuration(voiceMessage);
			}
			// Until the duration is known the label shows two spaces instead of a number; a known
			// 7 is shown as 7 followed by a double quote.
			String duration = voiceMessage.getDuration() == -1 ? "  "
					: "" + voiceMessage.getDuration();
			// The run of padding spaces goes after the number for type 1 and before it otherwise,
			// which widens the bubble on opposite sides for the two layouts.
			if (chatMessage.getItemType() == 1) {
				messageHolder.durationText.setText(duration + "\"" + "         ");
			} else {
				messageHolder.durationText.setText("         " + duration + "\"");
			}
			messageHolder.timeText.setVisibility(View.GONE);
			messageHolder.contentView.setVisibility(View.GONE);
			messageHolder.voiceLayout.setVisibility(View.VISIBLE);
			// A recycled row may still show the stop icon or the progress of another clip, so
			// every row except playingPosition is set back to the play icon with its progress
			// reset.
			if (playingPosition != position) {
				messageHolder.voiceIcon
				.setBackgroundResource(ResourceUtils.getIdentifier(context,"drawable", "mc_voice_play"));
				messageHolder.playProgress.resetProgress();
			}
			messageHolder.voiceLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// position is the final parameter captured when getView bound this
							// row, so the click refers to the row as it was at bind time.
							playingPosition = position;

							final ImageView voiceIcon = (ImageView) v
									.findViewById(ResourceUtils.getIdentifier(context,"id", "pic_voice"));
							final RoundProgressBar progressBar = (RoundProgressBar) v
									.findViewById(ResourceUtils.getIdentifier(context,"id", "mc_play_progressbar"));
							Logger.debug(LOG_TAG, "onclick voiceUrl = "
									+ voiceMessage.getUrl());
							// When no local file exists, a download starts unless one is already
							// running; playback is still attempted below using whatever local path
							// the message has at that moment.
							if (!VoiceFileHelper.exists(voiceMessage)) {
								File file = VoiceFileHelper.getFile(context,
										voiceMessage);
								if (!isDownloading)
									downloadVoice(voiceMessage, file);
							}
							// The listener is replaced on every click, so completion resets the
							// icon and progress bar of the row clicked last.
							mediaPlayer
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											voiceIcon
													.setBackgroundResource(ResourceUtils.getIdentifier(context,
															"drawable",
															"mc_voice_play"));
											progressBar.resetProgress();
										}
									});
							try {
								String voiceUrl = voiceMessage.getLocalPath();
								// There are three cases: if nothing is playing, this clip starts;
								// if the same row is playing, it stops; if a different row is
								// playing, the shared player switches to this clip.
								if (!mediaPlayer.isPlaying()) {
									Logger.debug(LOG_TAG,
											"voice item onclick = "+ voiceMessage.getLocalPath());
									mediaPlayer.reset();
									mediaPlayer.setDataSource(voiceUrl);
									mediaPlayer.prepare();
									mediaPlayer.start();
									voiceIcon
											.setBackgroundResource(ResourceUtils.getIdentifier(context,
													"drawable",
													"mc_voice_stop"));
									// Progress runs at 10 units per second of duration, so a 5
									// second clip gives a maximum of 50.
									progressBar.setMax(voiceMessage.getDuration() * 10);
									progressBar.startProgress();
									lastPlayedPosition = playingPosition;
								} else {
									if (lastPlayedPosition == playingPosition) {
										mediaPlayer.stop();
										voiceIcon
												.setBackgroundResource(ResourceUtils.getIdentifier(context,
														"drawable",
														"mc_voice_play"));
										progressBar.resetProgress();
										lastPlayedPosition = -1;
										Logger.info(LOG_TAG,
												"click again");
									} else {
										mediaPlayer.reset();
										mediaPlayer.setDataSource(voiceUrl);
										mediaPlayer.prepare();
										mediaPlayer.start();
										voiceIcon
												.setBackgroundResource(ResourceUtils.getIdentifier(context,
														"drawable",
														"mc_voice_stop"));
										progressBar.setMax(voiceMessage.getDuration() * 10);
										progressBar.startProgress();
										lastPlayedPosition = playingPosition;
										Logger.info(
												LOG_TAG,
														"not click again");
									}
								}
							} catch (IllegalArgumentException e) {
								// Every failure to start or stop playback clears
								// lastPlayedPosition, so the next click on any row is treated as a
								// fresh start.
								e.printStackTrace();
								lastPlayedPosition = -1;
							} catch (SecurityException e) {
								e.printStackTrace();
								lastPlayedPosition = -1;
							} catch (IllegalStateException e) {
								e.printStackTrace();
								lastPlayedPosition = -1;
							} catch (IOException e) {
								e.printStackTrace();
								lastPlayedPosition = -1;
							} catch (NullPointerException e) {
								lastPlayedPosition = -1;
							}
							// Redraws all rows, so every bubble other than playingPosition drops
							// back to the play icon.
							notifyDataSetChanged();
						}
					});
			break;
		default:
			break;
		}
		
		// Content that depends on the view type comes next: tip text for type 2, notice details
		// for type 3 and send status for type 0, while type-1 rows need nothing more.
		if (getItemViewType(position) == 2) {
			timeHolder.timeText.setText(((TipMessage) chatMessage).getTip() + "");
		} else if (getItemViewType(position) == TYPE_NOTICE) {
			NoticeMessage noticeMessage = (NoticeMessage) chatMessage;
			String type = noticeMessage.getNoticeType();
			// alloc_us and re_alloc_us show one avatar and the name followed by a fixed string;
			// redirect shows both avatars, the name and the description. Any other notice type
			// leaves the recycled views as they were.
			if (type.equals("alloc_us") || type.equals("re_alloc_us")) {
				noticeHolder.nameText.setText(noticeMessage.getName() + " " + context.getString(ResourceUtils.getAllocNoticeString(context)));
				imageLoader.a(noticeMessage.getAvatarUrl(), noticeHolder.avatar);
				noticeHolder.statusView.setVisibility(View.VISIBLE);
				noticeHolder.loadingView.setVisibility(View.GONE);
			} else if(type.equals("redirect")) {
				imageLoader.a(noticeMessage.getAvatarUrl(),
						noticeHolder.rightAvatar);
				imageLoader.a(noticeMessage.getTargetAvatarUrl(),
						noticeHolder.leftAvatar);
				noticeHolder.timeText.setText(noticeMessage.getName());
				noticeHolder.descText.setText(noticeMessage.getDescription());
				noticeHolder.statusView.setVisibility(View.GONE);
				noticeHolder.loadingView.setVisibility(View.VISIBLE);
			}
		} else if (getItemViewType(position) != 1){
			if (getItemViewType(position) == 0){
				 // The null check limits this block to holders whose layout bound a sending
				 // spinner.
				 if(messageHolder.sendingProgress != null){
					 // A status of sending shows the spinner, arrived hides both views, and
					 // failure shows the resend button bound to this message; any other status
					 // leaves the views as the recycled row had them.
					 if ("sending".equals(chatMessage.getStatus())){
						messageHolder.sendingProgress.setVisibility(View.VISIBLE);
						messageHolder.resendButton.setVisibility(View.GONE);
					 } else if("arrived".equals(chatMessage.getStatus())){
						messageHolder.sendingProgress.setVisibility(View.GONE);
						messageHolder.resendButton.setVisibility(View.GONE);
					 } else if("failure".equals(chatMessage.getStatus())){
							messageHolder.sendingProgress.setVisibility(View.GONE);
							messageHolder.resendButton.setVisibility(View.VISIBLE);
							messageHolder.resendButton.setBackgroundResource(ResourceUtils.getResendDrawable(context));
							messageHolder.resendButton.setOnClickListener(new ResendClickListener(chatMessage));
							messageHolder.resendButton.setTag(chatMessage.getId());
					 }
				 }
			}
		}
		return convertView;
	}

	/**
	 * download voice from url.
	 * @param voiceMessage voice message
	 * @param file the file to store the voice in.
	 */
	private void downloadVoice(final VoiceMessage voiceMessage, File file) {
		// A null URL does nothing and leaves isDownloading false.
		String url = voiceMessage.getUrl();
		if (url != null) {
			Logger.debug(LOG_TAG, "downloadFile voice");
			// Set before the request so that clicks during the download do not start a second one.
			isDownloading = true;
			Toast.makeText(context, ResourceUtils.getIdentifier(context,"string", "mc_record_download_start"), Toast.LENGTH_SHORT).show();
			HttpHelper.get(url, new com.belralio.loopj.android.http.i(file) {

				@Override
				public void a(int statusCode, Header[] headers, File file) {
					Toast.makeText(context, ResourceUtils.getIdentifier(context, "string", "mc_record_download_suc"), Toast.LENGTH_SHORT).show();
					// The saved path is stored on the message and in the store, and the redraw
					// lets the next click play the file.
					voiceMessage.setLocalPath(file.getAbsolutePath());
					messageStore.update(voiceMessage);
					notifyDataSetChanged();
					isDownloading = false;
				}

				@Override
				public void a(int statusCode, Header[] headers, Throwable throwable, File file) {
					Toast.makeText(context, ResourceUtils.getIdentifier(context,"string", "mc_record_download_failed"), Toast.LENGTH_SHORT).show();
					// Failure only clears the flag, so the next click on the bubble tries the
					// download again.
					isDownloading = false;
				}
			});
		}
	}

	private void computeVoiceDuration(VoiceMessage voiceMessage) {
		String url = voiceMessage.getLocalPath();
		// MediaPlayer.create returns null when the file cannot be opened, and in that case the
		// duration stays -1.
		MediaPlayer mp = MediaPlayer.create(context, Uri.parse(url));
		if (mp != null) {
			// Milliseconds are truncated to whole seconds and 0 becomes 1, so 800 ms gives 1 and
			// 2700 ms gives 2.
			int duration = mp.getDuration() / 1000;
			mp.release();
			voiceMessage.setDuration(duration == 0 ? 1 : duration);
			messageStore.update(voiceMessage);
		}
	}

	/**
	 * Stops the shared player only if it is playing; playingPosition and the row icons stay as
	 * they are until the next redraw or click.
	 */
	public void stopPlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}
	
	/**
	 * Handles the resend button: it marks the message as sending and redraws at once, then sends
	 * text messages again or asks MessageSender to resend any other message, and writes the final
	 * status back to the message and the store.
	 */
	private class ResendClickListener implements View.OnClickListener {
		private ChatMessage message;

		public ResendClickListener(ChatMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			message.setStatus("sending");
			notifyDataSetChanged();
			
			// Text messages go through send; when that fails, the status becomes failure in memory
			// only, with no store update.
			if (message instanceof TextMessage) {
				MessageSender.getInstance().send(message, new SendCallback() {

					@Override
					public void onSuccess(ChatMessage message) {
						ResendClickListener.this.message.setStatus("arrived");
						messageStore
								.save(ResendClickListener.this.message);
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(ChatMessage message, String reason) {
						ResendClickListener.this.message.setStatus("failure");
						notifyDataSetChanged();
					}
				});
			} else {
				MessageSender.getInstance().resend(message, new ResendCallback() {

					@Override
					public void onSuccess(ChatMessage newMessage) {
						// The id and status from the sender's new message replace this message's
						// own before the store row is updated.
						ResendClickListener.this.message.setId(newMessage.getId());
						ResendClickListener.this.message.setStatus(newMessage.getStatus());
						messageStore
								.update(ResendClickListener.this.message);
						notifyDataSetChanged();
						Logger.debug(LOG_TAG, "resend msg suc");
					}

					@Override
					public void onFailure(ChatMessage newMessage, String reason) {
						// For the reason no service online, only content type 0 retries through
						// send; other content types get no further status change here.
						if ("no service online".equals(reason)) {
							if (newMessage.getContentType() == 0) {
								MessageSender.getInstance().send(ResendClickListener.this.message, new SendCallback() {

									@Override
									public void onSuccess(ChatMessage message) {
										ResendClickListener.this.message.setStatus("arrived");
										messageStore.save(ResendClickListener.this.message);
										notifyDataSetChanged();
									}

									@Override
									public void onFailure(ChatMessage message, String reason) {
										ResendClickListener.this.message.setStatus("failure");
										notifyDataSetChanged();
									}
								});
							}
						} else {
							// Any other reason marks the message as failed and persists that
							// status, so the resend button is shown again on redraw.
							ResendClickListener.this.message.setStatus("failure");
							messageStore.update(ResendClickListener.this.message);
							notifyDataSetChanged();
							Logger.debug(LOG_TAG, "resend msg failed. reson = "	+ reason);
						}
					}
				});
			}
		}
	};
	
	/**
	 * Shared by view types 0 and 1; which of its views are visible depends on the content type
	 * being drawn.
	 */
	static class MessageHolder {
		TextView timeText;
		ImageView imageView;
		View contentView;
		TextView durationText;
		ImageView voiceIcon;
		View voiceLayout;
		RoundProgressBar playProgress;
		ProgressBar sendingProgress;
		ImageView resendButton;
	}

	static class TimeHolder {
		TextView timeText;
	}

	/**
	 * Holds every view of the notice layout; alloc and redirect notices each make a different
	 * subset of them visible.
	 */
	static class NoticeHolder {
		CircleImageView avatar;
		TextView nameText;
		View statusView;
		CircleImageView rightAvatar;
		CircleImageView leftAvatar;
		TextView timeText;
		TextView descText;
		View loadingView;
	}
}
