/*
 * Builds a horizontal title bar by inflating its own layout into itself and keeping four text
 * views from it: back, left text, title and right text. Texts given as layout attributes are
 * applied at construction through the same setters callers use, so both paths follow the same
 * visibility rules. Once setLeftText() has run, the left side shows either the back button or the
 * left text, and one listener serves whichever of them shows. Several methods only forward to
 * another under a different name.
 */
package com.draretec.voice.baselib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draretec.voice.baselib.R;

/**
 * The title bar: a back button (or a left text in its place), the title and a right text button.
 * The texts may also come from the layout (titleText, leftText, rightText). The left and right
 * buttons show only with a text.
 */
public class TitleLayout extends LinearLayout {

    private final TextView back;
    private final TextView leftText;
    private final TextView title;
    private final TextView rightText;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The inflated views are attached to this layout at once, so the findViewById() calls
        // below search among them.
        LayoutInflater.from(context).inflate(R.layout.base_layout_title, this, true);
        back = findViewById(R.id.base_title_back);
        leftText = findViewById(R.id.left_text);
        title = findViewById(R.id.title);
        rightText = findViewById(R.id.right_text);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
            String titleAttr = a.getString(R.styleable.TitleLayout_titleText);
            String leftAttr = a.getString(R.styleable.TitleLayout_leftText);
            String rightAttr = a.getString(R.styleable.TitleLayout_rightText);
            // The strings are read out before recycle(), since the TypedArray must not be used
            // after it.
            a.recycle();
            // Only the attributes that are present are applied, so an absent leftText or rightText
            // leaves that view as the inflated layout has it.
            if (titleAttr != null) setTitle(titleAttr);
            if (leftAttr != null) setLeftText(leftAttr);
            if (rightAttr != null) setRightText(rightAttr);
        }
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleText(String text) {
        setTitle(text);
    }

    /** A left text takes the back button's place; an empty one brings the back button back. */
    public void setLeftText(String text) {
        boolean hasText = !TextUtils.isEmpty(text);
        leftText.setText(text);
        leftText.setVisibility(hasText ? VISIBLE : GONE);
        // For example, "Close" shows the left text and hides back, while "" or null hides the left
        // text and shows back.
        back.setVisibility(hasText ? GONE : VISIBLE);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightVisibility(int visibility) {
        // This sets the visibility directly, so it can show the right view even when the view has
        // no text.
        rightText.setVisibility(visibility);
    }

    public void ivLeft(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    /** The back button and the left text share one listener. */
    public void setLeftClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
        leftText.setOnClickListener(listener);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
