/*
 * A settings row drawn as a RelativeLayout. The constructor copies the DDPreference attributes
 * that are set (icon, title, information text, separator and arrow flags, optional right-view
 * layout) into fields, then initViews inflates R.layout.ddpreference into this view and applies
 * them. A right-view layout, when given, is inflated through a ViewStub and takes the place of the
 * information text and arrow; otherwise the information text shows only when present. Setters
 * change the inflated children directly afterward.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldato.dududiary.R;

public class DDPreferenceItem extends RelativeLayout {

    private static final String TAG = "DDPreferenceItem";

    private static final int PADDING_LEFT = 20;

    private static final int PADDING_RIGHT = 30;

    private ImageView icon;

    private TextView title;

    private TextView information;

    private View separator;

    private View rightView;

    /**
     * -1 means no resource, here and in rightViewLayoutRes.
     */
    private int iconRes = -1;

    private String titleText = null;

    private String informationText = null;

    /**
     * Both flags default to true when the attribute is absent.
     */
    private boolean showSeparator = true;

    private boolean showArrow = true;

    private int rightViewLayoutRes = -1;

    public DDPreferenceItem(Context context) {
        this(context, null);
    }

    public DDPreferenceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DDPreferenceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DDPreference,
                defStyleAttr, 0);
        int count = typedArray.getIndexCount();
        // getIndexCount covers only attributes actually present, so fields for unset attributes
        // keep their defaults.
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            // indices into the DDPreference styleable
            switch (index) {
                case 0: // icon
                    iconRes = typedArray.getResourceId(index, -1);
                    break;
                case 1: // title
                    titleText = typedArray.getString(index);
                    break;
                case 2: // information
                    informationText = typedArray.getString(index);
                    break;
                case 4: // arrow
                    showArrow = typedArray.getBoolean(index, true);
                    break;
                case 3: // separator
                    showSeparator = typedArray.getBoolean(index, true);
                    break;
                case 5: // right view layout
                    rightViewLayoutRes = typedArray.getResourceId(index, -1);
                    break;
                default:
                    break;
            }
        }
        // Recycled before initViews, since every value it needs has already been copied into
        // fields.
        typedArray.recycle();
        initViews(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void initViews(Context context) {
        setBackgroundResource(R.drawable.dd_list_selector);
        // setPadding takes raw pixels, so these are 20 px and 30 px regardless of screen density.
        setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        setClickable(true);
        // Inflating with this as root attaches the layout's children to this view, so view is this
        // and the lookups search its own children.
        final View view = View.inflate(context, R.layout.ddpreference, this);
        icon = (ImageView) view.findViewById(R.id.icon);
        if (iconRes != -1) {
            icon.setImageDrawable(getResources().getDrawable(iconRes));
        } else {
            // GONE frees the icon's space for the title; the separator below uses INVISIBLE, which
            // keeps its space.
            icon.setVisibility(View.GONE);
        }
        title = (TextView) view.findViewById(R.id.title);
        title.setText(titleText);
        separator = view.findViewById(R.id.separator);
        if (!showSeparator) {
            separator.setVisibility(View.INVISIBLE);
        }
        final View arrow = view.findViewById(R.id.arrow);
        information = (TextView) view.findViewById(R.id.information);
        if (rightViewLayoutRes != -1) { // custom right view
            // The information view stays in the layout but invisible, and the arrow is removed.
            information.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.GONE);
            // A ViewStub can be inflated only once; this runs only from the constructor.
            final ViewStub stub = (ViewStub) findViewById(R.id.stub);
            stub.setLayoutResource(rightViewLayoutRes);
            rightView = stub.inflate();
        } else { // normal information text view
            if (informationText != null) {
                information.setVisibility(View.VISIBLE);
                information.setText(informationText);
            } else {
                information.setVisibility(View.INVISIBLE);
            }
            if (!showArrow) {
                arrow.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The text stays hidden while a right view exists; null clears the text but leaves the
     * visibility as it is.
     */
    public void setInformation(CharSequence info) {
        if (info != null) {
            information.setText(info);
            if (rightView == null) {
                information.setVisibility(View.VISIBLE);
            }
        } else {
            information.setText("");
        }
    }

    public TextView getInformationView() {
        return information;
    }

    public String getInformation() {
        // Returns the displayed text, which is "" after setInformation(null).
        return information.getText().toString();
    }

    public View getRightView() {
        return rightView;
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public void setIconRes(int iconRes) {
        // Always shows the icon, even when it was hidden because no icon attribute was given.
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(getResources().getDrawable(iconRes));
    }

    public void setSeparatorVisibility(int visibility) {
        separator.setVisibility(visibility);
    }
}
