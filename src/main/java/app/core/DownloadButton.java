package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Shows one of two rows. The first is a single large status button. The second, used while paused,
 * waiting or downloading, holds a continue/pause button, a progress bar with a percentage and a
 * cancel button. All button clicks are dispatched in onClick by view id.
 */
public final class DownloadButton extends FrameLayout
        implements View.OnClickListener
{
    private LinearLayout buttonRow;
    private LinearLayout progressRow;
    /**
     * Orange is the default, and passing a null theme to the constructor keeps it.
     */
    private ButtonTheme buttonTheme = ButtonBackgroundUtil.getButtonStyle(OfferSdk.ColorTheme.ORANGE);
    private OfferSdk.ColorTheme colorTheme = OfferSdk.ColorTheme.ORANGE;
    private Button mainButton;
    private ImageButton continueButton;
    private DetailProgressBar progressBar;
    private TextView progressText;
    private HashMap<AppStatusCodes.AppState, String> statusTexts;
    private AppInfo app;

    public DownloadButton(Context paramContext) {
        this(paramContext, null);
    }

    public DownloadButton(Context paramContext, OfferSdk.ColorTheme paramSdkButtonColorTheme)
    {

        super(paramContext);
        this.statusTexts = new HashMap();
        // Main-button labels keyed by state. bindApp looks them up for the states that show the
        // button row.
        this.statusTexts.put(AppStatusCodes.AppState.APP_CAN_UPDATE, "升　级");
        this.statusTexts.put(AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE, "暂　停");
        this.statusTexts.put(AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL, "安　装");
        this.statusTexts.put(AppStatusCodes.AppState.APP_DOWNLOADING, "下　载　中");
        this.statusTexts.put(AppStatusCodes.AppState.APP_INSTALLED, "已　安　装");
        this.statusTexts.put(AppStatusCodes.AppState.APP_NOT_INSTALLED, "下　载");
        this.statusTexts.put(AppStatusCodes.AppState.APP_DOWNLOAD_WAITING, "等　待　 中");
        if (paramSdkButtonColorTheme != null)
        {
            this.colorTheme = paramSdkButtonColorTheme;
            this.buttonTheme = ButtonBackgroundUtil.getButtonStyle(paramSdkButtonColorTheme);
        }

        LinearLayout linearlayout = new LinearLayout(getContext());
        linearlayout.setOrientation(0);
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(-1, -2);
        layoutparams.gravity = 17;
        linearlayout.setLayoutParams(layoutparams);
        linearlayout.setGravity(16);
        buttonRow = linearlayout;
        Button button = new Button(getContext());
        // This id must match its case in onClick; the same applies to 10106 and 10107 below.
        button.setId(10105);
        button.setOnClickListener(this);
        // Unit 1 is dip, so the button is 34 dp tall with 30 dp side margins. At density 2.0 that
        // is 68 px tall.
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, (int)TypedValue.applyDimension(1, 34F, getContext().getResources().getDisplayMetrics()));
        layoutparams1.leftMargin = (int)TypedValue.applyDimension(1, 30F, getContext().getResources().getDisplayMetrics());
        layoutparams1.rightMargin = (int)TypedValue.applyDimension(1, 30F, getContext().getResources().getDisplayMetrics());
        button.setLayoutParams(layoutparams1);


        button.setTextColor(-1);

        button.setGravity(17);
        button.setTextSize(16F);
        button.setText("下　载");
        ButtonBackgroundUtil.setButtonStateBackground(getContext(), button, buttonTheme.bigButtonClickBackground, buttonTheme.bigButtonBackground, buttonTheme.bigButtonDisabledBackground);

        mainButton = button;
        buttonRow.addView(mainButton);
        addView(buttonRow);
        LinearLayout linearlayout1 = new LinearLayout(getContext());
        linearlayout1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
        linearlayout1.setOrientation(0);
        linearlayout1.setGravity(16);
        progressRow = linearlayout1;
        ImageButton imagebutton = new ImageButton(getContext());
        imagebutton.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(getContext(), "dianjin_download_continue_click.png", "dianjin_download_continue.png"));
        imagebutton.setLayoutParams(new android.widget.LinearLayout.LayoutParams((int)TypedValue.applyDimension(1, 34F, getContext().getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(1, 34F, getContext().getResources().getDisplayMetrics())));
        imagebutton.setId(10106);
        imagebutton.setClickable(true);
        imagebutton.setOnClickListener(this);
        continueButton = imagebutton;
        progressRow.addView(continueButton);
        FrameLayout framelayout = new FrameLayout(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(-1, -1);
        int i = (int)TypedValue.applyDimension(1, 5F, getContext().getResources().getDisplayMetrics());
        layoutparams2.setMargins(i, i, i, i);
        // Weight 1 lets the progress frame take the width left between the two 34 dp image
        // buttons, with 5 dp margins on every side.
        layoutparams2.weight = 1.0F;
        layoutparams2.leftMargin = (int)TypedValue.applyDimension(1, 5F, getContext().getResources().getDisplayMetrics());
        layoutparams2.rightMargin = layoutparams2.leftMargin;
        framelayout.setLayoutParams(layoutparams2);
        // The theme maps to a bar colour by ordinal, so ColorTheme and ProgressColor must list
        // colours in the same order. A theme ordinal past the end of ProgressColor throws
        // ArrayIndexOutOfBoundsException.
        DetailProgressBar detailprogressbar = new DetailProgressBar(getContext(), DownloadProgressView.ProgressColor.values()[colorTheme.ordinal()]);
        detailprogressbar.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        detailprogressbar.setClickable(true);
        detailprogressbar.setOnClickListener(this);
        progressBar = detailprogressbar;
        framelayout.addView(progressBar);
        TextView textview = new TextView(getContext());
        FrameLayout.LayoutParams layoutparams5 = new FrameLayout.LayoutParams(-2, -2);
        layoutparams5.topMargin = (int)TypedValue.applyDimension(1, 8F, getContext().getResources().getDisplayMetrics());
        layoutparams5.bottomMargin = layoutparams5.topMargin;
        layoutparams5.gravity = 17;
        textview.setLayoutParams(layoutparams5);
        textview.setTextColor(Color.parseColor("#333333"));
        textview.setTextSize(16F);
        progressText = textview;
        framelayout.addView(progressText);
        progressRow.addView(framelayout);
        ImageButton imagebutton1 = new ImageButton(getContext());
        imagebutton1.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(getContext(), "dianjin_cancel_download_click.png", "dianjin_cancel_download.png"));
        imagebutton1.setLayoutParams(new android.widget.LinearLayout.LayoutParams((int)TypedValue.applyDimension(1, 34F, getContext().getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(1, 34F, getContext().getResources().getDisplayMetrics())));
        imagebutton1.setId(10107);
        imagebutton1.setClickable(true);
        imagebutton1.setOnClickListener(this);
        progressRow.addView(imagebutton1);
        addView(progressRow);
        setBackgroundColor(Color.rgb(244, 244, 244));
    }

    protected final void onMeasure(int paramInt1, int paramInt2)
    {
        super.onMeasure(paramInt1, paramInt2);
    }

    /**
     * The label shows the integer part of the value without clamping, so 45.9 gives "45%". The bar
     * clamps the value to its max.
     */
    public final void setProgress(float paramFloat)
    {
        progressBar.setProgress(paramFloat);
        progressText.setText(String.valueOf((int)paramFloat) + "%");
    }

    /**
     * Must be called before any click, because onClick reads app. Each handled state leaves
     * exactly one of the two rows visible. A status outside these cases leaves the view unchanged.
     */
    public final void bindApp(AppInfo appInfo) {

        app = appInfo;
        switch(appInfo.status) {
            case APP_CAN_UPDATE:
            case APP_NOT_INSTALLED:
            case APP_DOWNLOADED_NOT_INSTALL:
                buttonRow.setVisibility(View.VISIBLE);
                mainButton.setText(statusTexts.get(appInfo.status));
                progressRow.setVisibility(View.GONE);
                ButtonBackgroundUtil.applyAltButtonBackground(getContext(), mainButton, colorTheme, true);
                break;

            case APP_INSTALLED:
                buttonRow.setVisibility(View.VISIBLE);
                mainButton.setText(statusTexts.get(appInfo.status));
                progressRow.setVisibility(View.GONE);
                ButtonBackgroundUtil.applyAltButtonBackground(getContext(), mainButton, colorTheme, false);
                break;


            // Paused and waiting show the continue icon; downloading shows the pause icon on the
            // same button.
            case APP_DOWNLOAD_PAUSE:
            case APP_DOWNLOAD_WAITING:
                buttonRow.setVisibility(View.GONE);
                progressRow.setVisibility(View.VISIBLE);
                progressText.setText(String.valueOf((int)appInfo.score) + "%");
                continueButton.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(getContext(), "dianjin_download_continue_click.png", "dianjin_download_continue.png"));
                progressBar.setProgress(appInfo.score);
                break;

            case APP_DOWNLOADING:
                buttonRow.setVisibility(View.GONE);
                progressRow.setVisibility(View.VISIBLE);
                progressBar.setProgress(appInfo.score);
                continueButton.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(getContext(), "dianjin_download_pause_click.png", "dianjin_download_pause.png"));
                progressText.setText(String.valueOf((int)appInfo.score) + "%");
                break;
        }

    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case 10105:
                // Every state other than downloaded-not-installed starts a download, including the
                // installed state.
                if (app.status != AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL) {
                    DownloadStarter.startDownload(getContext(), app);
                    break;
                } else {
                    AppUtil.installApk(getContext(), app.packageName);
                    break;
                }
            case 10106:
                // While paused, this button queues the download again; in any other state it sends
                // command 3 for the package.
                if (app.status == AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE)
                    DownloadStarter.queueDownload(getContext(), app);
                else
                    DownloadUtils.sendDownloadCommand(getContext(), 3, app.packageName, null);
                break;
            case 10107:
                DownloadUtils.sendDownloadCommand(getContext(), 4, app.packageName, null);
        }
    }
}
