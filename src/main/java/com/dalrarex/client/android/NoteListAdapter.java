/*
 * Binds note data to either list rows or grid cells, chosen once by the mode given to the
 * constructor. On first use getView inflates a layout and caches its widgets in a ViewHolder tag;
 * on later calls it takes the widgets from the recycled view's holder. It then sets every text,
 * icon, visibility and background from the note. Because views are recycled, each bind resets any
 * widget an earlier note may have changed before deciding its state. Any exception during binding
 * is rethrown as an IllegalStateException that names the position.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class NoteListAdapter
  extends ArrayAdapter<NoteData>
{
  private final LayoutInflater inflater;
  NPD_Home activity = null;
  /**
   * VIEW_LIST or VIEW_GRID picks the branch in getView; with any other value no view is built and
   * null is returned.
   */
  private int viewMode = NPD_Home.VIEW_LIST;
  /**
   * This is the same list that was given to ArrayAdapter, so the positions getView receives index
   * the list the adapter counts.
   */
  List<NoteData> notes = null;

  public NoteListAdapter(Context context, List<NoteData> noteList, int mode)
  {
    super(context, R.layout.row_lv_content_list, R.id.tx_noteTitle, noteList);
    this.inflater = LayoutInflater.from(context);
    this.notes = noteList;

    // The context must be an NPD_Home; any other context throws ClassCastException here.
    this.activity = ((NPD_Home)context);
    // viewMode is set only here, so every recycled convertView was built by the same branch, and
    // its tag holds the holder this mode expects.
    this.viewMode = mode;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = null;
    try
    {
      if (this.viewMode == NPD_Home.VIEW_LIST)
      {
        // The position must lie within notes; otherwise get throws, and the catch at the end
        // rewraps the exception.
        NoteData note = (NoteData)this.notes.get(position);
        TextView title;
        TextView abstractText;
        ImageView secureImage;
        ImageView alarmImage;
        TextView alarmText;
        ImageView favImage;
        LinearLayout noteLayout;
        LinearLayout headerLayout;
        TextView headerText;
        TextView countText;
        ImageView checkImage;
        LinearLayout borderLayout;

        // A non-null convertView is a recycled row: its cached widgets are reused and only the
        // data set below changes.
        if (convertView != null) {
          // The tag was set to a ViewHolder when this row was inflated in the else branch.
          ViewHolder holder = (ViewHolder)convertView.getTag();

          title = holder.title;
          abstractText = holder.abstractText;
          secureImage = holder.secureImage;
          alarmImage = holder.alarmImage;
          alarmText = holder.alarmText;
          favImage = holder.favImage;
          noteLayout = holder.noteLayout;
          headerLayout = holder.headerLayout;
          headerText = holder.headerText;
          countText = holder.countText;
          View v = holder.itemView;

          ImageView previewImage = holder.previewImage;
          checkImage = holder.checkImage;

          borderLayout = holder.borderLayout;
          rowView = convertView;
        }
        else
        {
          // The widgets found here are cached in the tag, so later binds of this row skip
          // findViewById.
          rowView = this.inflater.inflate(R.layout.row_lv_content_list, null);
          title = (TextView)rowView.findViewById(R.id.tx_noteTitle);
          abstractText = (TextView)rowView.findViewById(R.id.tx_noteAbstract);
          secureImage = (ImageView)rowView.findViewById(R.id.iv_noteSecureImage);
          alarmImage = (ImageView)rowView.findViewById(R.id.iv_noteAlarmImage);
          alarmText = (TextView)rowView.findViewById(R.id.tx_noteAlarmText);
          favImage = (ImageView)rowView.findViewById(R.id.iv_noteFavImage);

          ImageView previewImage = (ImageView)rowView.findViewById(R.id.iv_imageViewPreview);
          noteLayout = (LinearLayout)rowView.findViewById(R.id.ly_noteLayout);
          headerLayout = (LinearLayout)rowView.findViewById(R.id.ly_noteHeaderLayout);
          headerText = (TextView)rowView.findViewById(R.id.tx_noteHeader);
          countText = (TextView)rowView.findViewById(R.id.tx_noteCount);

          checkImage = (ImageView)rowView.findViewById(R.id.iv_imageViewCheck);
          borderLayout = (LinearLayout)rowView.findViewById(R.id.ly_noteLayoutBorder);
          rowView.setTag(new ViewHolder(null, title, abstractText, secureImage, alarmImage, alarmText, favImage, noteLayout, headerLayout, headerText, countText, previewImage, checkImage, null, null, null, null, null, null, null, borderLayout));
        }

        // From here on every widget is set on every bind, since a reused row still shows the
        // previous note's values.
        title.setText(note.displayTitle);
        abstractText.setText(note.notes);

        // alarmText must be non-null; an empty string hides the alarm icon and text. List rows use
        // GONE, grid cells use INVISIBLE.
        if (note.alarmText.length()>0) {
          alarmImage.setVisibility(View.VISIBLE);
          alarmText.setVisibility(View.VISIBLE);
          // ALARM_ONCE gets one icon; every other alarm type gets the red icon.
          if (note.alarmType == Note.ALARM_ONCE) {
            alarmImage.setImageResource(R.drawable.ic_in_noteview_alarm_yes);
          } else {
            alarmImage.setImageResource(R.drawable.ic_in_noteview_alarm_red);
          }
          alarmText.setText(note.alarmText);
        } else {
          alarmImage.setVisibility(View.GONE);
          alarmText.setVisibility(View.GONE);
        }

        // The lock image is chosen here, but the lines that follow and the type chain below decide
        // whether it is finally shown.
        if (note.secure) {
          // lock image
          secureImage.setVisibility(View.VISIBLE);
          secureImage.setImageResource(R.drawable.ic_in_noteview_secure);
          abstractText.setText("" + note.notes);
        }
        secureImage.setVisibility(View.GONE);
        checkImage.setVisibility(View.GONE);

        if (note.noteType == Note.TYPE_TODO) {
          // todo checked marked
          checkImage.setVisibility(View.VISIBLE);
          if (note.allDay) {
            checkImage.setImageResource(R.drawable.ic_in_note_add_todo_view_small_check_yes);
          } else {
            checkImage.setImageResource(R.drawable.ic_in_note_add_todo_view_small_check_no);
          }
        }

        // secureImage shows at most one type icon; types outside this chain show the lock of a
        // secure note and otherwise hide it.
        if (note.noteType == Note.TYPE_QRCODE) {
          // qr code
          secureImage.setVisibility(View.VISIBLE);
          secureImage.setImageResource(R.drawable.ic_in_note_add_qrcode_view_small);
        } else if (note.noteType == Note.TYPE_IMAGE) {
          // imagefile
          secureImage.setVisibility(View.VISIBLE);
          secureImage.setImageResource(R.drawable.ic_in_note_add_picture_view_small);
        } else if (note.noteType == Note.TYPE_AUDIO) {
          // audiofile
          secureImage.setVisibility(View.VISIBLE);
          secureImage.setImageResource(R.drawable.ic_in_note_add_audio_view_small);
        } else if (note.noteType == Note.TYPE_PAINT) {
          // paint
          secureImage.setVisibility(View.VISIBLE);
          secureImage.setImageResource(R.drawable.ic_in_note_add_paint_view_small);
        } else  if (note.noteType == Note.TYPE_VIDEO) {
          // videofile
          secureImage.setVisibility(View.VISIBLE);
          secureImage.setImageResource(R.drawable.ic_in_note_add_video_view_small);
        } else  if (note.noteType == Note.TYPE_MAP) {
          // mapfile
          secureImage.setVisibility(View.VISIBLE);
          secureImage.setImageResource(R.drawable.ic_in_note_add_map_view_small);
        } else {
          // Example: a secure TYPE_IMAGE note shows the picture icon rather than the lock, because
          // its branch replaces the image; only a secure note of another type keeps the lock.
          secureImage.setVisibility(note.secure ? View.VISIBLE : View.GONE);
        }

        // A non-favorite row keeps the star's space (INVISIBLE) in the list, while the grid uses
        // GONE.
        if (note.favorite) {
          favImage.setVisibility(View.VISIBLE);
        } else {
          favImage.setVisibility(View.INVISIBLE);
        }
        // note.category indexes both category shape arrays and must lie within their bounds; otherwise
        // the index exception lands in the catch below.
        noteLayout.setBackgroundResource(NPD_CategoryPickup.shapeRoundCategory[note.category]);

        // The rounded shape fills the note body and the square shape the border, both chosen by
        // the same category index.
        borderLayout.setBackgroundResource(NPD_CategoryPickup.shapeCategory[note.category]);

        // Selected notes get a grey MULTIPLY filter that darkens the background; other notes get
        // alpha 195 of 255, about 76% opacity.
        if (note.selected) {
          PorterDuffColorFilter grayFilter = new PorterDuffColorFilter(
            Color.GRAY, PorterDuff.Mode.MULTIPLY);
          noteLayout.getBackground().setColorFilter(grayFilter);
        } else {
          noteLayout.getBackground().setAlpha(195);
        }

        // A non-empty url shows the header strip with the url and repeatCount, and an empty one
        // hides it; url must be non-null.
        if (note.url.length() > 0) {
          headerLayout.setVisibility(View.VISIBLE);
          headerText.setText(note.url);
          countText.setText("" + note.repeatCount);
        } else {
          headerLayout.setVisibility(View.GONE);
        }
        abstractText.setVisibility(View.VISIBLE);

      } else if (this.viewMode == NPD_Home.VIEW_GRID) {
        NoteData note = (NoteData)this.notes.get(position);

        // The thumbnail is loaded from content on the first bind and cached on the note; if the
        // load gives null, it is tried again on every later bind.
        if (note.thumbnail == null) {
          note.thumbnail = EditTextFragment.loadImage(note.content);
        }

        TextView title;
        TextView abstractText;
        ImageView secureImage;
        ImageView alarmImage;
        TextView alarmText;
        ImageView favImage;
        LinearLayout noteLayout;
        ImageView previewImage;
        ImageView checkImage;
        LinearLayout checkOneLayout;
        TextView checkOneText;
        ImageView checkOneImage;
        LinearLayout checkTwoLayout;
        TextView checkTwoText;
        ImageView checkTwoImage;
        LinearLayout previewLayout;

        if (convertView != null) {
          ViewHolder holder = (ViewHolder)convertView.getTag();

          LinearLayout titleLayout = holder.titleLayout;
          title = holder.title;
          abstractText = holder.abstractText;
          secureImage = holder.secureImage;
          alarmImage = holder.alarmImage;
          alarmText = holder.alarmText;
          favImage = holder.favImage;
          noteLayout = holder.noteLayout;
          previewImage = holder.previewImage;
          checkImage = holder.checkImage;

          checkOneLayout = holder.checkOneLayout;
          checkOneText = holder.checkOneText;
          checkOneImage = holder.checkOneImage;
          checkTwoLayout = holder.checkTwoLayout;
          checkTwoText = holder.checkTwoText;
          checkTwoImage = holder.checkTwoImage;

          previewLayout = holder.previewLayout;

          rowView = convertView;
        } else {
          rowView = this.inflater.inflate(R.layout.row_lv_content_grid, null);

          LinearLayout titleLayout = (LinearLayout)rowView.findViewById(R.id.ly_titleLayout);
          title = (TextView)rowView.findViewById(R.id.tx_noteTitle);
          abstractText = (TextView)rowView.findViewById(R.id.tx_noteAbstract);
          secureImage = (ImageView)rowView.findViewById(R.id.iv_noteSecureImage);
          alarmImage = (ImageView)rowView.findViewById(R.id.iv_noteAlarmImage);
          alarmText = (TextView)rowView.findViewById(R.id.tx_noteAlarmText);
          favImage = (ImageView)rowView.findViewById(R.id.iv_noteFavImage);

          noteLayout = (LinearLayout)rowView.findViewById(R.id.ly_noteLayout);
          previewImage = (ImageView)rowView.findViewById(R.id.iv_imageViewPreview);
          checkImage = (ImageView)rowView.findViewById(R.id.iv_imageViewCheck);

          checkOneLayout = (LinearLayout)rowView.findViewById(R.id.ly_noteAbstractCheckOne);
          checkOneText = (TextView)rowView.findViewById(R.id.tx_noteAbstractOne);
          checkOneImage = (ImageView)rowView.findViewById(R.id.iv_imageViewCheckOne);
          checkTwoLayout = (LinearLayout)rowView.findViewById(R.id.ly_noteAbstractCheckTwo);
          checkTwoText = (TextView)rowView.findViewById(R.id.tx_noteAbstractTwo);
          checkTwoImage = (ImageView)rowView.findViewById(R.id.iv_imageViewCheckTwo);

          previewLayout = (LinearLayout)rowView.findViewById(R.id.ly_imageViewPreview);
          // A grid holder leaves the header, count and border slots null, and this branch never
          // reads them.
          rowView.setTag(new ViewHolder(titleLayout, title, abstractText, secureImage, alarmImage, alarmText, favImage, noteLayout, null, null, null, previewImage, checkImage, checkOneLayout, checkOneText, checkOneImage, checkTwoLayout, checkTwoText, checkTwoImage, previewLayout, null));
        }

        title.setText(note.displayTitle);
        abstractText.setText(note.notes);

        if (note.alarmText.length()>0) {
          alarmImage.setVisibility(View.VISIBLE);
          alarmText.setVisibility(View.VISIBLE);
          if (note.alarmType == Note.ALARM_ONCE) {
            alarmImage.setImageResource(R.drawable.ic_in_noteview_alarm_yes);
          } else {
            alarmImage.setImageResource(R.drawable.ic_in_noteview_alarm_red);
          }
          alarmText.setText(note.alarmText);
        } else {
          alarmImage.setVisibility(View.INVISIBLE);
          alarmText.setVisibility(View.INVISIBLE);
        }
        // lock image OR qrcode, imagefile
        secureImage.setVisibility(View.VISIBLE);
        if (note.secure) {
          secureImage.setImageResource(R.drawable.ic_in_noteview_secure);
          abstractText.setText("" + note.notes);
        }
        if (note.noteType == Note.TYPE_QRCODE) {
          // qr code
          secureImage.setImageResource(R.drawable.ic_in_note_add_qrcode_view_small);
        } else if (note.noteType == Note.TYPE_IMAGE) {
          // imagefile
          secureImage.setImageResource(R.drawable.ic_in_note_add_picture_view_small);
        } else if (note.noteType == Note.TYPE_AUDIO) {
          // audiofile
          secureImage.setImageResource(R.drawable.ic_in_note_add_audio_view_small);
        } else if (note.noteType == Note.TYPE_PAINT) {
          // paint
          secureImage.setImageResource(R.drawable.ic_in_note_add_paint_view_small);
        } else  if (note.noteType == Note.TYPE_VIDEO) {
          // videofile
          secureImage.setImageResource(R.drawable.ic_in_note_add_video_view_small);
        } else  if (note.noteType == Note.TYPE_MAP) {
          // mapfile
          secureImage.setImageResource(R.drawable.ic_in_note_add_map_view_small);
        } else {
          secureImage.setVisibility(note.secure ? View.VISIBLE : View.GONE);
        }

        checkImage.setVisibility(View.GONE);
        checkOneLayout.setVisibility(View.GONE);
        checkTwoLayout.setVisibility(View.GONE);
        abstractText.setSingleLine(false);

        if (note.noteType == Note.TYPE_TODO) {
          abstractText.setSingleLine(true);
          // todo checked marked
          checkImage.setVisibility(View.VISIBLE);
          if (note.allDay) {
            checkImage.setImageResource(R.drawable.ic_in_note_add_todo_view_small_check_yes);
          } else {
            checkImage.setImageResource(R.drawable.ic_in_note_add_todo_view_small_check_no);
          }

          // The first check line appears only when repeatRule is non-empty, and reminderEnabled
          // decides whether it is ticked.
          if (note.repeatRule.length() > 0) {
            checkOneText.setText(note.repeatRule);
            checkOneLayout.setVisibility(View.VISIBLE);
            if (note.reminderEnabled) {
              checkOneImage.setImageResource(R.drawable.ic_in_note_add_todo_view_small_check_yes);
            } else {
              checkOneImage.setImageResource(R.drawable.ic_in_note_add_todo_view_small_check_no);
            }
          }

          // The second check line appears only when reminderText is non-empty, and the visible
          // field decides whether it is ticked.
          if (note.reminderText.length() > 0) {
            checkTwoLayout.setVisibility(View.VISIBLE);
            checkTwoText.setText(note.reminderText);
            if (note.visible) {
              checkTwoImage.setImageResource(R.drawable.ic_in_note_add_todo_view_small_check_yes);
            } else {
              checkTwoImage.setImageResource(R.drawable.ic_in_note_add_todo_view_small_check_no);
            }
          }
        }

        if (note.favorite) {
          favImage.setVisibility(View.VISIBLE);
        } else {
          favImage.setVisibility(View.GONE);
        }
        // Grid cells use only the square category shape, because they have no separate border
        // layout.
        noteLayout.setBackgroundResource(NPD_CategoryPickup.shapeCategory[note.category]);

        // The preview is hidden first and shown only when a thumbnail exists;
        // EditTextFragment.showImage draws it.
        previewImage.setVisibility(View.GONE);
        previewLayout.setVisibility(View.GONE);
        abstractText.setVisibility(View.VISIBLE);
        if (note.thumbnail != null) {
          previewImage.setVisibility(View.VISIBLE);
          previewLayout.setVisibility(View.VISIBLE);
          EditTextFragment.showImage(previewImage, note.thumbnail);
        }

        // This runs after setBackgroundResource, so the filter or alpha acts on this cell's
        // category drawable.
        if (note.selected) {
          PorterDuffColorFilter grayFilter = new PorterDuffColorFilter(
            Color.GRAY, PorterDuff.Mode.MULTIPLY);
          noteLayout.getBackground().setColorFilter(grayFilter);
        } else {
          noteLayout.getBackground().setAlpha(195);
        }
      }
    }
    catch (Exception e)
    {
      // Wraps any binding failure, such as a category index outside the shape arrays or a null
      // text field, together with the position.
      throw new IllegalStateException("cannot draw the note at " + position, e);
    }
    return rowView;
  }

  /**
   * The views of one row or cell, kept in its tag; the slots of the other mode stay null.
   */
  static final class ViewHolder
  {
    /**
     * This is the same object as noteLayout; the constructor has no separate parameter for it.
     */
    final View itemView;
    final LinearLayout titleLayout;
    final TextView title;
    final TextView abstractText;
    final ImageView secureImage;
    final ImageView alarmImage;
    final TextView alarmText;
    final ImageView favImage;
    final LinearLayout noteLayout;
    final LinearLayout headerLayout;
    final TextView headerText;
    final TextView countText;
    final ImageView previewImage;
    final ImageView checkImage;
    final LinearLayout checkOneLayout;
    final TextView checkOneText;
    final ImageView checkOneImage;
    final LinearLayout checkTwoLayout;
    final TextView checkTwoText;
    final ImageView checkTwoImage;
    final LinearLayout previewLayout;
    final LinearLayout borderLayout;

    /**
     * The argument order matches the fields. The two calls in getView pass null for the slots
     * their layout lacks, so swapping two arguments of the same type still compiles but binds the
     * wrong widget.
     */
    ViewHolder(LinearLayout titleLayout, TextView title, TextView abstractText, ImageView secureImage, ImageView alarmImage,
        TextView alarmText, ImageView favImage, LinearLayout noteLayout, LinearLayout headerLayout, TextView headerText,
        TextView countText, ImageView previewImage, ImageView checkImage, LinearLayout checkOneLayout, TextView checkOneText,
        ImageView checkOneImage, LinearLayout checkTwoLayout, TextView checkTwoText, ImageView checkTwoImage,
        LinearLayout previewLayout, LinearLayout borderLayout)
    {
      this.itemView = noteLayout;
      this.titleLayout = titleLayout;
      this.title = title;
      this.abstractText = abstractText;
      this.secureImage = secureImage;
      this.alarmImage = alarmImage;
      this.alarmText = alarmText;
      this.favImage = favImage;
      this.noteLayout = noteLayout;
      this.headerLayout = headerLayout;
      this.headerText = headerText;
      this.countText = countText;
      this.previewImage = previewImage;
      this.checkImage = checkImage;
      this.checkOneLayout = checkOneLayout;
      this.checkOneText = checkOneText;
      this.checkOneImage = checkOneImage;
      this.checkTwoLayout = checkTwoLayout;
      this.checkTwoText = checkTwoText;
      this.checkTwoImage = checkTwoImage;
      this.previewLayout = previewLayout;
      this.borderLayout = borderLayout;
    }
  }
}
