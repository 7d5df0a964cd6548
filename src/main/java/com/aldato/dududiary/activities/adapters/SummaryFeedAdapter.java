/*
 * Archive list adapter that turns each post into a row with its date, text and a thumbnail. The
 * thumbnail depends on the post's type string: monthly notes get a month icon or a note icon,
 * point records get a sticker with its subject label, and evaluations get an icon for their
 * template kind. A post without a type shows its video thumbnail with a play button, or its first
 * photo, or no image at all. Because rows are recycled, each branch sets again the padding,
 * background and visibility that other branches change.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.utilities.DDUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SummaryFeedAdapter extends BaseAdapter {

    private List<DDPost> posts;
    private LayoutInflater inflater;
    private Context context;

    Calendar calendar = Calendar.getInstance();
    /**
     * Icons for months 1 to 12, in that order; a month number m uses index m - 1.
     */
    private final int[] monthIconIds = new int[] {
            R.drawable.monthly_post_icon_01,
            R.drawable.monthly_post_icon_02,
            R.drawable.monthly_post_icon_03,
            R.drawable.monthly_post_icon_04,
            R.drawable.monthly_post_icon_05,
            R.drawable.monthly_post_icon_06,
            R.drawable.monthly_post_icon_07,
            R.drawable.monthly_post_icon_08,
            R.drawable.monthly_post_icon_09,
            R.drawable.monthly_post_icon_10,
            R.drawable.monthly_post_icon_11,
            R.drawable.monthly_post_icon_12
    };

    public SummaryFeedAdapter(Context context, List<DDPost> feed) {
        this.context = context;
        this.posts = feed;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first call and kept.
        if (inflater == null) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        SummaryViewHolder holder = null;
        // A new row stores its looked-up child views as its tag, so a recycled row skips the
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.summary_list_item, null);
            holder = new SummaryViewHolder();
            holder.postContent  = (TextView) convertView.findViewById(R.id.postcontent);
            holder.timestamp    = (TextView) convertView.findViewById(R.id.timestamp);
            holder.videoContainer = (FrameLayout) convertView.findViewById(R.id.video_container);
            holder.image  = (ImageView) convertView.findViewById(R.id.common_iv);
            holder.playButton = (ImageView) convertView.findViewById(R.id.play_btn);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.list_item_container);

            holder.stickerContainer = (LinearLayout) convertView.findViewById(R.id.sticker_type_container);
            holder.stickerText = (TextView) convertView.findViewById(R.id.sticker_type_tv);
            convertView.setTag(holder);

        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }

        DDPost dPost = (DDPost) posts.get(position);

        holder.timestamp.setText(DateFormat.format("yyyy-MM-dd", dPost.createdAt));
        holder.postContent.setText(dPost.getPostBody());

        // A non-null type always shows the image area, and only the four type strings below change
        // its content.
        if (dPost.type != null) {
            holder.videoContainer.setVisibility(View.VISIBLE);

            if (dPost.type.equals("Posts::GeneralMonthlyNotePost")) {
                holder.stickerContainer.setVisibility(View.GONE);

                holder.playButton.setVisibility(View.GONE);
                holder.image.setBackgroundResource(R.drawable.archive_list_item_image_bg);

                int padding = DDUtils.dpToPx(context, 10);
                holder.image.setPadding(padding, padding, padding, padding);
                holder.image.setAdjustViewBounds(true);

                // The HTML body set here replaces the plain text set just above.
                DDUtils.setPostHtml(context, dPost, holder.postContent, false);

                int monthIndex = -1;
                // Set icons according to the monthly note created date
                if (dPost.meta != null) {

                    // The month comes from the "yyyy-MM-dd" date in meta. A string that does not
                    // parse leaves monthIndex at -1, and the row then falls back to the plain note
                    // icon.
                    try {
                        String generalMonthlyNoteDate = dPost.meta.generalMonthlyNoteDate;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = formatter.parse(generalMonthlyNoteDate);
                        String monthStr = DateFormat.format("MM", date).toString();
                        monthIndex = Integer.parseInt(monthStr);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Without meta, the month before the creation month is used: a post created in
                    // March gives 2, and one created in January rolls back to 12.
                    calendar.setTime(dPost.createdAt);
                    calendar.add(Calendar.MONTH, -1);
                    monthIndex = calendar.get(Calendar.MONTH) + 1;
                }

                // A month of 5, for example, loads monthIconIds[4], the fifth icon.
                Picasso.with(context).load(monthIndex == -1 ? R.drawable.archive_note_icon : monthIconIds[monthIndex - 1]).into(holder.image);

            } else if (dPost.type.equals("Posts::PositiveRecordPost") || dPost.type.equals("Posts::NegativeRecordPost")) {
                holder.playButton.setVisibility(View.GONE);

                holder.stickerContainer.setVisibility(View.VISIBLE);
                // This branch requires pointRecord, with its main category and sticker, to be
                // non-null.
                holder.stickerText.setText(dPost.pointRecord.pointMainCategory.subject);

                // The post text and the record's comment are shown on two lines.
                String postContent = dPost.getPostText() + "\n" + dPost.pointRecord.comment;
                holder.postContent.setText(postContent);

                holder.image.setBackgroundResource(R.drawable.archive_list_item_image_bg);

                int padding = DDUtils.dpToPx(context, 7);
                holder.image.setPadding(padding, padding, padding, padding);

                Picasso.with(context).load(dPost.pointRecord.sticker.getStickerIconUrl()).into(holder.image);

            } else if (dPost.type.equals("Posts::MonthlyNotePost")) {
                holder.stickerContainer.setVisibility(View.GONE);

                holder.playButton.setVisibility(View.GONE);
                holder.image.setBackgroundResource(R.drawable.archive_list_item_image_bg);

                int padding = DDUtils.dpToPx(context, 13);
                holder.image.setPadding(padding, padding, padding, padding);

                holder.image.setAdjustViewBounds(true);
                Picasso.with(context).load(R.drawable.archive_note_icon).into(holder.image);

            } else if (dPost.type.equals("Posts::EvaluationPost")) {
                holder.stickerContainer.setVisibility(View.GONE);

                holder.playButton.setVisibility(View.GONE);
                holder.image.setBackgroundResource(R.drawable.social_stream_evaluation_post_image_bg);

                holder.image.setAdjustViewBounds(true);
                int padding = DDUtils.dpToPx(context, 13);
                holder.image.setPadding(padding, padding, padding, padding);

                // Stops any pending load into this recycled image view and clears it, so an
                // earlier post's image cannot appear on this row, and a template that is not
                // recognised leaves the image empty.
                Picasso.with(context).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
                // This branch requires meta to be non-null, since it reads evaluationType from it.
                if (dPost.meta.evaluationType != null) {
                    int evalType = -1;

                    // Maps the template string to 0 to 4; any other string leaves -1, and the
                    // switch below then loads nothing.
                    switch (dPost.meta.evaluationType) {
                        case "EvaluationTemplate::Teacher":
                            evalType = 0; break;
                        case "EvaluationTemplate::Parent":
                            evalType = 1; break;
                        case "EvaluationTemplate::ChildSelf":
                            evalType = 2; break;
                        case "EvaluationTemplate::ChildMutual":
                            evalType = 3; break;
                        case "EvaluationTemplate::Theme":
                            evalType = 4; break;
                    }

                    switch (evalType) {
                        case 0:
                            Picasso.with(context).load(R.drawable.ic_teacher_eval_in_social_post).into(holder.image);
                            break;

                        case 1:
                            Picasso.with(context).load(R.drawable.ic_parent_eval_in_social_post).into(holder.image);
                            break;

                        case 2:
                            Picasso.with(context).load(R.drawable.ic_baby_self_eval_in_social_post).into(holder.image);
                            break;

                        case 3:
                            Picasso.with(context).load(R.drawable.ic_baby_mutual_eval_in_social_post).into(holder.image);
                            break;

                        case 4:
                            Picasso.with(context).load(R.drawable.ic_theme_eval_in_social_post).into(holder.image);
                            break;
                    }
                }
            }


        } else {
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.stickerContainer.setVisibility(View.GONE);

            // Resets the padding, bounds, scaling and background that the typed branches set, so a
            // recycled row shows the media image edge to edge and cropped.
            holder.image.setPadding(0, 0, 0, 0);
            holder.image.setAdjustViewBounds(false);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setBackgroundResource(android.R.color.transparent);

            if (dPost.video != null) {
                holder.playButton.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(dPost.video.getThumbnailUrl())
                        .into(holder.image);

            } else {
                holder.playButton.setVisibility(View.GONE);

                // This path requires photos to be non-null; an empty list hides the image area,
                // and only the first photo's thumbnail is ever shown.
                if (dPost.photos.size() > 0) {
                    Picasso.with(context)
                            .load(dPost.photos.get(0).getThumbUrl())
                            .into(holder.image);
                } else {
                    holder.videoContainer.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    private class SummaryViewHolder {
        TextView postContent;
        TextView timestamp;
        FrameLayout videoContainer;
        ImageView image;
        ImageView playButton;
        ImageView arrow;
        LinearLayout itemContainer;

        LinearLayout stickerContainer;
        TextView stickerText;
    }
}
