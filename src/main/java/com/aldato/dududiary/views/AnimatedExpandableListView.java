/*
 * expandGroup marks a group as animating just before the base class expands it, and the adapter's
 * getChildView then starts a fade on each child it binds for that group. The mark is cleared when
 * the group's last child is bound or after the next layout pass, so children bound later, as when
 * scrolling, do not fade again.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose children fade in when expandGroup opens their group. The adapter must
 * extend AnimatedExpandableListAdapter and supplies its children through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 250;

    private AnimatedExpandableListAdapter animatedAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter of another type leaves animatedAdapter null, and the list then behaves as a
        // plain ExpandableListView.
        animatedAdapter = adapter instanceof AnimatedExpandableListAdapter
                ? (AnimatedExpandableListAdapter) adapter : null;
    }

    @Override
    public boolean expandGroup(int groupPos) {
        // An empty or already expanded group is not marked, since no new children would be bound
        // to fade.
        if (animatedAdapter != null && !isGroupExpanded(groupPos)
                && animatedAdapter.getRealChildrenCount(groupPos) > 0) {
            animatedAdapter.animatingGroup = groupPos;
        }
        return super.expandGroup(groupPos);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (animatedAdapter != null) {
            // super.layoutChildren binds the visible children, so clearing the mark afterwards
            // limits the fade to that one pass, even when the last child is off screen and never
            // bound.
            animatedAdapter.animatingGroup = -1;
        }
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * The group whose children fade in on their next binding, -1 for none.
         */
        private int animatingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition,
                                              boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatingGroup) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION);
                view.startAnimation(fadeIn);
                // With the last child bound the whole group has faded in; for a group of 3
                // children the mark is cleared at child position 2.
                if (isLastChild) {
                    animatingGroup = -1;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            // Both the count that expandGroup checks and the count the list shows come from
            // getRealChildrenCount.
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
