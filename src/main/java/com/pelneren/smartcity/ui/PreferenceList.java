/*
 * A ListView of preference rows that recolors every visible row and refills its summary labels
 * after each layout pass. Rows with an android summary view get a white background and grey
 * summary text, while rows without one get a grey background. Summary labels are collected fresh
 * on every pass and filled from the end of txtIds.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.R;

import java.util.ArrayList;

public class PreferenceList extends ListView {
    
    public PreferenceList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public PreferenceList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PreferenceList(Context context) {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
    
    ArrayList<TextView> textViews = new ArrayList<TextView>();
    
    @Override
    protected void layoutChildren() {
        // textViews is rebuilt on each pass because the children of the list can change between
        // layouts.
        super.layoutChildren();
        textViews.clear();
        int childCount = getChildCount();
        for(int i=0; i<childCount; i++) {
            View v = getChildAt(i);
            applyThemeForChild(v);
            setSummaryText(v, i);
        }
        
        int id = textViews.size();
        // For example, 5 collected labels and 3 strings give labels 4, 3 and 2 strings 2, 1 and 0;
        // with only 2 labels, just the last two strings are used.
        int len = txtIds.length;
        // the last summary views get the summary texts, matched from the end
        for (int i = id-1, j = len-1; i>=0 && j>=0; --i, --j) {
			textViews.get(i).setText(txtIds[j]);
		}
    }
    
    /**
     * Resource ids of the summary strings, used in order from the end of the array.
     */
    int[] txtIds = new int[]{
			R.string.setting_summary_font,
			R.string.setting_summary_offline_net,
			R.string.setting_summary_offline_num
			};
    
    private void setSummaryText(View v, int i) {
        // Only rows that contain a summary_text view take part in the matching.
        TextView text_set = (TextView) v.findViewById(R.id.summary_text);
        if (text_set != null) {
            textViews.add(text_set);
        }
    }
    
    private String getSummaryText(int i){
        Context context = getContext();
        String text = null;
        switch (i) {
        case 2:
            text = context.getString(R.string.setting_summary_font);
            break;
        case 4:
            text = context.getString(R.string.setting_summary_offline_net);
            break;
        case 5:
            text = context.getString(R.string.setting_summary_offline_num);
            break;
        default:
            break;
        }
        return text;
    }
    
    private void applyThemeForChild(View row) {
        TextView text_title = (TextView) row.findViewById(android.R.id.title);
                TextView text_summary = (TextView) row
                        .findViewById(android.R.id.summary);
                TextView text_set = (TextView) row.findViewById(R.id.summary_text);
                
                 int clickid = R.color.white_ffffff; //背景颜色
                 int titleColorID = R.color.gray_01020e; //标题的字体颜色。
                 if (text_summary != null){
                     text_summary.setTextColor(getResources().getColor(R.color.gray_666666)); //summary的字体颜色。
                 }else {
                     clickid = R.color.gray_cecece;
                     titleColorID = R.color.white_ffffff;
                     if (text_title != null){
                         text_title.setTextColor(getResources().getColor(R.color.gray_666666));
                     }
                 }
                 
                row.setBackgroundResource(clickid);
                if (text_title != null){
                    text_title.setTextColor(getResources().getColor(titleColorID)); //自定义title字体的颜色。
                }
                if(text_set != null){
                    text_set.setTextColor(getResources().getColor(R.color.gray_666666)); //自定义summary字体的颜色。
                }
    }
}
