/*
 * Builds a landscape home screen from fractional layout params: background, logo, two linked story
 * buttons, a settings panel, a story list and a detail page. The mode stored in the "USER"
 * preferences is applied once all panels exist, and onModeChanged later moves the settings panel
 * and shows or hides both buttons. A back press shows a toast, and a second one within 3000 ms
 * sends the home intent.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvatia.babaxiong.MainActivity;

import java.util.Date;

/**
 * The static instance is set by the constructor and cleared in onDestroy.
 */
public final class HomeView extends BaseLayout implements ModelViewDelegate, Layer {

  /**
   * Set to the newest HomeView in the constructor and cleared in onDestroy.
   */
  public static HomeView instance = null;
  @Override
  public void onBackPressed() {
    // The first press only records its time and shows the toast; a second press within 3000 ms
    // starts the home launcher instead. With presses at 10000 and 12500 ms the gap is 2500, so the
    // home intent is sent.
    long now = new Date().getTime();
    Log.d("test", "time:"+now+" lasttime:"+lastBackPressTime);
    if( now - lastBackPressTime <= 3000)
    {
      Log.d("test", "finish");
      Intent i=new Intent(Intent.ACTION_MAIN);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.addCategory(Intent.CATEGORY_HOME);
      getContext().startActivity(i);
      return;
    }
    lastBackPressTime = now;
    exitToast.show();
  }

  @Override
  public void onModeChanged(boolean baobaoMode) {
    // In baobao mode storyButton is clicked, both buttons are hidden, and the settings panel moves
    // to allStoryButton's slot at (0.0, 0.3); otherwise it sits at (0.12, 0.75).
    if (baobaoMode) {
      storyButton.performClick();
      storyButton.setVisibility(INVISIBLE);
      allStoryButton.setVisibility(INVISIBLE);
      settingsPanel.setLayoutParams(createLayoutParams(0.0, 0.3, 0.25, 0.1));
    } else {
      storyButton.setVisibility(VISIBLE);
      allStoryButton.setVisibility(VISIBLE);
      settingsPanel.setLayoutParams(createLayoutParams(0.12, 0.75, 0.125, 0.1));
    }
    storyListPanel.onModeChanged(baobaoMode);
  }

  @Override
  public void onDestroy() {
    // Cancels the toast and drops the static reference.
    exitToast.cancel();
    instance = null;
  }

  
  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  
  private Toast exitToast = null;
  private long lastBackPressTime = 0;
  
  public HomeView(MainActivity context) {
    super(context);
    
    instance = this;

    
    DisplayMetrics metrics = new DisplayMetrics();
    context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // The larger dimension always becomes the width, so a 720x1280 portrait display yields a
    // 1280x720 layout.
    if (metrics.widthPixels > metrics.heightPixels) {
      this.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
    } else {
      this.setLayoutParams(new RelativeLayout.LayoutParams(metrics.heightPixels, metrics.widthPixels));
    }
    
    View bkView = new PicImageView(getContext(), "background.png");
    bkView.setLayoutParams(createLayoutParams(0.0, 0.0, 1.0, 1.0));
    addView(bkView);

    View logoView = new PicImageView(getContext(), "headerlogo.png");
    logoView.setLayoutParams(createLayoutParams(0.025, 0.04, 0.2, 0.161));
    addView(logoView);

    storyButton = new ChainedButton(getContext(), "mystory.png");
    storyButton.activePic = "mystory_a.png";
    storyButton.setLayoutParams(createLayoutParams(0.0, 0.45, 0.25, 0.1));
    addView(storyButton);
    storyButton.setOnClickListener(new MyStoryClickListener(this));
    allStoryButton = new ChainedButton(getContext(), "allstory.png");
    allStoryButton.activePic = "allstory_a.png";
    allStoryButton.setLayoutParams(createLayoutParams(0.0, 0.3, 0.25, 0.1));
    addView(allStoryButton);
    allStoryButton.setOnClickListener(new AllStoryClickListener(this));
    settingsPanel = new ModelView(getContext());
    settingsPanel.setDelegate(this);
    addView(settingsPanel);
    
    // Links the two buttons into a chain and marks allStoryButton active.
    storyButton.next = allStoryButton;
    allStoryButton.parent = storyButton;
    allStoryButton.setButtonActivity(true);

    storyListPanel = new MovieListView(getContext());
    storyListPanel.setLayoutParams(createLayoutParams(0.25, 0.0, 0.75, 1.0));
    addView(storyListPanel);
    storyListPanel.setupView();
    storyListPanel.setVisibility(INVISIBLE);

    storyDetailPanel = new WebVideoPage(getContext());
    storyDetailPanel.setLayoutParams(createLayoutParams(0.25, 0.0, 0.75, 1.0));
    addView(storyDetailPanel);
    storyDetailPanel.setupView();

    // The mode must be applied only after the buttons, settings panel and story list exist, since
    // onModeChanged uses all of them; it defaults to false when no value is stored.
    boolean modelState = MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE).getBoolean("BBXBAOBAOMODEL", false);
    onModeChanged(modelState);
    exitToast = Toast.makeText(getContext(), "再按一次退出爱宝趣", Toast.LENGTH_SHORT);
  }

  ChainedButton storyButton = null;

  public ChainedButton allStoryButton = null;

  private ModelView settingsPanel = null;

  MovieListView storyListPanel;
  
  WebVideoPage storyDetailPanel;
}
