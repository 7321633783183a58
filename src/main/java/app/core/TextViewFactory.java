/*
 * Builds styled TextViews for five kinds of text, each sized and coloured in code against
 * OfferSdk.appContext. createView maps a ViewType to a case number through a lazily built ordinal
 * table. It then either delegates to createTitleView or configures the view of a fresh
 * TextViewHolder. Text sizes use the default sp unit of setTextSize, while layout sizes are
 * converted from dp with TypedValue. createTitleView also fills the theme-to-image-name map on its
 * first call.
 */
package app.core;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

public final class TextViewFactory {
   /**
    * Built once by getOrdinalMap and reused by every later call; null until then.
    */
   private static int[] ordinalMap;
   /**
    * Keyed by colour theme; filled only by initImageNames, when createTitleView finds it empty.
    */
   private static HashMap<OfferSdk.ColorTheme, String> imageNames = new HashMap();

   // Maps each ViewType ordinal to its case in createView
   private static int[] getOrdinalMap() {
      int[] cached = ordinalMap;
      if(ordinalMap != null) {
         return cached;
      } else {
         // One slot per ViewType constant; a slot left at 0 matches no case in createView, which
         // then returns null.
         int[] map = new int[ViewType.values().length];

         try {
            // Each assignment sits in its own try, so a NoSuchFieldError for one constant leaves
            // only that slot at 0.
            map[ViewType.APPSUMMARY.ordinal()] = 4;
         } catch (NoSuchFieldError e) {
            ;
         }

         try {
            map[ViewType.DETAIL_MODULE_TITLE.ordinal()] = 5;
         } catch (NoSuchFieldError e) {
            ;
         }

         try {
            map[ViewType.OFFERWALL_ITEM_APPNAME.ordinal()] = 2;
         } catch (NoSuchFieldError e) {
            ;
         }

         try {
            map[ViewType.REMAIN_FILE_SIZE.ordinal()] = 3;
         } catch (NoSuchFieldError e) {
            ;
         }

         try {
            map[ViewType.TITLE.ordinal()] = 1;
         } catch (NoSuchFieldError e) {
            ;
         }

         // Stored only after every slot is set, so later calls return this same array.
         ordinalMap = map;
         return map;
      }
   }

   /**
    * Returns a new, unattached TextView on each call; for example, OFFERWALL_ITEM_APPNAME has
    * ordinal 1, slot 1 holds 2, so the app-name case runs.
    */
   public static TextView createView(ViewType viewType) {
      TextView view = null;
      switch(getOrdinalMap()[viewType.ordinal()]) {
      case 1:
         view = createTitleView();
         break;
      case 2:
         // 167 x 20 dp becomes 334 x 40 px at density 2.0. The int casts truncate,
         // so 6.67 dp at 1.5 is 10 px.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 167.0F, OfferSdk.appContext.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, OfferSdk.appContext.getResources().getDisplayMetrics())));
         // Margins are left, top, right and bottom: at density 2.0 they become 13, 10, 2 and 2 px,
         // because 13.34 and 2.68 truncate.
         params.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67F, OfferSdk.appContext.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, OfferSdk.appContext.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34F, OfferSdk.appContext.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34F, OfferSdk.appContext.getResources().getDisplayMetrics()));
         TextViewHolder appNameHolder = new TextViewHolder(OfferSdk.appContext);
         // One line of text, ending in an ellipsis when the name is wider than 167 dp.
         appNameHolder.textView.setSingleLine();
         appNameHolder.textView.setTextSize(16.0F);
         appNameHolder.textView.setTextColor(Color.BLACK);
         appNameHolder.textView.setEllipsize(TextUtils.TruncateAt.END);
         appNameHolder.textView.setLayoutParams(params);
         view = appNameHolder.textView;
         break;
      case 3:
         // Single-line grey 11 sp text that, unlike the app-name case, gets no layout params of
         // its own.
         TextViewHolder sizeHolder = new TextViewHolder(OfferSdk.appContext);
         sizeHolder.textView.setSingleLine();
         sizeHolder.textView.setTextSize(11.0F);
         sizeHolder.textView.setTextColor(Color.rgb(140, 139, 139));
         view = sizeHolder.textView;
         break;
      case 4:
         // Same grey 11 sp as the size view but not single-line, so long summaries can wrap.
         TextViewHolder summaryHolder = new TextViewHolder(OfferSdk.appContext);
         summaryHolder.textView.setTextSize(11.0F);
         summaryHolder.textView.setTextColor(Color.rgb(140, 139, 139));
         summaryHolder.textView.setEllipsize(TextUtils.TruncateAt.END);
         view = summaryHolder.textView;
         break;
      case 5:
         TextViewHolder moduleTitleHolder = new TextViewHolder(OfferSdk.appContext);
         moduleTitleHolder.textView.setTextColor(Color.BLACK);
         moduleTitleHolder.textView.setTextSize(18.0F);
         // Wrap-content in both directions, so the view takes the size of its text.
         ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         moduleTitleHolder.textView.setLayoutParams(wrapParams);
         view = moduleTitleHolder.textView;
      }

      return view;
   }

   /**
    * Returns white 18 sp centred text whose RelativeLayout params centre it in the parent, 6 dp
    * below the top edge.
    */
   public static TextView createTitleView() {
      // Nothing here empties the map, so it is filled on the first call only.
      if(imageNames.isEmpty()) {
         initImageNames();
      }

      TextViewHolder holder = new TextViewHolder(OfferSdk.appContext);
      // The title fills the width and is 45 dp tall.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, OfferSdk.appContext.getResources().getDisplayMetrics()));
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      // 6 dp at density 1.5 gives 9 px.
      params.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, OfferSdk.appContext.getResources().getDisplayMetrics());
      holder.textView.setTextSize(18.0F);
      holder.textView.setTextColor(Color.WHITE);
      holder.textView.setGravity(Gravity.CENTER);
      holder.textView.setLayoutParams(params);
      return holder.textView;
   }

   /**
    * Covers four themes; any theme not listed here has no entry.
    */
   private static void initImageNames() {
      imageNames.put(OfferSdk.ColorTheme.BLUE, "dianjin_navbar_blue.png");
      imageNames.put(OfferSdk.ColorTheme.BROWN, "dianjin_navbar_brown.png");
      imageNames.put(OfferSdk.ColorTheme.ORANGE, "dianjin_navbar_orange.png");
      imageNames.put(OfferSdk.ColorTheme.PINK, "dianjin_navbar_pink.png");
   }

   /**
    * Declaration order sets each ordinal, which getOrdinalMap turns into a case number in
    * createView: TITLE maps to 1 and so on, up to DETAIL_MODULE_TITLE at 5.
    */
   public static enum ViewType {
      TITLE,
      OFFERWALL_ITEM_APPNAME,
      REMAIN_FILE_SIZE,
      APPSUMMARY,
      DETAIL_MODULE_TITLE;
   }
}
