#!/usr/bin/env python3
"""Writes the placeholder art of src/main/res: one plain solid shape per drawable, as a small PNG.

Run from the project root: python3 build/placeholder-art.py
Each entry: name -> (shape, colour, size). Shapes: rect (filled square), circle (filled disc on a
transparent ground), ring (circle outline). Pairs of states (selected/unselected, active/normal,
day/night...) get clearly different colours; backgrounds that carry text are light or dark enough
for the text colour the code sets on them.
"""
import os
import struct
import zlib

OUT = 'src/main/res/drawable'
RAW = 'src/main/res/raw'


def png(path, w, h, rgba_at):
    rows = b''
    for y in range(h):
        rows += b'\x00' + b''.join(bytes(rgba_at(x, y)) for x in range(w))

    def chunk(kind, data):
        c = kind + data
        return struct.pack('>I', len(data)) + c + struct.pack('>I', zlib.crc32(c) & 0xffffffff)

    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))
    with open(path, 'wb') as f:
        f.write(data)


def rgb(hexcol):
    hexcol = hexcol.lstrip('#')
    return tuple(int(hexcol[i:i + 2], 16) for i in (0, 2, 4))


def draw(path, shape, colour, size):
    r, g, b = rgb(colour)
    c = (size - 1) / 2.0
    rad = size / 2.0

    def at(x, y):
        d = ((x - c) ** 2 + (y - c) ** 2) ** 0.5
        if shape == 'rect':
            return (r, g, b, 255)
        if shape == 'circle':
            return (r, g, b, 255) if d <= rad - 0.5 else (0, 0, 0, 0)
        if shape == 'ring':
            return (r, g, b, 255) if rad - max(2, size // 8) - 0.5 <= d <= rad - 0.5 else (0, 0, 0, 0)
        raise ValueError(shape)

    png(path, size, size, at)


# name: (shape, colour, size)
ART = {
    # launcher / notification icon
    'ic_launcher': ('circle', '#FF9A2E', 48),
    'dudu_boys': ('rect', '#FFB35C', 48),
    'video_cam': ('circle', '#FFFFFF', 24),
    'empty_photo': ('rect', '#E0E0E0', 24),
    'post_image_placeholder': ('rect', '#E8E8E8', 24),
    'camera_new_post': ('rect', '#8C8C8C', 24),
    'camera_shot': ('rect', '#5A5A5A', 24),
    'camera_shot_bg': ('rect', '#D6D6D6', 24),
    'add_photo_bg': ('rect', '#EFEFEF', 24),
    'add_more_student_icon': ('circle', '#9CCC65', 48),
    'btn_add_teacher': ('circle', '#4DB6AC', 48),
    'parent': ('circle', '#F48FB1', 48),
    # avatar placeholders
    'boy_avatar_placeholder': ('circle', '#64B5F6', 48),
    'girl_avatar_placeholder': ('circle', '#F06292', 48),
    'boy_pic': ('circle', '#42A5F5', 48),
    'girl_pic': ('circle', '#EC407A', 48),
    'father_avatar_placeholder': ('circle', '#5C6BC0', 48),
    'mother_avatar_placeholder': ('circle', '#BA68C8', 48),
    'male_teacher_avatar_placeholder': ('circle', '#26A69A', 48),
    'female_teacher_avatar_placeholder': ('circle', '#FF8A65', 48),
    # role guides (pages of a guide pager)
    'add_parent_role_guide01': ('rect', '#FFE0B2', 48),
    'add_parent_role_guide02': ('rect', '#FFCC80', 48),
    'add_parent_role_guide03': ('rect', '#FFB74D', 48),
    'add_parent_role_guide04': ('rect', '#FFA726', 48),
    'add_teacher_role_guide01': ('rect', '#B3E5FC', 48),
    'add_teacher_role_guide02': ('rect', '#81D4FA', 48),
    'add_teacher_role_guide03': ('rect', '#4FC3F7', 48),
    'add_teacher_role_guide04': ('rect', '#29B6F6', 48),
    # month-detail bottom buttons: active strong, normal pale
    'album_active': ('rect', '#1E88E5', 24),
    'album_normal': ('rect', '#BBDEFB', 24),
    'monthly_note_active': ('rect', '#FB8C00', 24),
    'monly_note_normal': ('rect', '#FFE0B2', 24),
    'stickers_active': ('rect', '#43A047', 24),
    'stickers_normal': ('rect', '#C8E6C9', 24),
    # archive tabs: selected tab dark (yellow text), unselected light (dark blue text)
    'archive_tab_selected_bg': ('rect', '#365078', 16),
    'archive_tab_unselected_bg': ('rect', '#EEF1F6', 16),
    'archive_all_tab_small': ('circle', '#B0BEC5', 16),
    'archive_all_tab_small_selected': ('circle', '#FFC940', 16),
    'archive_photo_tab_small': ('rect', '#B0BEC5', 16),
    'archive_photo_tab_small_selected': ('rect', '#FFC940', 16),
    'archive_video_tab_small': ('circle', '#90A4AE', 16),
    'archive_video_tab_small_selected': ('circle', '#FFB300', 16),
    'archive_sticker_tab_small': ('rect', '#90A4AE', 16),
    'archive_sticker_tab_small_selected': ('rect', '#FFB300', 16),
    'archive_report_tab_small': ('ring', '#90A4AE', 16),
    'archive_report_tab_small_selected': ('ring', '#FFB300', 16),
    'archive_avatar_ring_dark_blue': ('ring', '#365078', 48),
    'archive_list_item_image_bg': ('rect', '#DCE3EE', 24),
    'archive_note_icon': ('rect', '#FFCA28', 48),
    # buttons carrying text
    'default_btn_bg': ('rect', '#E87400', 16),
    'disabled_btn_bg': ('rect', '#E4E7EC', 16),
    'favorite_btn_orange_bg': ('rect', '#FF9A2E', 16),
    'favorite_btn_grey_bg': ('rect', '#D5D5D5', 16),
    'selection_quiz_option_selected_bg': ('rect', '#FFE2BF', 16),
    'selection_quiz_option_unselected_bg': ('rect', '#E6E6E6', 16),
    'item_selected_same_child_card_bg': ('rect', '#FFE9CC', 16),
    'item_same_child_card_bg': ('rect', '#FFFFFF', 16),
    'transfer_admin_gv_item_selected': ('rect', '#FFE9CC', 16),
    'transfer_admin_gv_item_unselected': ('rect', '#F5F5F5', 16),
    'item_notification_bg_odd': ('rect', '#FFFFFF', 16),
    'item_notification_bg_even': ('rect', '#F3F6FA', 16),
    'class_notification_receive_full': ('rect', '#C8E6C9', 16),
    'class_notification_receive_part': ('rect', '#FFE0B2', 16),
    'social_stream_evaluation_post_image_bg': ('rect', '#E1F5FE', 24),
    'social_stream_monthly_post_image_bg': ('rect', '#FFF3E0', 24),
    'social_monthly_post_image': ('rect', '#FFB74D', 48),
    'health_evaluation_yellow_deco': ('rect', '#FFF59D', 24),
    'health_evaluation_cyan_deco': ('rect', '#80DEEA', 24),
    'drawer_class_item_unselected': ('circle', '#CFD8DC', 24),
    'orange_solid_bg': ('circle', '#FF9A2E', 24),
    'orange_ring_frame': ('ring', '#FF9A2E', 48),
    'orange_circle_drawable': ('circle', '#FF9A2E', 16),
    'white_circle': ('circle', '#FFFFFF', 16),
    'selected_circle': ('ring', '#FF8C1A', 48),
    'checked_circle': ('circle', '#43A047', 24),
    'unchecked_circle': ('ring', '#9E9E9E', 24),
    'unchecked_circle_grey': ('ring', '#BDBDBD', 24),
    'icon_red_badge_sm': ('circle', '#E53935', 16),
    'viewpager_selected_dot': ('circle', '#FF9A2E', 8),
    'viewpager_unselected_dot': ('circle', '#D0D0D0', 8),
    'welcome_page_dot_selected': ('circle', '#FF9A2E', 8),
    'welcome_page_dot_unselected': ('circle', '#D0D0D0', 8),
    'finished_mark': ('circle', '#66BB6A', 24),
    'teacher_finished_mark': ('circle', '#29B6F6', 24),
    'gender_symbol_m': ('circle', '#1E88E5', 16),
    'gender_symbol_f': ('circle', '#D81B60', 16),
    # post likes
    'like': ('ring', '#7D8DAA', 24),
    'liked': ('circle', '#E53935', 24),
    'ic_favorite_blue': ('circle', '#1E88E5', 24),
    'ic_favorite_outline_blue': ('ring', '#1E88E5', 24),
    # toolbar / drawer menu
    'ic_hamburger_menu': ('rect', '#5A5A5A', 24),
    'ic_hamburger_menu_white': ('rect', '#FFFFFF', 24),
    'ic_home_class': ('rect', '#FF9A2E', 24),
    'ic_menu_archive': ('rect', '#8D6E63', 24),
    'ic_menu_assessment': ('rect', '#7E57C2', 24),
    'ic_menu_child': ('rect', '#EC407A', 24),
    'ic_menu_invite': ('rect', '#26A69A', 24),
    'ic_menu_online_support': ('rect', '#42A5F5', 24),
    'ic_menu_photobook': ('rect', '#FFCA28', 24),
    'ic_settings_add_class': ('circle', '#FF9A2E', 24),
    'ic_settings_add_parent_role': ('circle', '#EC407A', 24),
    'settings_icon_child_profile': ('rect', '#F48FB1', 24),
    # role choice: selected strong, unselected pale
    'ic_parent_role_selected': ('circle', '#EC407A', 48),
    'ic_parent_role_unselected': ('circle', '#F8BBD0', 48),
    'ic_teacher_role_selected': ('circle', '#1E88E5', 48),
    'ic_teacher_role_unselected': ('circle', '#BBDEFB', 48),
    # evaluation posts in the class stream
    'ic_teacher_eval_in_social_post': ('rect', '#29B6F6', 48),
    'ic_parent_eval_in_social_post': ('rect', '#EC407A', 48),
    'ic_baby_self_eval_in_social_post': ('rect', '#9CCC65', 48),
    'ic_baby_mutual_eval_in_social_post': ('rect', '#FFCA28', 48),
    'ic_theme_eval_in_social_post': ('rect', '#AB47BC', 48),
    # monthly post icons, one per month
    'monthly_post_icon_01': ('rect', '#EF5350', 48),
    'monthly_post_icon_02': ('rect', '#EC407A', 48),
    'monthly_post_icon_03': ('rect', '#AB47BC', 48),
    'monthly_post_icon_04': ('rect', '#7E57C2', 48),
    'monthly_post_icon_05': ('rect', '#5C6BC0', 48),
    'monthly_post_icon_06': ('rect', '#42A5F5', 48),
    'monthly_post_icon_07': ('rect', '#26C6DA', 48),
    'monthly_post_icon_08': ('rect', '#26A69A', 48),
    'monthly_post_icon_09': ('rect', '#66BB6A', 48),
    'monthly_post_icon_10': ('rect', '#D4E157', 48),
    'monthly_post_icon_11': ('rect', '#FFA726', 48),
    'monthly_post_icon_12': ('rect', '#8D6E63', 48),
    # notifications: day light, night dark
    'notification_back_day': ('rect', '#5A5A5A', 24),
    'notification_back_night': ('rect', '#FFFFFF', 24),
    'notification_background_day': ('rect', '#FFF8E1', 16),
    'notification_background_night': ('rect', '#263238', 16),
    'notification_icon_day': ('circle', '#FFB300', 24),
    'notification_icon_night': ('circle', '#90A4AE', 24),
    # point (sticker) charts
    'point_cate_sub_positive': ('circle', '#66BB6A', 48),
    'point_gas': ('circle', '#42A5F5', 24),
    'point_pic': ('circle', '#FFCA28', 24),
    'point_nothing': ('rect', '#E0E0E0', 48),
    'point_ungas': ('rect', '#BBDEFB', 48),
    'point_unpraise': ('rect', '#FFECB3', 48),
    'view_edu_point_nothig': ('rect', '#FFCDD2', 48),
    'view_life_point_nothing': ('rect', '#C8E6C9', 48),
    'view_social_point_nothing': ('rect', '#BBDEFB', 48),
    'view_course_point_nothing': ('rect', '#E1BEE7', 48),
    'view_study_point_nothing': ('rect', '#FFE0B2', 48),
    # password visibility toggle
    'pwd_vis_show_ic': ('circle', '#5A5A5A', 24),
    'pwd_vis_hide_ic': ('ring', '#5A5A5A', 24),
    # quiz choices: selected strong, unselected pale, one hue per choice
    'quiz_great_choice_selected': ('circle', '#43A047', 48),
    'quiz_great_choice_unselected': ('circle', '#C8E6C9', 48),
    'quiz_fine_choice_selected': ('circle', '#7CB342', 48),
    'quiz_fine_choice_unselected': ('circle', '#DCEDC8', 48),
    'quiz_ok_choice_selected': ('circle', '#FDD835', 48),
    'quiz_ok_choice_unselected': ('circle', '#FFF9C4', 48),
    'quiz_not_good_choice_selected': ('circle', '#FB8C00', 48),
    'quiz_not_good_choice_unselected': ('circle', '#FFE0B2', 48),
    'quiz_bad_choice_selected': ('circle', '#E53935', 48),
    'quiz_bad_choice_unselected': ('circle', '#FFCDD2', 48),
    # summary header by time of day
    'summary_header_day': ('rect', '#81D4FA', 48),
    'summary_header_night': ('rect', '#283593', 48),
    'summary_header_holiday': ('rect', '#FF8A65', 48),
}

RAW_ART = {
    # default share image, read with BitmapFactory.decodeResource
    'ddycj_192': ('rect', '#FF9A2E', 192),
}

if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    os.makedirs(RAW, exist_ok=True)
    for name, (shape, colour, size) in sorted(ART.items()):
        draw(os.path.join(OUT, name + '.png'), shape, colour, size)
    for name, (shape, colour, size) in sorted(RAW_ART.items()):
        draw(os.path.join(RAW, name + '.png'), shape, colour, size)
    print('wrote %d drawables, %d raw' % (len(ART), len(RAW_ART)))
