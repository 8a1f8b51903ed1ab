/*
 * Builds a popup menu whose rows are inflated into a scrollable track container, and places it
 * next to an anchor view. Rows come from addItem, addPaintColors and addStrokeRow. Each row is
 * inserted at rowCount, so rows appear in the order they were added. show(View) measures the
 * content, picks the side of the anchor with more room, clamps the horizontal position and chooses
 * an animation. Cell clicks arriving through RowCellCallback are passed to the
 * ItemSelectionListener. Unless keepOpen is set, they also set dismissed and close the popup. The
 * visual style is fixed when the constructors inflate the layout.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ActionPopup extends PopupBase implements PopupWindow.OnDismissListener, RowCellCallback {

    /**
     * Parent of every row; all three add methods insert at rowCount and never reorder.
     */
    private ViewGroup tracks;

    private ImageView arrowDown;

    private ImageView arrowUp;

    /**
     * Animation choice read by show; 5 picks it from the anchor's screen position, and
     * useRightAnimation sets 2.
     */
    private int animStyle;

    private List<MenuEntry> items;

    private LayoutInflater inflater;

    /**
     * 0 means "use the measured width"; show caches the first measured width, so later shows keep
     * it even if rows were added since.
     */
    private int popupWidth;

    public boolean dark;

    /**
     * When true, show puts the popup's top at the anchor's top, overriding the above/below choice.
     */
    private boolean anchorTop;

    /**
     * True only when the next dismiss comes from an item pick; show resets it to false.
     */
    boolean dismissed;

    /**
     * When true, onCellClick reports the pick but leaves the popup open.
     */
    private boolean keepOpen;

    public boolean stacked;

    private EditorListener dismissListener;

    ItemSelectionListener itemListener;

    /**
     * Paint variant: always inflates the paint layout whatever dark is, and leaves the stroke
     * buttons null until addStrokeRow runs. orientation 1 means vertical; 0 would select
     * horizontal layouts.
     */
    public ActionPopup(Context context) {
        super(context);
        items = new ArrayList<MenuEntry>();
        popupWidth = 0;
        anchorTop = false;
        stacked = false;
        dark = true;
        keepOpen = false;
        strokeA = null;
        strokeB = null;
        strokeC = null;
        selectedStroke = 0;
        selectedColor = 0;
        orientation = 1;
        // inflater must be set before inflateLayout, which uses it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateLayout(R.layout.action_vert_layout_paint);
        animStyle = 5;
        itemCount = 0;
    }

    /**
     * darkFlag chooses the dark or the light vertical layout and item rows.
     */
    public ActionPopup(Context context, boolean darkFlag) {
        super(context);
        items = new ArrayList<MenuEntry>();
        popupWidth = 0;
        anchorTop = false;
        stacked = false;
        dark = darkFlag;
        keepOpen = false;
        orientation = 1;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // orientation was set to 1 just above, so darkFlag alone picks the layout here.
        if (orientation == 0) {
            inflateLayout(R.layout.action_horiz_layout);
        } else {
            if (darkFlag) {
                inflateLayout(R.layout.action_vert_layout_dark);
            } else {
                inflateLayout(R.layout.action_vert_layout);
            }
        }
        animStyle = 5;
        itemCount = 0;
    }

    /**
     * Clicks reach ColorButtonClickListener with this popup and the given id; the button is made
     * focusable and clickable so the listener fires.
     */
    private void bindColorButton(Button button, int id) {
        button.setOnClickListener(new ColorButtonClickListener(this, id));
        button.setFocusable(true);
        button.setClickable(true);
    }

    /**
     * Same wiring as bindColorButton, but the id is a stroke size handled by
     * StrokeButtonClickListener.
     */
    private void bindStrokeButton(Button button, int id) {
        button.setOnClickListener(new StrokeButtonClickListener(this, id));
        button.setFocusable(true);
        button.setClickable(true);
    }

    /**
     * Every layout passed here must contain tracks, arrow_down, arrow_up and scroller, because the
     * fields are looked up by those ids and used later. The content view fills its parent in both
     * directions.
     */
    private void inflateLayout(int resource) {
        contentView2 = (ViewGroup) inflater.inflate(resource, null);
        tracks = (ViewGroup) contentView2.findViewById(R.id.tracks);
        arrowDown = (ImageView) contentView2.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) contentView2.findViewById(R.id.arrow_up);
        scroller = (ScrollView) contentView2.findViewById(R.id.scroller);
        contentView2.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setContentView(contentView2);
    }

    /**
     * Only entries added through addItem are in items; paint and stroke rows are not. An index out
     * of range throws IndexOutOfBoundsException.
     */
    public final MenuEntry getItem(int index) {
        return items.get(index);
    }

    /**
     * Forces the right-side animations in show whatever the anchor's position.
     */
    public final void useRightAnimation() {
        animStyle = 2;
    }

    /**
     * Highlights the button whose size equals strokeSize with the drawable for colorIndex and
     * resets the other two. colorIndex indexes PAINT_DRAWABLES, so it must be in range. strokeA to
     * strokeC must already exist.
     */
    final void setPaintSelection(int strokeSize, int colorIndex) {
        selectedStroke = strokeSize;
        selectedColor = colorIndex;
        int drawable = PaintFragment.PAINT_DRAWABLES[colorIndex];
        // The three checks are independent, so a strokeSize that matches none of the sizes resets
        // all three buttons to the plain stroke shape.
        if (strokeSize == PaintFragment.SIZE_SMALL) {
            strokeA.setBackgroundResource(drawable);
        } else {
            strokeA.setBackgroundResource(R.drawable.shape_paint_stroke);
        }
        if (strokeSize == PaintFragment.SIZE_MEDIUM) {
            strokeB.setBackgroundResource(drawable);
        } else {
            strokeB.setBackgroundResource(R.drawable.shape_paint_stroke);
        }
        if (strokeSize == PaintFragment.SIZE_LARGE) {
            strokeC.setBackgroundResource(drawable);
        } else {
            strokeC.setBackgroundResource(R.drawable.shape_paint_stroke);
        }
    }

    public final void show(View anchor) {
        int yPos;
        show();
        // Cleared on every show so that a later dismiss is not taken for an item pick.
        dismissed = false;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Anchor bounds in screen coordinates, the same space the final showAtLocation offsets
        // use.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        contentView2.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The measured height decides which side of the anchor fits and whether the scroller must
        // be capped.
        int rootHeight = contentView2.getMeasuredHeight();
        if (popupWidth == 0) {
            popupWidth = contentView2.getMeasuredWidth();
        }
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int xPos;
        // If the popup would overflow the right edge, its right edge is aligned with the anchor's
        // right edge and clamped at 0. Example: screen 1080, anchor left 900 and width 100, popup
        // 400: 1300 > 1080, so xPos = 900 - 300 = 600. A wider anchor centres the popup; otherwise
        // the left edges align.
        if (anchorRect.left + popupWidth > screenWidth) {
            xPos = anchorRect.left - (popupWidth - anchor.getWidth());
            if (xPos < 0) {
                xPos = 0;
            }
        } else if (anchor.getWidth() > popupWidth) {
            xPos = anchorRect.centerX() - (popupWidth / 2);
        } else {
            xPos = anchorRect.left;
        }
        yPos = anchorRect.top;
        int belowY = screenHeight - anchorRect.bottom;
        // The room above is anchorRect.top. Example: screen 1920, anchor 1500 to 1600 gives belowY
        // 320; 1500 > 320, so the popup goes above.
        boolean onTop = yPos > belowY;
        if (onTop) {
            // Too tall for the space above: pinned at y 15, with the scroller height capped.
            // Otherwise its bottom meets the anchor top, for example height 400 under top 1500
            // gives y 1100.
            if (rootHeight > yPos) {
                yPos = 15;
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = anchorRect.top - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor, the scroller is capped at the space left under it when the content
            // is taller.
            yPos = anchorRect.bottom;
            if (rootHeight > belowY) {
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = belowY;
            }
        }
        if (anchorTop) {
            yPos = anchorRect.top;
        }
        int dropDownId = R.id.arrow_down;
        int dropUpId = R.id.arrow_up;
        int arrowId = onTop ? dropDownId : dropUpId;
        View showArrow = arrowId == R.id.arrow_up ? arrowUp : arrowDown;
        View hideArrow = arrowId == R.id.arrow_up ? arrowDown : arrowUp;
        int arrowMeasuredWidth = arrowUp.getMeasuredWidth();
        // Both arrows end up GONE whichever one was chosen; arrowPos is still used for the
        // animation choice in case 5.
        showArrow.setVisibility(View.GONE);
        hideArrow.setVisibility(View.GONE);
        int arrowPos = anchorRect.centerX() - (arrowMeasuredWidth / 2);
        // 1 left, 2 right, 3 center, 4 reflect, 5 chosen from the anchor's position on screen
        switch (animStyle) {
            case 1:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;
            case 2:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;
            case 3:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;
            case 5:
                // Example with screen width 1080: a quarter is 270, so arrowPos up to 270 gives
                // left, below 810 gives centre, and the rest gives right.
                if (arrowPos <= screenWidth / 4) {
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                } else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                } else {
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                }
                break;
            case 4:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                break;
        }
        // With NO_GRAVITY, xPos and yPos are used as offsets from the top-left of the screen.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public final void addItem(MenuEntry item) {
        items.add(item);
        String title = item.getLabel();
        Drawable icon = item.getIcon();
        String rightTitle = item.getSubLabel();
        // The number of rows added before this one; it becomes the index that the click listeners
        // report.
        int i = itemCount;
        int entryId = item.getId();
        View container;
        // Horizontal popups use the horizontal row; vertical ones use the dark or light row to
        // match the popup.
        if (orientation == 0) {
            container = inflater.inflate(R.layout.action_item_horizontal, null);
        } else if (dark) {
            container = inflater.inflate(R.layout.action_item_vertical_dark, null);
        } else {
            container = inflater.inflate(R.layout.action_item_vertical, null);
        }
        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView rightText = (TextView) container.findViewById(R.id.tv_title_right);
        TextView text = (TextView) container.findViewById(R.id.tv_title);
        TextView sep = (TextView) container.findViewById(R.id.tv_separator);
        // A null icon, title or sub label hides that view rather than leaving it empty; checked
        // entries get the highlight colour on both texts.
        if (icon != null) {
            img.setImageDrawable(icon);
            img.setOnClickListener(new ActionItemClickListener(this, i));
            img.setFocusable(true);
            img.setClickable(true);
        } else {
            img.setVisibility(View.GONE);
        }
        if (title != null) {
            text.setText(title);
            if (item.isChecked()) {
                text.setTextColor(Color.parseColor("#5EB6DD"));
            }
            // Title and right text report the row index and the entry id; the icon is given only
            // the index.
            text.setOnClickListener(new RowClickListener(this, i, entryId));
            text.setFocusable(true);
            text.setClickable(true);
        } else {
            text.setVisibility(View.GONE);
        }
        if (rightTitle != null) {
            rightText.setText(rightTitle);
            if (item.isChecked()) {
                rightText.setTextColor(Color.parseColor("#5EB6DD"));
            }
            rightText.setOnClickListener(new ItemClickListener(this, i, entryId));
            rightText.setFocusable(true);
            rightText.setClickable(true);
        } else {
            rightText.setVisibility(View.GONE);
        }
        // An entry flagged hidden still gets a row, but with its separator view made visible.
        if (getItem(i).isHidden()) {
            sep.setVisibility(View.VISIBLE);
        }
        // Inserting at rowCount and then raising both counters keeps rows in add order.
        tracks.addView(container, rowCount);
        rowCount++;
        itemCount++;
    }

    /**
     * Marks the coming dismiss as an item pick.
     */
    final void prepareDismiss() {
        dismissed = true;
    }

    public final void setItemListener(ItemSelectionListener listener) {
        itemListener = listener;
    }

    /**
     * Registers this popup as the window's own dismiss listener before keeping the given listener.
     */
    public final void setDismissListener(EditorListener listener) {
        setOnDismissListener(this);
        dismissListener = listener;
    }

    /**
     * Adds one row of six colour buttons with consecutive ids from COLOR_ID_BASE to COLOR_ID_BASE
     * + 5, in the order white, black, red, blue, yellow, green. It counts as a row like the
     * others.
     */
    public final void addPaintColors() {
        View container = inflater.inflate(R.layout.action_paint_color, null);
        Button colorWhite = (Button) container.findViewById(R.id.paint_White);
        Button colorBlack = (Button) container.findViewById(R.id.paint_Black);
        Button colorRed = (Button) container.findViewById(R.id.paint_Red);
        Button colorBlue = (Button) container.findViewById(R.id.paint_Blue);
        Button colorYellow = (Button) container.findViewById(R.id.paint_Yellow);
        Button colorGreen = (Button) container.findViewById(R.id.paint_Green);
        bindColorButton(colorWhite, PaintFragment.COLOR_ID_BASE);
        bindColorButton(colorBlack, PaintFragment.COLOR_ID_BASE + 1);
        bindColorButton(colorRed, PaintFragment.COLOR_ID_BASE + 2);
        bindColorButton(colorBlue, PaintFragment.COLOR_ID_BASE + 3);
        bindColorButton(colorYellow, PaintFragment.COLOR_ID_BASE + 4);
        bindColorButton(colorGreen, PaintFragment.COLOR_ID_BASE + 5);
        tracks.addView(container, rowCount);
        rowCount++;
        itemCount++;
    }

    @Override
    public final void onRowLongClick(int group) {
    }

    /**
     * The stroke buttons must be assigned before setPaintSelection, which sets their backgrounds.
     * Their ids are the same SIZE_ constants that method compares against.
     */
    public final void addStrokeRow(int strokeSize, int colorIndex) {
        View container = inflater.inflate(R.layout.action_paint_stroke, null);
        strokeA = (Button) container.findViewById(R.id.paint_stroke_a);
        strokeB = (Button) container.findViewById(R.id.paint_stroke_b);
        strokeC = (Button) container.findViewById(R.id.paint_stroke_c);
        setPaintSelection(strokeSize, colorIndex);
        bindStrokeButton(strokeA, PaintFragment.SIZE_SMALL);
        bindStrokeButton(strokeB, PaintFragment.SIZE_MEDIUM);
        bindStrokeButton(strokeC, PaintFragment.SIZE_LARGE);
        tracks.addView(container, rowCount);
        rowCount++;
        itemCount++;
    }

    @Override
    public final void onItemLongClick(int itemIndex) {
    }

    /**
     * Only acts when group equals the static lastGroup, which all popups share. Setting dismissed
     * before dismiss marks the close as a pick.
     */
    @Override
    public final void onCellClick(int group, int item) {
        if (lastGroup == group) {
            if (itemListener != null) {
                itemListener.onItemSelected(item);
            }
            if (!keepOpen) {
                dismissed = true;
                dismiss();
            }
        }
    }

    @Override
    public final void onHeaderClick(int group) {
    }

    @Override
    public final void onCellItemClick(int group, int itemIndex) {
    }

    @Override
    public final void onDismiss() {
    }

    /**
     * Insert position in tracks, which is also the number of rows added so far.
     */
    private int rowCount;

    private View contentView2;

    private ScrollView scroller;

    public static boolean showIcons = true;

    private int orientation;

    /**
     * Null until addStrokeRow; setPaintSelection needs all three.
     */
    Button strokeA;

    Button strokeB;

    Button strokeC;

    int itemCount;

    /**
     * Last stroke size and colour index given to setPaintSelection.
     */
    int selectedStroke;

    int selectedColor;

    public static boolean clicksEnabled = false;

    /**
     * Shared by every instance; the one group whose cell clicks onCellClick accepts.
     */
    static int lastGroup = 1;
}
