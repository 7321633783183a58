/*
 * Video list screen with three tab grids (erge, gushi and guoxue), each holding MovieItemView
 * tiles for one video type. setupView builds the buttons, tabs and grids and fills them from
 * VideoLibrary. After that, the ItemListener callbacks keep each grid in step with the library,
 * placing new tiles at the front. The constructor registers with VideoLibrary before any grid
 * exists. onModeChanged shows or hides the trash and dianjin buttons.
 */
package app.core;

import android.content.Context;
import android.view.View;

public final class MovieListView extends BaseLayout implements ItemListener, ModelViewDelegate {
    /**
     * One grid per video type; all are null until setupView runs.
     */
    GridScrollView ergeView, gushiView, guoxueView;
    /**
     * Copied to each tile added through onItemAdded.
     */
    boolean editMode = false;
    boolean ready = false;
    private PicImageView dianjinButton = null;
    private Context context;
    private PicImageView trashButton = null;

    public MovieListView(Context context) {
        super(context);
        this.context = context;
        VideoLibrary.getInstance().listeners.add(this);
    }

    /**
     * The Gushi and Guoxue types have their own grids; every other type goes to ergeView.
     */
    private GridScrollView viewFor(InlineAssetFile video) {
        if (VideoLibrary.getVideoType(video) == VideoType.VideoTypeGushi) {
            return this.gushiView;
        }
        if (VideoLibrary.getVideoType(video) == VideoType.VideoTypeGuoxue) {
            return this.guoxueView;
        }
        return this.ergeView;
    }
    /**
     * Adds views in drawing order: background, splitter, trash and dianjin buttons, the three
     * tabs, then the three grids. It then adds a tile for every video in the library to its type's
     * grid, with guoxue as the tab shown first.
     */
    public final void setupView() {
        PicImageView background = new PicImageView(context, "webbackground.png");
        background.setAlpha(120);
        background.setLayoutParams(createLayoutParams(0.0d, 0.0d, 1.0d, 1.0d));
        addView(background);

        PicImageView splitter = new PicImageView(context, "splitter.jpg");
        splitter.setLayoutParams(createLayoutParams(0.05d, 0.1665d, 0.9d, 0.002d));
        addView(splitter);

        this.trashButton = new PicImageView(context, "trashcan-empty.png");
        this.trashButton.setLayoutParams(createLayoutParams(0.79d, 0.05d, 0.082d, 0.095d));
        addView(this.trashButton);
        this.trashButton.setOnClickListener(new EditToggleListener(this));

        this.dianjinButton = new PicImageView(context, "dianjin.png");
        this.dianjinButton.setLayoutParams(createLayoutParams(0.88d, 0.05d, 0.082d, 0.095d));
        addView(this.dianjinButton);
        this.dianjinButton.setOnClickListener(new DianjinClickListener(this));

        ChainedButton ergeButton = new ChainedButton(context, "tab_erge.png");
        ergeButton.activePic = "tab_erge_a.png";
        ergeButton.setOnClickListener(new ErgeTabListener(this));

        ChainedButton gushiButton = new ChainedButton(context, "tab_gushi.png");
        gushiButton.activePic = "tab_gushi_a.png";
        gushiButton.setOnClickListener(new GushiTabListener(this));
        // The tabs are linked through parent and next as a chain guoxue, erge, gushi: gushi.parent
        // is erge here, and erge.parent is set to guoxue below.
        gushiButton.parent = ergeButton;
        ergeButton.next = gushiButton;

        ChainedButton guoxueButton = new ChainedButton(context, "tab_guoxue.png");
        guoxueButton.activePic = "tab_guoxue_a.png";
        guoxueButton.setOnClickListener(new GuoxueTabListener(this));

        ergeButton.setLayoutParams(createLayoutParams(0.27999999999999997d, 0.05d, 0.24d, 0.095d));
        addView(ergeButton);
        guoxueButton.setLayoutParams(createLayoutParams(0.02666666666666667d, 0.05d, 0.24d, 0.095d));
        addView(guoxueButton);
        gushiButton.setLayoutParams(createLayoutParams(0.5333333333333333d, 0.05d, 0.24d, 0.095d));
        addView(gushiButton);

        ergeButton.parent = guoxueButton;
        guoxueButton.next = ergeButton;
        // Guoxue is the initially active tab, matching the grid made visible below.
        guoxueButton.setButtonActivity(true);

        this.ergeView = new GridScrollView(this.context);
        this.ergeView.setLP(createLayoutParams(0.05d, 0.2d, 1.0d, 0.72d));
        addView(this.ergeView);
        // Uses this.preferredWidth and this.preferredHeight, so these must be set before setupView runs; each item
        // is 0.32 of the width by 0.25 of the height.
        this.ergeView.setItemSize(this.preferredWidth * 0.32d, this.preferredHeight * 0.25d);
        PicImageView ergeFooter = new PicImageView(getContext(), "nomovie_tip.png");
        // Each grid gets its own nomovie_tip.png footer, and clicks on it go to
        // NoMovieTipListener.
        ergeFooter.setOnClickListener(new NoMovieTipListener(this));
        ergeView.setFooter(ergeFooter);

        this.gushiView = new GridScrollView(this.context);
        this.gushiView.setLP(createLayoutParams(0.05d, 0.2d, 1.0d, 0.72d));
        addView(this.gushiView);
        this.gushiView.setItemSize(this.preferredWidth * 0.32d, this.preferredHeight * 0.25d);
        PicImageView gushiFooter = new PicImageView(getContext(), "nomovie_tip.png");
        gushiFooter.setOnClickListener(new NoMovieTipListener(this));
        gushiView.setFooter(gushiFooter);

        this.guoxueView = new GridScrollView(this.context);
        this.guoxueView.setLP(createLayoutParams(0.05d, 0.2d, 1.0d, 0.72d));
        addView(this.guoxueView);
        this.guoxueView.setItemSize(this.preferredWidth * 0.32d, this.preferredHeight * 0.25d);
        PicImageView guoxueFooter = new PicImageView(getContext(), "nomovie_tip.png");
        guoxueFooter.setOnClickListener(new NoMovieTipListener(this));
        guoxueView.setFooter(guoxueFooter);

        // Same hide-all-then-show-one steps as setSelectedTab.
        GridScrollView activeView = this.guoxueView;
        this.ergeView.setVisibility(View.INVISIBLE);
        this.gushiView.setVisibility(View.INVISIBLE);
        this.guoxueView.setVisibility(View.INVISIBLE);
        activeView.setVisibility(View.VISIBLE);

        VideoLibrary.appContext = this.context;
        for (InlineAssetFile asset : VideoLibrary.getInstance().allVideos) {
            MovieItemView item = new MovieItemView(this.context, asset);
            GridScrollView target = viewFor(asset);
            target.addItem(item);
        }
    }

