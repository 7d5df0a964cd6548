/*
 * Holds one diary post and builds its display text: plain text with a leading "#...#" topic
 * highlighted, or, for point-record posts, a sentence built from the record's polarity, the
 * mentioned names and the category subject. Mention names are coloured spans separated by a
 * full-width comma, and one method can narrow them to a single target. A transient expanded flag
 * serves the Toggleable contract, and two posts are equal when their remoteId matches.
 */
package com.aldato.dududiary.models;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.aldato.dududiary.list.Toggleable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcel;
import org.parceler.Transient;

@Parcel
public class DDPost implements Toggleable, Serializable {

    //-- Persistable fields
    public int remoteId;
    /**
     * Must be non-null when getAuthorName is called.
     */
    public DDUser author;
    public int likeId;
    public DDPointRecord pointRecord;

    public String subject;
    public String text;
    public String htmlText;

    public String type;
    public String sharedUrl;
    public DDVideo video;
    public ArrayList<DDPhoto> photos;

    public ArrayList<DDMention> mentions;
    public ArrayList<DDComment> comments;
    public ArrayList<DDLike> likes;

    public DDStudent privateForStudent;
    public boolean liked;
    public int likesCount;
    public int commentsCount;

    public DDPostMeta meta;

    public Date startDate;
    public Date endDate;
    public Date updatedAt;
    public Date createdAt;

    //-- Non persistable fields
    @Transient
    private boolean mPhotoExpanded;

    //-- Local Helpers
    public String getAuthorName() {
        // Returns the author's full name; there is no null check on author.
        return author.fullName;
    }


    public CharSequence getPostText() {
        // Null text becomes an empty string so the prefix check below has a value to test.
        CharSequence simpleText = text == null ? "" : text;

        if (simpleText instanceof String &&
                simpleText.toString().startsWith("#")) {
            // Searches from index 1 so the opening "#" is not matched as the closing one; with no
            // closing "#" the text is returned unstyled.
            int i = simpleText.toString().indexOf("#", 1);
            if (i != -1) {
                SpannableStringBuilder formattedLine =
                        new SpannableStringBuilder(simpleText);
                int mentionFgColor = Color.rgb(0x75, 0x95, 0x2e);
                // Colours the range up to and including the closing "#". For "#news# hi", i is 5
                // and the span covers indexes 0 to 5, the whole "#news#".
                formattedLine.setSpan(new ForegroundColorSpan(mentionFgColor), 0,
                        i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                simpleText = formattedLine;
            }
        }
        return simpleText;
    }

    private CharSequence getMentionedNames() {
        // Integer.MIN_VALUE serves as a target id that normally matches no mention, so every name
        // is listed.
        return getMentionedNames(Integer.MIN_VALUE);
    }

    private CharSequence getMentionedNames(int targetId) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Each name is appended in the mention colour and followed by a full-width comma; mentions
        // must be non-null here.
        for (int i = 0; i < mentions.size(); i++) {
            DDMention mention = mentions.get(i);
            SpannableStringBuilder temp = new SpannableStringBuilder(mention.targetFullName);
            int mentionFgColor = Color.rgb(0x75, 0x95, 0x2e);
            temp.setSpan(new ForegroundColorSpan(mentionFgColor), 0,
                    mention.targetFullName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // When a mention's targetId matches, everything collected so far is discarded and only
            // that name and its comma are kept before the loop stops.
            if (mention.targetId == targetId) {
                sb.clear();
                sb.append(temp);
                sb.append("，");
                break;
            } else {
                sb.append(temp);
                sb.append("，");
            }
        }

        return sb;
    }

    public String getPointRecordShareTitle() {
        // Reads pointRecord without a null check, so it is only meaningful for posts that carry
        // one.
        return pointRecord.comment;
    }

    public String getPointRecordShareMessage() {
        return getPointRecordShareMessage(Integer.MIN_VALUE);
    }

    /**
     * With no pointRecord the result is an empty string; otherwise it builds a sentence from
     * polarity, mentioned names (optionally narrowed to targetId) and the category subject.
     */
    public String getPointRecordShareMessage(int targetId) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (pointRecord != null) {
            if (pointRecord.positive) {
                sb.append("表扬");
            }

            sb.append(getMentionedNames(targetId));

            // Requires pointRecord.pointCategory to be non-null whenever pointRecord is set.
            sb.append(pointRecord.pointCategory.subject);

            if (pointRecord.positive) {
                sb.append("好，奖励一张嘟嘟贴纸");
            } else {
                sb.append("需加油咯，给予一张嘟嘟贴纸");
            }
        }

        return sb.toString();
    }

    /**
     * Point-record posts get a polarity prefix, all mentioned names, the category subject and a
     * closing phrase, plus the comment after a blank line when it exists; other posts fall back to
     * getPostText.
     */
    public CharSequence getPostBody() {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (pointRecord != null) {

            sb.append(pointRecord.positive ? "表扬：" : "需加油：");

            sb.append(getMentionedNames());

            sb.append(pointRecord.pointCategory.subject);

            if (pointRecord.positive) {
                sb.append("好");
            } else {
                sb.append("需加油");
            }

            if (pointRecord.comment != null) {
                sb.append("\n\n").append(pointRecord.comment);
            }
        } else {
            sb.append(getPostText());
        }

        return sb;
    }


    public boolean isNormalPost() {
        // A post with no type is treated as a normal post.
        return type == null;
    }

    public boolean isPointRecordPost() {
        // Only these two exact type strings count as point-record posts; any other non-null type
        // is neither normal nor point-record.
        return type != null && (
                type.equals("Posts::PositiveRecordPost") ||
                        type.equals("Posts::NegativeRecordPost"));
    }

    public String getEditableText(){
        // Point-record posts edit the record's comment and others edit the raw text, matching the
        // parts that getPostBody shows to users.
        if (isPointRecordPost()){
            return pointRecord.comment;
        }
        else{
            return text;
        }
    }


    @Override
    public void setToggled(boolean toggled) {
        // mPhotoExpanded is a UI state only; Parceler's @Transient keeps it out of the parcel, so
        // a rebuilt post starts collapsed.
        mPhotoExpanded = toggled;
    }

    @Override
    public boolean toggled() {
        return mPhotoExpanded;
    }

    @Override
    public void toggle() {
        mPhotoExpanded = !mPhotoExpanded;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on remoteId, so two posts with different content but the same id
        // are treated as equal.
        return obj != null && obj instanceof DDPost &&
                ((DDPost)obj).remoteId == this.remoteId;
    }

    @Override
    public int hashCode() {
        // Returns remoteId so that equal posts always produce the same hash.
        return remoteId;
    }
}
