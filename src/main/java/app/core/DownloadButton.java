/*
 * Builds a download control with two overlapping rows: a wide text button, and a row holding a
 * continue image button, a progress bar with a percentage label over it, and a cancel image
 * button. bindApp reads the app's status and score, shows one row, and sets the label, background
 * or icon to match. onClick dispatches taps by view id to start, install, queue or send a command
 * for the bound app, so bindApp must run before any tap.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public final class DownloadButton extends FrameLayout
        implements View.OnClickListener
{
    private LinearLayout buttonRow;
    private LinearLayout progressRow;
    /**
     * Defaults used when the constructor gets no theme; a non-null theme replaces both.
     */
    private ButtonTheme buttonTheme = ButtonBackgroundUtil.getButtonStyle(OfferSdk.ColorTheme.ORANGE);
    private OfferSdk.ColorTheme colorTheme = OfferSdk.ColorTheme.ORANGE;
    private Button mainButton;
    private ImageButton continueButton;
    private DetailProgressBar progressBar;
    private TextView progressText;
    /**
     * bindApp takes the main button's text from here for the four states that show the button row.
     */
    private HashMap<AppStatusCodes.AppState, String> statusTexts;
    /**
     * Set only by bindApp; onClick dereferences it, so a tap before binding throws
     * NullPointerException.
     */
    private AppInfo app;

    public DownloadButton(Context context) {
        // A null theme keeps the orange defaults.
        this(context, null);
    }

    public DownloadButton(Context context, OfferSdk.ColorTheme theme)
    {

        super(context);
        this.statusTexts = new HashMap<AppStatusCodes.AppState, String>();
        this.statusTexts.put(AppStatusCodes.AppState.APP_CAN_UPDATE, "升　级");
        this.statusTexts.put(AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE, "暂　停");
        this.statusTexts.put(AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL, "安　装");
        this.statusTexts.put(AppStatusCodes.AppState.APP_DOWNLOADING, "下　载　中");
        this.statusTexts.put(AppStatusCodes.AppState.APP_INSTALLED, "已　安　装");
        this.statusTexts.put(AppStatusCodes.AppState.APP_NOT_INSTALLED, "下　载");
        this.statusTexts.put(AppStatusCodes.AppState.APP_DOWNLOAD_WAITING, "等　待　 中");
        if (theme != null)
        {
            this.colorTheme = theme;
            this.buttonTheme = ButtonBackgroundUtil.getButtonStyle(theme);
        }

        // Both rows are added to this FrameLayout at the same spot; bindApp hides one of them by
        // setting it GONE.
        buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // The button row spans the frame's width and is centered vertically in it.
        FrameLayout.LayoutParams buttonRowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonRowParams.gravity = Gravity.CENTER;
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        Button button = new Button(getContext());
        // These ids, 10105 here and 10106 and 10107 below, are what onClick switches on, so
        // changing one means changing its case too.
        button.setId(10105);
        button.setOnClickListener(this);
        // The button is 34 dp tall with 30 dp side margins. At density 2.0 that is 68 px tall.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34F, getContext().getResources().getDisplayMetrics()));
        buttonParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, getContext().getResources().getDisplayMetrics());
        buttonParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, getContext().getResources().getDisplayMetrics());
        button.setLayoutParams(buttonParams);


        button.setTextColor(Color.WHITE);

        button.setGravity(Gravity.CENTER);
        button.setTextSize(16F);
        button.setText("下　载");
        // Arguments go pressed, normal, then disabled background, all taken from the theme's
        // big-button images.
        ButtonBackgroundUtil.setButtonStateBackground(getContext(), button, buttonTheme.bigButtonClickBackground, buttonTheme.bigButtonBackground, buttonTheme.bigButtonDisabledBackground);

        mainButton = button;
        buttonRow.addView(mainButton);
        addView(buttonRow);
        progressRow = new LinearLayout(getContext());
        progressRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressRow.setOrientation(LinearLayout.HORIZONTAL);
        progressRow.setGravity(Gravity.CENTER_VERTICAL);
        continueButton = new ImageButton(getContext());
        // Starts with the continue images; bindApp swaps in the pause images while downloading and
        // back when paused or waiting.
        continueButton.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(getContext(), "dianjin_download_continue_click.png", "dianjin_download_continue.png"));
        continueButton.setLayoutParams(new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34F, getContext().getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34F, getContext().getResources().getDisplayMetrics())));
        continueButton.setId(10106);
        continueButton.setClickable(true);
        continueButton.setOnClickListener(this);
        progressRow.addView(continueButton);
        FrameLayout progressFrame = new FrameLayout(getContext());
        LinearLayout.LayoutParams progressFrameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, getContext().getResources().getDisplayMetrics());
        progressFrameParams.setMargins(margin, margin, margin, margin);
        // Weight 1 lets the progress frame take all width left between the two 34 dp square
        // buttons beside it.
        progressFrameParams.weight = 1.0F;
        progressFrameParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, getContext().getResources().getDisplayMetrics());
        progressFrameParams.rightMargin = progressFrameParams.leftMargin;
        progressFrame.setLayoutParams(progressFrameParams);
        // Picks the color whose ordinal equals the theme's ordinal, so ColorTheme and
        // ProgressColor must keep matching order and ProgressColor needs at least as many values.
        progressBar = new DetailProgressBar(getContext(), DownloadProgressView.ProgressColor.values()[colorTheme.ordinal()]);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar.setClickable(true);
        progressBar.setOnClickListener(this);
        progressFrame.addView(progressBar);
        progressText = new TextView(getContext());
        FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTextParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, getContext().getResources().getDisplayMetrics());
        progressTextParams.bottomMargin = progressTextParams.topMargin;
        // The label shares the bar's frame, centered, and being added after the bar it is drawn
        // over it.
        progressTextParams.gravity = Gravity.CENTER;
        progressText.setLayoutParams(progressTextParams);
        progressText.setTextColor(Color.parseColor("#333333"));
        progressText.setTextSize(16F);
        progressFrame.addView(progressText);
        progressRow.addView(progressFrame);
        ImageButton cancelButton = new ImageButton(getContext());
        cancelButton.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(getContext(), "dianjin_cancel_download_click.png", "dianjin_cancel_download.png"));
        cancelButton.setLayoutParams(new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34F, getContext().getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34F, getContext().getResources().getDisplayMetrics())));
        cancelButton.setId(10107);
        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(this);
        progressRow.addView(cancelButton);
        addView(progressRow);
        setBackgroundColor(Color.rgb(244, 244, 244));
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setProgress(float progress)
    {
        // The bar clamps to 0..max while the label truncates toward zero, so 37.9 fills to 37.9
        // and reads 37%.
        progressBar.setProgress(progress);
        progressText.setText(String.valueOf((int)progress) + "%");
    }

    public final void bindApp(AppInfo appInfo) {

        app = appInfo;
        // A status with no case here leaves every view as it was.
        switch(appInfo.status) {
            case APP_CAN_UPDATE:
            case APP_NOT_INSTALLED:
            case APP_DOWNLOADED_NOT_INSTALL:
                buttonRow.setVisibility(View.VISIBLE);
                mainButton.setText(statusTexts.get(appInfo.status));
                progressRow.setVisibility(View.GONE);
                // The last argument is true for these three states and false for APP_INSTALLED
                // below; in both cases the progress row is hidden.
                ButtonBackgroundUtil.applyAltButtonBackground(getContext(), mainButton, colorTheme, true);
                break;

            case APP_INSTALLED:
                buttonRow.setVisibility(View.VISIBLE);
                mainButton.setText(statusTexts.get(appInfo.status));
                progressRow.setVisibility(View.GONE);
                ButtonBackgroundUtil.applyAltButtonBackground(getContext(), mainButton, colorTheme, false);
                break;


            case APP_DOWNLOAD_PAUSE:
            case APP_DOWNLOAD_WAITING:
                buttonRow.setVisibility(View.GONE);
                progressRow.setVisibility(View.VISIBLE);
                // score serves as the percentage: 42.7 shows 42% and fills the bar to 42.7 of the
                // default max 100.
                progressText.setText(String.valueOf((int)appInfo.score) + "%");
                continueButton.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(getContext(), "dianjin_download_continue_click.png", "dianjin_download_continue.png"));
                progressBar.setProgress(appInfo.score);
                break;

            case APP_DOWNLOADING:
                buttonRow.setVisibility(View.GONE);
                progressRow.setVisibility(View.VISIBLE);
                progressBar.setProgress(appInfo.score);
                // While downloading, the image button shows the pause images instead of continue.
                continueButton.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(getContext(), "dianjin_download_pause_click.png", "dianjin_download_pause.png"));
                progressText.setText(String.valueOf((int)appInfo.score) + "%");
                break;
        }

    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case 10105:
                // Every status but downloaded-not-installed, installed included, starts a
                // download; that one state installs by package name.
                if (app.status != AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL) {
                    DownloadStarter.startDownload(getContext(), app);
                    break;
                } else {
                    AppUtil.installApk(getContext(), app.packageName);
                    break;
                }
            case 10106:
                // A paused app is queued again; in any other state, such as downloading or
                // waiting, command 3 is sent for the package.
                if (app.status == AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE)
                    DownloadStarter.queueDownload(getContext(), app);
                else
                    DownloadUtils.sendDownloadCommand(getContext(), 3, app.packageName, null);
                break;
            case 10107:
                // The cancel button sends command 4 for the package whatever the status.
                DownloadUtils.sendDownloadCommand(getContext(), 4, app.packageName, null);
        }
    }
}