    /**
     * The video list, ready to open the offer wall: the SDK was started.
     */
    final void setupOffer() {
        this.ready = true;
    }

    /**
     * Shows one grid and hides the other two.
     */
    final void setSelectedTab(GridScrollView view) {
        this.ergeView.setVisibility(View.INVISIBLE);
        this.gushiView.setVisibility(View.INVISIBLE);
        this.guoxueView.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The new tile gets the current edit state and is marked new, then goes into slot 0 of its
     * type's grid. Existing tiles each move one slot on, so tiles in slots 0 and 1 move to 1 and
     * 2. The footer is hidden in both the empty and the non-empty case.
     */
    @Override
    public final void onItemAdded(InlineAssetFile item) {
        MovieItemView itemView = new MovieItemView(getContext(), item);
        itemView.setEdit(this.editMode);
        itemView.setNew();
        GridScrollView targetView = viewFor(item);
        // With no tiles yet, addItem places the first one and no shifting is needed.
        if (0 >= targetView.items.size()) {
            targetView.footerView.setVisibility(View.INVISIBLE);
            targetView.addItem(itemView);
            return;
        }
        itemView.setLayoutParams(targetView.getItemLayoutParams(0));
        targetView.pageLayout.addView(itemView);
        // Keeps the rule that the tile at index i of items sits at the layout of slot i.
        for (int i = 0; i < targetView.items.size(); i++) {
            targetView.items.get(i).setLayoutParams(targetView.getItemLayoutParams(i + 1));
        }
        targetView.items.add(0, itemView);
        targetView.footerView.setVisibility(View.INVISIBLE);
    }

    /**
     * The tile index is the item's position in the library's list for its type, so items must stay
     * in the same order as that list. If the item is not in that list, indexOf gives -1 and
     * nothing changes. Later tiles move back one slot, so removing index 1 of 3 moves slot 2 to
     * slot 1. The footer reappears once the grid is empty.
     */
    @Override
    public final void onItemRemoved(InlineAssetFile item) {
        int idx = VideoLibrary.getInstance().getVideosByType(VideoLibrary.getVideoType(item)).indexOf(item);
        GridScrollView targetView = viewFor(item);
        if (idx < 0 || idx >= targetView.items.size()) {
            return;
        }
        for (int i = idx + 1; i < targetView.items.size(); i++) {
            targetView.items.get(i).setLayoutParams(targetView.getItemLayoutParams(i - 1));
        }
        BaseLayout removed = targetView.items.get(idx);
        targetView.pageLayout.removeView(removed);
        targetView.items.remove(removed);
        if (targetView.items.size() == 0) {
            targetView.footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In baobao mode, if editMode is set, the trash button's click is performed through its own
     * listener, and then both buttons are hidden. Otherwise both buttons are shown.
     */
    @Override
    public final void onModeChanged(boolean baobaoMode) {
        if (baobaoMode) {
            if (this.editMode) {
                this.trashButton.performClick();
            }
            this.trashButton.setVisibility(View.INVISIBLE);
            // dianjinButton is null until setupView runs.
            if (this.dianjinButton != null) {
                this.dianjinButton.setVisibility(View.INVISIBLE);
                return;
            }
            return;
        }
        this.trashButton.setVisibility(View.VISIBLE);
        if (this.dianjinButton != null) {
            this.dianjinButton.setVisibility(View.VISIBLE);
        }
    }
}
