/*
 * Builds a list footer entirely in code: a grey outer container holding a 62dp RelativeLayout,
 * where a centred "view more" label and a centred progress-and-text row overlap. setState switches
 * between them. STATE_LOADING shows the progress row and hides the label, and any other value does
 * the reverse. The initial state is STATE_LOADING, with the label GONE and the progress row
 * visible, so the first setState(STATE_LOADING) returns early and changes nothing.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带更多footer，用户listView
 * @Title FooterView.java
 */
public final class FooterView extends LinearLayout {

    /** 静态常量 正在加载中的状态 **/
    public static final int STATE_LOADING = 0;
    
    /** 当前状态  **/
    public int state = STATE_LOADING;
    
    /** 外层容器  **/
    private LinearLayout container;
    
    /** 内容容器 **/
    public  RelativeLayout contentLayout;
    
    /** 更多文字 **/
    private TextView moreLabel;

    /** 加载进度框容容器 **/
    private LinearLayout loadingContainer;

    /** 
     *  构造FooterView
     *  @param context  上下文环境
     */
    public FooterView(Context context) {
        super(context);
        
        container = new LinearLayout(getContext());
        container.setBackgroundColor(Color.rgb(230, 235, 239));
        container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(container);
        
        // The outer container must already exist here, because initContentView adds the content
        // layout to it.
        initContentView();
        setClickable(true);
    }
    
    /**
     * 设置状态
     * @param newState 状态值   
     */
    public final void setState(int newState) {
    	// Repeated calls with the same value are ignored, so visibility changes only when the
    	// state actually changes.
    	if (state == newState) {
    		return ;
    	}
    	state = newState;
    	
    	if (newState == STATE_LOADING) {
    		Logger.logDebug("foot_state", "state=STATE_LOADING");
    		loadingContainer.setVisibility(View.VISIBLE);
    		// INVISIBLE keeps the hidden child laid out; since both children are centred, they
    		// share the same spot.
    		moreLabel.setVisibility(View.INVISIBLE);
    	} else {
    		Logger.logDebug("foot_state", "state=ERROR");
    		loadingContainer.setVisibility(View.INVISIBLE);
    		moreLabel.setVisibility(View.VISIBLE);
    	}
    }

    /** 初始化界面 **/
    private void initContentView() {
        contentLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , 62);
        
        // The 62 passed to the constructor was raw pixels; here it is replaced by 62dp, which is
        // 124px at density 2.0.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getContext().getResources().getDisplayMetrics());
        contentLayout.setLayoutParams(params);
        
        moreLabel = new TextView(getContext());
        moreLabel.setText("查看更多");
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreLabel.setTextSize(16);
        moreLabel.setTextColor(Color.BLACK);
        // Starts GONE; setState only uses VISIBLE and INVISIBLE, so after the first state change
        // the label is never GONE again.
        moreLabel.setVisibility(View.GONE);
        moreLabel.setLayoutParams(labelParams);
        contentLayout.addView(moreLabel);
        
        loadingContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getContext().getResources().getDisplayMetrics()));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.setLayoutParams(containerParams);

        ProgressBar progressBar = new ProgressBar(getContext());
        // A 30dp square spinner, centred vertically next to its text.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
        		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources().getDisplayMetrics()),
        		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources().getDisplayMetrics()));
        progressParams.gravity = Gravity.CENTER_VERTICAL;
        progressBar.setLayoutParams(progressParams);
        loadingContainer.addView(progressBar);

        TextView loadingLabel = new TextView(getContext());
        loadingLabel.setText("正在加载中...");
        loadingLabel.setTextSize(15);
        loadingLabel.setTextColor(Color.BLACK);
        
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 15dp gap between the spinner and the loading text.
        loadingParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
        loadingParams.gravity = Gravity.CENTER_VERTICAL;
        loadingLabel.setLayoutParams(loadingParams);
        loadingContainer.addView(loadingLabel);
        
        contentLayout.addView(loadingContainer);
        container.addView(contentLayout);
    }
    
    public final void setBottomMargin(int margin) {
    	// Negative margins are ignored; zero is accepted and removes the margin.
    	if (margin < 0) {
    		return ;
    	}
    	
    	// The cast holds because initContentView gave contentLayout LinearLayout.LayoutParams
    	// inside the LinearLayout container.
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
    	params.bottomMargin = margin;
    	contentLayout.setLayoutParams(params);
    }
    
}
