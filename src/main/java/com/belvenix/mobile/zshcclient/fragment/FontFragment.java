/*
 * Lets the user pick a small, middle or big font. onClick casts the host activity to
 * FontSetCallback, so the host must implement it. A click on a size other than lastFont calls
 * onFontChange. setFontSet updates lastFont and rebuilds the label, and nothing in this class
 * calls it.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.view.View;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.base.FontSetCallback;

public class FontFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds one of the FontSetCallback constants; any other value leaves the label without a size
     * name.
     */
    private int lastFont;

    private TextView tv;

    public static FontFragment newInstance(int lastFont) {
        FontFragment ff = new FontFragment();
        ff.lastFont = lastFont;
        return ff;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_font;
    }

    @Override
    protected void initBase(View view) {
        View smallView = view.findViewById(R.id.ll_small);
        View  middleView = view.findViewById(R.id.ll_middle);
        View bigView = view.findViewById(R.id.ll_big);
        smallView.setOnClickListener(this);
        middleView.setOnClickListener(this);
        bigView.setOnClickListener(this);

        tv = (TextView) view.findViewById(R.id.tv);
        // The label is the prefix, then the size name, then ")"; for BIG_FONT the text of font_big
        // goes before the closing parenthesis.
        StringBuilder sb=new StringBuilder("设置字体大小(当前大小为：");
        if (lastFont == FontSetCallback.SMALL_FONT) {
            sb.append(getString(R.string.font_small));
        } else if (lastFont == FontSetCallback.MIDDLE_FONT) {
            sb.append(getString(R.string.font_middle));
        } else if (lastFont == FontSetCallback.BIG_FONT) {
            sb.append(getString(R.string.font_big));
        }
        sb.append(")");
        tv.setText(sb.toString());
    }


    @Override
    protected void doBase() {

    }

    @Override
    public void onClick(View v) {
        // The three size rows set up in initBase are the only views given this listener, so font
        // ends up as one of the constants.
        int font = 0;
        int id = v.getId();
        if (id == R.id.ll_small) {
            font = FontSetCallback.SMALL_FONT;
        } else if (id == R.id.ll_middle) {
            font = FontSetCallback.MIDDLE_FONT;
        } else if (id == R.id.ll_big) {
            font = FontSetCallback.BIG_FONT;
        }

        // Clicking the size already in use does nothing, so no callback fires for an unchanged
        // choice.
        if (lastFont != font){
            ((FontSetCallback) getThisActivity()).onFontChange(font);
        }
    }

    /**
     * Builds the same label as initBase; tv must already exist, so this can only run after
     * initBase.
     */
    public void setFontSet(int currentFont){
        lastFont = currentFont;
        StringBuilder sb=new StringBuilder("设置字体大小(当前大小为：");
        if (lastFont == FontSetCallback.SMALL_FONT) {
            sb.append(getThisActivity().getString(R.string.font_small));
        } else if (lastFont == FontSetCallback.MIDDLE_FONT) {
            sb.append(getThisActivity().getString(R.string.font_middle));
        } else if (lastFont == FontSetCallback.BIG_FONT) {
            sb.append(getThisActivity().getString(R.string.font_big));
        }
        sb.append(")");
        tv.setText(sb.toString());
    }
}
