/*
 * Models one point record for a student (author, sticker, categories, time, post link) and builds
 * styled display text from it. All three text builders choose their wording from positive. The
 * first two put the student's name in green, followed by the category subject. getPostBody adds a
 * reason line to the same label that getPointRecordContent builds, and getReason returns that
 * reason line alone.
 */
package com.aldato.dududiary.models;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;
import java.util.Date;

public class DDPointRecord implements Serializable {
    public DDUser author;
    public int remoteId;
    public String comment;
    public boolean positive;
    public Date createdAt;
    public int postId;
    public DDSticker sticker;
    public DDStudent student;
    public DDPointCategory pointCategory;
    public DDPointMainCategory pointMainCategory;

    public boolean progress;

    /**
     * The prefix and the suffix both follow positive. Both student (with fullName) and
     * pointCategory must be non-null, or this throws.
     */
    public CharSequence getPointRecordContent() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(this.positive ? "表扬:" : "需加油:");
        SpannableStringBuilder ssb = new SpannableStringBuilder(this.student.fullName);
        // The span covers the whole name. When the name is appended to the outer builder, the span
        // moves past the prefix, so the colour stays on the name only.
        ssb.setSpan(new ForegroundColorSpan(Color.rgb(117, 149, 46)), 0, this.student.fullName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(ssb);
        spannableStringBuilder.append(", ");
        spannableStringBuilder.append(this.pointCategory.subject);
        if (this.positive) {
            spannableStringBuilder.append("好");
        }
        else {
            spannableStringBuilder.append("需加油");
        }
        return spannableStringBuilder;
    }

    /**
     * Builds the same label as getPointRecordContent and adds a reason on a new line when comment
     * is set.
     */
    public CharSequence getPostBody() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(this.positive ? "表扬:" : "需加油:");
        SpannableStringBuilder ssb = new SpannableStringBuilder(this.student.fullName);
        ssb.setSpan(new ForegroundColorSpan(Color.rgb(117, 149, 46)), 0, this.student.fullName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(ssb);
        spannableStringBuilder.append(", ");
        spannableStringBuilder.append(this.pointCategory.subject);
        if (this.positive) {
            spannableStringBuilder.append("好");
        }
        else {
            spannableStringBuilder.append("需加油");
        }
        // A null comment adds no reason line, but an empty comment still adds the reason label.
        if (this.comment != null) {
            spannableStringBuilder.append("\n")
                    .append("理由:")
                    .append(this.comment);
        }
        return spannableStringBuilder;
    }

    /**
     * A null comment gives an empty builder rather than null, so callers can always display the
     * result.
     */
    public CharSequence getReason() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (this.comment != null) {
            spannableStringBuilder.append("理由:")
                    .append(this.comment);
        }
        return spannableStringBuilder;
    }
}
