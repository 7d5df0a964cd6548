// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): the resources of
// the conversation rows (stubs/res: layouts mc_item_*, ids, drawables and strings mc_*), found
// by name in the app's package.
package com.belralio.mechatlibrary.util;

import android.content.Context;

public class ResourceUtils {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getOutgoingLayout(Context context) {
        return getIdentifier(context, "layout", "mc_item_outgoing");
    }

    public static int getIncomingLayout(Context context) {
        return getIdentifier(context, "layout", "mc_item_incoming");
    }

    public static int getTipLayout(Context context) {
        return getIdentifier(context, "layout", "mc_item_tip");
    }

    public static int getNoticeLayout(Context context) {
        return getIdentifier(context, "layout", "mc_item_notice");
    }

    public static int getTextId(Context context) {
        return getIdentifier(context, "id", "mc_text");
    }

    public static int getImageId(Context context) {
        return getIdentifier(context, "id", "mc_image");
    }

    public static int getContentId(Context context) {
        return getIdentifier(context, "id", "mc_content");
    }

    public static int getDurationId(Context context) {
        return getIdentifier(context, "id", "mc_duration");
    }

    public static int getSendingProgressId(Context context) {
        return getIdentifier(context, "id", "mc_sending");
    }

    public static int getResendButtonId(Context context) {
        return getIdentifier(context, "id", "mc_resend");
    }

    public static int getTipTextId(Context context) {
        return getIdentifier(context, "id", "mc_tip_text");
    }

    public static int getNoticeAvatarId(Context context) {
        return getIdentifier(context, "id", "mc_notice_avatar");
    }

    public static int getNoticeNameId(Context context) {
        return getIdentifier(context, "id", "mc_notice_name");
    }

    public static int getNoticeStatusId(Context context) {
        return getIdentifier(context, "id", "mc_notice_status");
    }

    public static int getNoticeRightAvatarId(Context context) {
        return getIdentifier(context, "id", "mc_notice_right_avatar");
    }

    public static int getNoticeLeftAvatarId(Context context) {
        return getIdentifier(context, "id", "mc_notice_left_avatar");
    }

    public static int getNoticeTimeId(Context context) {
        return getIdentifier(context, "id", "mc_notice_time");
    }

    public static int getNoticeDescId(Context context) {
        return getIdentifier(context, "id", "mc_notice_desc");
    }

    public static int getNoticeLoadingId(Context context) {
        return getIdentifier(context, "id", "mc_notice_loading");
    }

    public static int getResendDrawable(Context context) {
        return getIdentifier(context, "drawable", "mc_resend");
    }

    public static int getAllocNoticeString(Context context) {
        return getIdentifier(context, "string", "mc_alloc_notice");
    }
}
